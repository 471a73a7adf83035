/*
 * Maps each list of visible items to the index of its last entry, passing null downstream when the
 * list is empty.
 */
package com.fentator.quwan.chat.ui.compose

import androidx.compose.foundation.lazy.LazyListItemInfo
import kotlinx.coroutines.flow.FlowCollector

class LastVisibleIndexCollector(
    private val downstream: FlowCollector<Int?>,
) : FlowCollector<List<LazyListItemInfo>> {
    override suspend fun emit(value: List<LazyListItemInfo>) {
        downstream.emit(value.lastOrNull()?.index)
    }
}
