/*
 * Passes each list of LazyListItemInfo downstream as the index of its last entry, or null when the
 * list is empty.
 */
package com.fentator.quwan.chat.ui.compose

import androidx.compose.foundation.lazy.LazyListItemInfo
import kotlinx.coroutines.flow.FlowCollector

class CallRecordLastIndexCollector(
    private val collector: FlowCollector<Int?>
) : FlowCollector<List<LazyListItemInfo>> {
    override suspend fun emit(value: List<LazyListItemInfo>) {
        collector.emit(
            value.lastOrNull()?.index
        )
    }
}
