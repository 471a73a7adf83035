/*
 * Resolves string and string-array resources through a weakly held application context that init
 * stores, so init must run first. Before init, or once the context is gone, getString returns ""
 * and getStringArray returns an empty array.
 */
package com.fentator.quwan.chat.utils.ext

import android.content.Context
import android.content.res.Resources
import androidx.annotation.ArrayRes
import androidx.annotation.StringRes
import com.blankj.utilcode.util.StringUtils
import java.lang.ref.WeakReference

object StringResUtils {

    private var contextRef: WeakReference<Context>? = null

    fun init(context: Context) {
        // Keeps the application context rather than the context the caller passed in.
        contextRef = WeakReference(context.applicationContext)
    }

    fun getString(@StringRes id: Int): String {
        return getString(id, *arrayOf())
    }

    fun getString(@StringRes id: Int, vararg formatArgs: Any): String {
        return try {
            if (contextRef?.get() != null) {
                val string = contextRef?.get()?.getString(id)
                StringUtils.format(string, *formatArgs)
            } else {
                ""
            }
        } catch (e: Resources.NotFoundException) {
            e.printStackTrace()
            // A missing resource id yields the id itself as text rather than an exception.
            id.toString()
        }
    }

    fun getStringArray(@ArrayRes id: Int): Array<String> {
        return try {
            contextRef?.get()?.resources?.getStringArray(id) ?: emptyArray()
        } catch (e: Resources.NotFoundException) {
            e.printStackTrace()
            arrayOf(id.toString())
        }
    }
}
