/*
 * Scrolls the pager to each emitted page index that falls within pageList and ignores out-of-range
 * values.
 */
package com.fentator.quwan.chat.ui.compose

import androidx.compose.foundation.pager.PagerState
import androidx.compose.runtime.snapshots.SnapshotStateList
import kotlinx.coroutines.flow.FlowCollector

class PageScrollCollector<T>(val pageList: SnapshotStateList<String>, val  pagerState: PagerState) :
    FlowCollector<Int> {
    override suspend fun emit(value: Int) {
        // Example: with three pages, only values 0 to 2 pass.
        if (value >= 0 && value <= pageList.size - 1) {
            pagerState.scrollToPage(value)
        }
    }
}
