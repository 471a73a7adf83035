/*
 * Maps each list of visible grid items to the index of its last item, so collectors see the
 * furthest visible position.
 */
package com.fentator.quwan.chat.ui.compose

import androidx.compose.foundation.lazy.grid.LazyGridItemInfo
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

private class LastVisibleGridIndexFlow(private val source: Flow<List<LazyGridItemInfo>>) : Flow<Int?> {
    override suspend fun collect(collector: FlowCollector<Int?>) {
        source.collect {
            // An empty visible-item list emits null instead of failing.
            collector.emit(it.lastOrNull()?.index)
        }
    }
}
