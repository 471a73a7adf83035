/*
 * Starts loading the next page of visitors when the last visible index reaches the end of the
 * loaded list.
 */
package com.fentator.quwan.chat.ui.compose

import com.fentator.quwan.chat.viewmodel.WhoViewedMeViewModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.launch

internal class WhoViewedMeLoadMoreCollector(
    private val viewModel: WhoViewedMeViewModel,
    private val coroutineScope: CoroutineScope
) : FlowCollector<Int?> {
    override suspend fun emit(value: Int?) {
        val lastIndex = viewModel.getState().list.lastIndex
        // Needs an exact match, so null or an empty list (lastIndex -1) never triggers; with 20
        // items, a load starts only when index 19 is visible and no load is running.
        if (value == lastIndex && !viewModel.getState().isLoadingMore && viewModel.hasMoreX()) {
            coroutineScope.launch {
                delay(200)
                viewModel.getVisitList()
            }
        }
    }
}
