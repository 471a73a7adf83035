/*
 * Adapts a downstream collector of index pairs so it can receive lists of lazy-list item info,
 * forwarding each list's first and last item indexes.
 */
package com.fentator.quwan.chat.ui.compose

import androidx.compose.foundation.lazy.LazyListItemInfo
import kotlinx.coroutines.flow.FlowCollector

/** Extracts just the (firstIndex, lastIndex) pair from a full list. */
internal class FirstLastIndexCollector(
    private val collector: FlowCollector<Pair<Int?, Int?>>,
) : FlowCollector<List<LazyListItemInfo>> {
    override suspend fun emit(value: List<LazyListItemInfo>) {
        val first = value.firstOrNull()
        val last = value.lastOrNull()
        // An empty list yields (null, null), so downstream code must handle both indexes being
        // absent.
        collector.emit(Pair(first?.index, last?.index))
    }
}
