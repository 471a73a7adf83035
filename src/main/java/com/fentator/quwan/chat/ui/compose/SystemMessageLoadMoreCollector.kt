/*
 * Asks the view model for the next page when the last visible index reaches the list's last index.
 */
package com.fentator.quwan.chat.ui.compose

import com.fentator.quwan.chat.viewmodel.SystemMessageViewModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.launch

class SystemMessageLoadMoreCollector(
    private val viewModel: SystemMessageViewModel,
    private val coroutineScope: CoroutineScope
) : FlowCollector<Int?> {
    override suspend fun emit(value: Int?) {
        // With an empty list, lastIndex is -1, which no emitted value matches, since a null value
        // never equals it and the list indices it carries start at 0.
        val last = viewModel.getState().list.lastIndex
        // The fetch is skipped while a load is running or when hasMoreX reports no more data.
        // Otherwise it is launched after 200 ms, so emit returns without waiting.
        if (value == last && !viewModel.getState().isLoadingMore && viewModel.hasMoreX()) {
            coroutineScope.launch {
                delay(200)
                viewModel.fetchSystemMessages(true)
            }
        }
    }
}
