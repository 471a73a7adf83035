package com.fentator.quwan.chat.utils

import android.graphics.drawable.Drawable
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.LocalContext
import com.bumptech.glide.Glide

@Composable
fun GlideImage(url: String, extra: String) {
    val context = LocalContext.current
    // Both the request and the drawable are cached per url; a new url builds the request and loads
    // again.
    val imageRequest = remember(url) { Glide.with(context).load(url) }
    val drawable: Drawable? = remember(url) {
        imageRequest.submit().get()
    }
}
