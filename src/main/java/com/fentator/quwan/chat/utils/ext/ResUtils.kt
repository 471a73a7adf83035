/*
 * Hands one context to the string and color resource helpers, string first, so their later lookups
 * can resolve resources.
 */
package com.fentator.quwan.chat.utils.ext

import android.content.Context

object ResUtils {
    fun init(context: Context) {
        StringResUtils.init(context)
        ColorResUtils.init(context)
    }
}
