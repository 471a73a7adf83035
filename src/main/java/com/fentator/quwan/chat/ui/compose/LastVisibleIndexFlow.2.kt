/*
 * Turns a flow of visible-item lists into a flow of last visible indices; each collect subscribes
 * to the source again through a new LastVisibleIndexCollector.
 */
package com.fentator.quwan.chat.ui.compose

import androidx.compose.foundation.lazy.LazyListItemInfo

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/**
 * 将可见项列表映射为最后一个可见项索引的 flow。
 */
class LastVisibleIndexFlow(
    private val source: Flow<List<LazyListItemInfo>>
) : Flow<Int?> {

    override suspend fun collect(collector: FlowCollector<Int?>) {
        source.collect(LastVisibleIndexCollector(collector))
    }
}
