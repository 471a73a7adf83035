package com.fentator.quwan.chat.utils

import android.graphics.drawable.Drawable
import androidx.compose.runtime.Composable
import androidx.compose.runtime.produceState
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.LocalContext
import com.bumptech.glide.Glide
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

@Composable
fun GlideImage(url: String, extra: String) {
    val context = LocalContext.current
    // Both the request and the drawable are cached per url; a new url builds the request and loads
    // again, off the main thread, where Glide's blocking get is not allowed.
    val imageRequest = remember(url) { Glide.with(context).load(url) }
    val drawable: Drawable? = produceState<Drawable?>(null, url) {
        value = withContext(Dispatchers.IO) { imageRequest.submit().get() }
    }.value
}
