/*
 * Turns a flow of visible-item lists into a flow of the last visible index, collecting the source
 * anew for each collector.
 */
package com.fentator.quwan.chat.ui.compose

import androidx.compose.foundation.lazy.LazyListItemInfo
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class LastVisibleIndexFlow(
    private val source: Flow<List<LazyListItemInfo>>,
) : Flow<Int?> {
    override suspend fun collect(collector: FlowCollector<Int?>) {
        source.collect(LastVisibleIndexCollector(collector))
    }
}
