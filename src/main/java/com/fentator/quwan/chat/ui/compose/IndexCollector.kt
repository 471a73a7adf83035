/*
 * Forwards, for each list of visible lazy-list items, the index of the last item downstream, or
 * null when the list is empty.
 */
package com.fentator.quwan.chat.ui.compose

import androidx.compose.foundation.lazy.LazyListItemInfo
import kotlinx.coroutines.flow.FlowCollector

internal class IndexCollector(
    private val downstream: FlowCollector<Int?>
) : FlowCollector<List<LazyListItemInfo>> {
    override suspend fun emit(value: List<LazyListItemInfo>) {
        downstream.emit(value.lastOrNull()?.index)
    }
}
