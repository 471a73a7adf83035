/*
 * Draws emoji images in place of keyword text in an edit field by attaching an ImageSpan over each
 * keyword found in the text. A text watcher runs the synchronous scan after every edit and puts
 * the cursor back afterwards. The asynchronous variant scans a copy on a background dispatcher and
 * writes the result back on the main thread only if the text has not changed meanwhile. Both scans
 * read the same keyword-to-emoji map, which setEmojiMap replaces as a whole.
 */
package com.fentator.quwan.chat.ui.views

import android.content.Context
import android.graphics.drawable.BitmapDrawable
import android.text.Editable
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.TextWatcher
import android.text.style.ImageSpan
import android.util.AttributeSet
import androidx.activity.ComponentActivity
import androidx.lifecycle.lifecycleScope
import com.fentator.quwan.chat.data.face.Emoji
import com.fentator.quwan.chat.utils.face.FaceManager
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

open class EmojiEditText @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = android.R.attr.editTextStyle
) : TIMMentionEditText(context, attrs, defStyleAttr) {
    private val emojiMap = mutableMapOf<String, Emoji>() //表情映射：关键字（例如 [微笑]） -> 表情
    private var emoji: Emoji? = null //插入的emoji
    /**
     * Null when the context is not a ComponentActivity, and then replaceEmojisAsync does nothing.
     */
    private val coroutineScope = (context as? ComponentActivity)?.lifecycleScope

    init {
        addTextChangedListener(EmojiTextWatcher())
        // The map is loaded once here, and a later setEmojiMap call replaces it.
        setEmojiMap(FaceManager.getEmojiMap().toMutableMap())
    }

    open inner class EmojiTextWatcher : TextWatcher {
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

        override fun afterTextChanged(s: Editable?) {
            // The watcher detaches itself while it scans and then reattaches, so edits made during
            // the scan do not call it again.
            removeTextChangedListener(this)
            // The cursor is read before the scan so that setSelection can restore it afterwards.
            val selectionStart = selectionStart //记录开始 光标位置
            replaceEmojis() //替换表情
            setSelection(selectionStart) //恢复 光标位置
            addTextChangedListener(this)
        }
    }

    fun setEmojiMap(emojiMapping: Map<String, Emoji>) { //将 emojiMapping 存入 emojiMap
        emojiMap.clear()
        emojiMap.putAll(emojiMapping)
    }

    //批量替换表情
    private fun replaceEmojis() {
        val spannableText = text as? Spannable ?: return
        val fullText = spannableText.toString()

        val positions = mutableListOf<Pair<Int, Int>>()
        // Records every non-overlapping match of each keyword; for example, in "a[微笑]b" the
        // keyword "[微笑]" of length 4 gives the pair (1, 5), and the next search starts at index 5.
        for (keyword in emojiMap.keys) {
            var startIndex = 0
            var matchIndex = fullText.indexOf(keyword)
            while (matchIndex != -1) {
                val endIndex = matchIndex + keyword.length
                positions.add(matchIndex to endIndex)
                startIndex = endIndex
                matchIndex = fullText.indexOf(keyword, startIndex)
            }
        }
        // Sorting by start index applies the spans from left to right; with zero or one match the
        // list is already in order.
        if (positions.size > 1) {
            positions.sortBy { it.first }
        }

        // Exists only for this call: all matches of the same keyword share one drawable, so it is
        // built once per distinct keyword.
        val imageSpanCache = mutableMapOf<String, BitmapDrawable>() //缓存BitmapDrawable
        positions.forEach { (start, end) ->
            val keyword = fullText.subSequence(start, end).toString() //获取关键字（例如/呲牙）
            // The text slice is normally a key of the map, so this guard only skips a match that
            // has no entry.
            val emoji = emojiMap[keyword] ?: return@forEach //获取表情

            val bitmapDrawable = imageSpanCache.getOrPut(keyword) {
                BitmapDrawable(resources, emoji.icon).apply {
                    val lineHeight = lineHeight
                    // The image is a square the size of one line of text; a lineHeight of 48 px
                    // gives 48×48 bounds.
                    setBounds(0, 0, lineHeight, lineHeight)
                }
            }
            spannableText.setSpan(ImageSpan(bitmapDrawable, ImageSpan.ALIGN_BASELINE), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
    }

    fun replaceEmojisAsync() { //异步替换表情
        val fullText = text ?: return
        val snapshot = fullText.toString()
        // The copy keeps the existing spans, so the background work never touches the live
        // Editable.
        val spannableText = SpannableStringBuilder(fullText) //复制整段文字
        coroutineScope?.launch {
            // The scan runs off the main thread, while the check and write-back below run on the
            // main thread.
            val result = withContext(Dispatchers.Default) {//后台处理
                processEmojis(spannableText)
            }
            withContext(Dispatchers.Main) {
                // The result is dropped if the text changed while it was being computed.
                if (text?.toString() != snapshot) return@withContext
                val selection = selectionStart
                // The result is the SpannableStringBuilder copy, which is Editable, so the cast
                // succeeds.
                setText(result as? Editable)  //回到UI线程赋值
                // The old cursor is clamped to the new text length, so it stays in range.
                setSelection(selection.coerceIn(0, length()))
            }
        }
    }

    /**
     * Uses the same matching as replaceEmojis but adds spans to the given copy and returns it; it
     * still reads resources and lineHeight from the view.
     */
    private fun processEmojis(spannableText: Spannable): Spannable { // 不操作UI线程
        val positions = mutableListOf<Pair<Int, Int>>()
        val imageSpanCache = mutableMapOf<String, BitmapDrawable>()

        for (keyword in emojiMap.keys) {
            var startIndex = 0
            var matchIndex = spannableText.indexOf(keyword)
            while (matchIndex != -1) {
                val endIndex = matchIndex + keyword.length
                positions.add(matchIndex to endIndex)
                startIndex = endIndex
                matchIndex = spannableText.indexOf(keyword, startIndex)
            }
        }

        if (positions.size > 1) {
            positions.sortBy { it.first }
        }

        positions.forEach { (start, end) ->
            val keyword = spannableText.subSequence(start, end).toString()
            val emoji = emojiMap[keyword] ?: return@forEach

            val bitmapDrawable = imageSpanCache.getOrPut(keyword) {
                BitmapDrawable(resources, emoji.icon).apply {
                    val lineHeight = lineHeight
                    setBounds(0, 0, lineHeight, lineHeight)
                }
            }
            spannableText.setSpan(ImageSpan(bitmapDrawable, ImageSpan.ALIGN_BASELINE), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        }

        return spannableText
    }

    fun setEmoji(emoji: Emoji) {
        this.emoji = emoji
    }

    private fun replaceEmoji() {
        val spannableText = text ?: return
        val emoji = this.emoji ?: return //确保当前有选中的表情
        val icon = emoji.icon ?: return  //检查表情的图标是否为空
        val cursorPosition = selectionStart //获取当前光标位置
        if (cursorPosition < 0 || cursorPosition > spannableText.length) return
        val placeholder = "\uFFFC" // Unicode 的占位符字符
        spannableText.insert(cursorPosition, placeholder) //插入占位符到光标位置
        val bitmapDrawable = BitmapDrawable(resources, icon).apply {
            val lineHeight = lineHeight
            setBounds(0, 0, lineHeight, lineHeight)
        }
        spannableText.setSpan(ImageSpan(bitmapDrawable, ImageSpan.ALIGN_BASELINE), cursorPosition, cursorPosition + placeholder.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE) //设置 ImageSpan（贴图效果）将占位符替换为表情图标
        setSelection(cursorPosition + placeholder.length) //移动光标到插入的表情之后
    }

}
