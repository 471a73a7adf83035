/*
 * Turns a flow of nullable indices into paging: an index at or past the list's last index, with no
 * load running and more data reported, launches the next reward page load in the given scope.
 */
package com.fentator.quwan.chat.ui.compose

import com.fentator.quwan.chat.viewmodel.InvitationViewModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.launch

internal class DividendDataCollector<T>(
    private val viewModel: InvitationViewModel,
    private val coroutineScope: CoroutineScope
) : FlowCollector<@ParameterName(name = "index") Int?> {
    override suspend fun emit(value: Int?) {
        // Null is skipped; an empty list has lastIndex -1, so any index passes.
        if (value != null) {
            // Load the next page once the last visible index reaches the end of the list
            if (value >= (viewModel.getState().list.lastIndex) && !viewModel.getState()
                    .isLoadingMore && viewModel.hasMoreX()
            ) {
                coroutineScope.launch {
                    delay(200)
                    viewModel.getRewardDataList(true)
                }
            }
        }
    }
}
