/*
 * For each snapshot of visible items, emits the index of the last item downstream, or null when
 * the snapshot is empty.
 */
package com.fentator.quwan.chat.ui.compose

import androidx.compose.foundation.lazy.LazyListItemInfo
import kotlinx.coroutines.flow.FlowCollector

class LastItemIndexCollector(
    private val collector: FlowCollector<Int?>
) : FlowCollector<List<LazyListItemInfo>> {
    override suspend fun emit(value: List<LazyListItemInfo>) {
        collector.emit(value.lastOrNull()?.index)
    }
}
