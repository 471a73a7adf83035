/*
 * Maps a flow of LazyListItemInfo lists to the last entry's index, with null for an empty list, by
 * wrapping each downstream collector.
 */
package com.fentator.quwan.chat.ui.compose

import androidx.compose.foundation.lazy.LazyListItemInfo
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class CallRecordLastIndexFlow(
    private val source: Flow<List<LazyListItemInfo>>
) : Flow<Int?> {
    override suspend fun collect(collector: FlowCollector<Int?>) {
        source.collect(CallRecordLastIndexCollector(collector))
    }
}
