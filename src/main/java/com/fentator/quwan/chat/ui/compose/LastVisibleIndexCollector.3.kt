/*
 * Forwards the index of the last item in each visible-items list downstream, or null when the list
 * is empty.
 */
package com.fentator.quwan.chat.ui.compose

import androidx.compose.foundation.lazy.LazyListItemInfo

import kotlinx.coroutines.flow.FlowCollector

/**
 * 取最后一个可见项的索引并向下游发送。
 */
class LastVisibleIndexCollector(
    private val collector: FlowCollector<Int?>
) : FlowCollector<List<LazyListItemInfo>> {

    override suspend fun emit(value: List<LazyListItemInfo>) {
        collector.emit(value.lastOrNull()?.index)
    }
}
