/*
 * Turns last-visible-index events into load-more requests for the page keyed by index as a string,
 * checking the view model's state afresh on each event.
 */
package com.fentator.quwan.chat.ui.compose

import com.fentator.quwan.chat.viewmodel.CallRecordViewModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.launch

// Requests the next page once the last loaded item becomes visible.
class CallRecordLoadMoreCollector(
    private val viewModel: CallRecordViewModel,
    private val index: Int,
    private val coroutineScope: CoroutineScope,
) : FlowCollector<Int?> {
    override suspend fun emit(value: Int?) {
        // An empty list gives -1, which no visible index matches, so nothing loads; a null index
        // also loads nothing.
        val lastIndex = viewModel.getState("$index").list.size - 1
        if (value != null &&
            value == lastIndex &&
            !viewModel.getState("$index").isLoadingMore &&
            viewModel.hasMore("$index")
        ) {
            coroutineScope.launch { viewModel.getCallEvaluateList(index, true) }
        }
    }
}
