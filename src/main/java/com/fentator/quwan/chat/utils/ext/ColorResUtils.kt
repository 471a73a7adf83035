package com.fentator.quwan.chat.utils.ext

import android.content.Context
import androidx.annotation.ColorRes
import androidx.compose.ui.graphics.Color
import androidx.core.content.ContextCompat
import java.lang.ref.WeakReference

object ColorResUtils {

    private var contextRef: WeakReference<Context>? = null

    fun init(context: Context) {
        contextRef = WeakReference(context.applicationContext)
    }

    /** Before init, or once the context is gone, colours come back Unspecified. */
    fun getComposeColor(@ColorRes id: Int): Color =
        contextRef?.get()?.let { Color(ContextCompat.getColor(it, id)) } ?: Color.Unspecified
}
