/*
 * Turns each emitted Boolean, whatever its value, into a delayed call of the page-list initializer
 * run in the given scope.
 */
package com.fentator.quwan.chat.ui.compose

import androidx.compose.runtime.snapshots.SnapshotStateList
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.launch

internal class AnimationFlowCollector(
    private val animationScope: CoroutineScope,
    private val initPageList: () -> SnapshotStateList<String>
) : FlowCollector<Boolean> {
    override suspend fun emit(value: Boolean) {
        // Launching lets emit return at once, so each emission schedules its own separate call.
        animationScope.launch {
            delay(300L)
            initPageList()
        }
    }
}
