/*
 * Each collect gathers from source and emits, through IndexCollector, the index of the last
 * visible item, or null, for each emitted list.
 */
package com.fentator.quwan.chat.ui.compose

import androidx.compose.foundation.lazy.LazyListItemInfo
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

internal class MappedIndexFlow(
    private val source: Flow<List<LazyListItemInfo>>
) : Flow<Int?> {
    override suspend fun collect(collector: FlowCollector<Int?>) {
        source.collect(IndexCollector(collector))
    }
}
