/*
 * Callback that opens the map preview for a location element only when invoked with true; the
 * element is cast on each call.
 */
package com.fentator.quwan.chat.ui.compose

import android.content.Context

import com.fentator.quwan.chat.data.LocationCustomElem

class MapPreviewOpener(private val context: Context, private val elem: Any) : (Boolean) -> Unit {
    override fun invoke(it: Boolean) {
        if (it) {
            context.toMapPreviewScreen(this.elem as LocationCustomElem)
        }
    }
}
