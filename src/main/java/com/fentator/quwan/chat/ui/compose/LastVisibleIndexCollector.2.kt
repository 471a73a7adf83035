/*
 * Reduces each snapshot of visible items to the index of its last entry and forwards it
 * downstream, emitting null when nothing is visible.
 */
package com.fentator.quwan.chat.ui.compose

import androidx.compose.foundation.lazy.LazyListItemInfo
import kotlinx.coroutines.flow.FlowCollector

// 自定义一个中间流，处理可见项信息
class LastVisibleIndexCollector(val collector: FlowCollector<Int?>) :
    FlowCollector<List<LazyListItemInfo>> {
    override suspend fun emit(value: List<LazyListItemInfo>) {
        val lastVisibleItemIndex = value.lastOrNull()?.index
        collector.emit(lastVisibleItemIndex)
    }
}
