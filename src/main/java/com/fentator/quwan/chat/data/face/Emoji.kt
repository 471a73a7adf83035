package com.fentator.quwan.chat.data.face

import android.graphics.Bitmap

/**
 * A built-in emoji. faceKey (e.g. "[微笑]") stands for it in text; faceUrl is its image in the
 * assets and icon that image decoded.
 */
class Emoji(
    val faceKey: String,
    val faceName: String,
    val faceUrl: String,
    val icon: Bitmap
)
