/*
 * Removes a lifecycle observer when a Compose DisposableEffect leaves composition. The observer
 * must be the same instance that was added to this owner's lifecycle.
 */
package com.fentator.quwan.chat.ui.compose

import androidx.compose.runtime.DisposableEffectResult
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner

/**
 * 销毁
 */
class ChatScreenOnDispose(
    private val lifecycleOwner: LifecycleOwner,
    private val observer: LifecycleEventObserver
) : DisposableEffectResult {
    override fun dispose() {
        lifecycleOwner.lifecycle.removeObserver(observer)
    }
}
