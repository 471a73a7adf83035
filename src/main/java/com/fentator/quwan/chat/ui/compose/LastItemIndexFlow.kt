/*
 * Wraps a flow of visible-item lists as a flow of last visible indices, with
 * LastItemIndexCollector doing the mapping for each value.
 */
package com.fentator.quwan.chat.ui.compose

import androidx.compose.foundation.lazy.LazyListItemInfo
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class LastItemIndexFlow(private val source: Flow<List<LazyListItemInfo>>) : Flow<Int?> {
    override suspend fun collect(collector: FlowCollector<Int?>) {
        source.collect(LastItemIndexCollector(collector))
    }
}
