/*
 * Maps each emitted list of visible lazy-list items to the index of its last entry, and emits null
 * downstream when the list is empty.
 */
package com.fentator.quwan.chat.ui.compose

import androidx.compose.foundation.lazy.LazyListItemInfo
import kotlinx.coroutines.flow.FlowCollector

private class LastVisibleIndexCollector<T>(
    private val collector: FlowCollector<Int?>
) : FlowCollector<T> {
    override suspend fun emit(value: T) {
        val lastVisibleIndex = (value as List<LazyListItemInfo>).lastOrNull()?.index
        collector.emit(lastVisibleIndex)
    }
}
