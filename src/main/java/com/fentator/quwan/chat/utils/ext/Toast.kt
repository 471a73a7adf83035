/*
 * Every overload, whether it takes text, a string resource or comes from Java, ends in
 * String?.Toast. That function shows the text centred through ToastHelper.
 */
package com.fentator.quwan.chat.utils.ext

import android.content.Context
import androidx.annotation.StringRes
import com.fentator.quwan.chat.utils.ToastHelper

/** Shows the text in the app's toast; empty text shows nothing. */
fun String?.Toast(isLong: Boolean = false) {
    // This check means a blank server message or a missing string never pops up an empty toast.
    if (isNullOrEmpty()) return
    if (isLong) ToastHelper.centerLong(this) else ToastHelper.centerShort(this)
}

fun Context.Toast(msg: String?) = msg.Toast()

fun Context.Toast(@StringRes resId: Int) = getString(resId).Toast()

@JvmName("toastOf")
fun Toast(msg: String?) = msg.Toast()

/**
 * Resolves the resource through StringResUtils, so a caller without a Context can still show it.
 */
@JvmName("toastOf")
fun Toast(@StringRes resId: Int) = StringResUtils.getString(resId).Toast()

@JvmName("toastOf")
fun Toast(context: Context, msg: String?) = context.Toast(msg)

@JvmName("toastOf")
fun Toast(context: Context, @StringRes resId: Int) = context.Toast(resId)
