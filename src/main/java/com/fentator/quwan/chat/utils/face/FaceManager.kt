package com.fentator.quwan.chat.utils.face

import android.graphics.BitmapFactory
import android.graphics.drawable.BitmapDrawable
import android.text.Editable
import android.text.Spannable
import android.text.style.ImageSpan
import android.widget.TextView
import com.blankj.utilcode.util.Utils
import com.fentator.quwan.chat.data.face.Emoji
import com.fentator.quwan.im.chat.R

/**
 * The built-in emoji, named by the chat_buildin_emoji_* arrays, in their order; empty until
 * loadBuildInFaces has run.
 */
object FaceManager {

    @Volatile
    private var emojiList: List<Emoji> = emptyList()

    @Volatile
    private var emojiMap: Map<String, Emoji> = emptyMap()

    /** Decodes each emoji's image from assets/emoji. */
    fun loadBuildInFaces() {
        val app = Utils.getApp()
        val names = app.resources.getStringArray(R.array.chat_buildin_emoji_name)
        val keys = app.resources.getStringArray(R.array.chat_buildin_emoji_key)
        val files = app.resources.getStringArray(R.array.chat_buildin_emoji_file_name)
        val list = keys.indices.map { i ->
            val faceUrl = "emoji/${files[i]}"
            Emoji(keys[i], names[i], faceUrl, app.assets.open(faceUrl).use { BitmapFactory.decodeStream(it) })
        }
        emojiMap = list.associateBy { it.faceKey }
        emojiList = list
    }

    fun getEmojiList(): List<Emoji> = emojiList

    fun getEmojiMap(): Map<String, Emoji> = emojiMap

    /**
     * Draws every emoji key in text as its icon, as high as a line of view when sizeToLine is set,
     * else at the icon's own size.
     */
    fun handlerEmojiText(view: TextView, text: Editable?, sizeToLine: Boolean) {
        text ?: return
        text.getSpans(0, text.length, ImageSpan::class.java).forEach { text.removeSpan(it) }
        for ((key, emoji) in emojiMap) {
            var start = text.indexOf(key)
            while (start != -1) {
                val size = if (sizeToLine) view.lineHeight else emoji.icon.height
                val drawable = BitmapDrawable(view.resources, emoji.icon).apply { setBounds(0, 0, size, size) }
                text.setSpan(ImageSpan(drawable, ImageSpan.ALIGN_BASELINE), start, start + key.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                start = text.indexOf(key, start + key.length)
            }
        }
    }

    /** The text for places that show no images, such as a push notice: each emoji key becomes its name. */
    fun emojiJudge(text: String): String {
        var result = text
        for ((key, emoji) in emojiMap) result = result.replace(key, emoji.faceName)
        return result
    }
}
