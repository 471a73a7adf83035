/*
 * Waits 200 milliseconds, then calls the loader with true.
 */
package com.fentator.quwan.chat.ui.compose

internal suspend fun delayThenLoad(onLoadData: (Boolean) -> Unit) {
    kotlinx.coroutines.delay(200L)
    onLoadData(true)
}
