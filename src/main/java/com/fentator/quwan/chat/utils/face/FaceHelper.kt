/*
 * Decodes the emoji image at emoji.faceUrl in the app's assets into a Painter, remembered per
 * faceUrl so recomposition does not reopen the file. A missing asset throws from open, and a
 * stream that doesn't decode makes bitmap!! throw.
 */
package com.fentator.quwan.chat.utils.face

import android.graphics.BitmapFactory
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.graphics.painter.BitmapPainter
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.platform.LocalContext
import com.fentator.quwan.chat.data.face.Emoji

@Composable
fun loadEmojiPainter(emoji: Emoji): Painter {
    val context = LocalContext.current
    return remember(emoji.faceUrl) {
        val bitmap = context.assets
            .open(emoji.faceUrl)
            .use {
                BitmapFactory.decodeStream(it)
            }
        BitmapPainter(bitmap!!.asImageBitmap())
    }
}
