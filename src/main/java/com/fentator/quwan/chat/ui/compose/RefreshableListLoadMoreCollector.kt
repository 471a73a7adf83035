/*
 * Watches a stream of list positions and, when the position reaches the end of the list for this
 * type, starts a load of more items in the given scope after a short delay.
 */
package com.fentator.quwan.chat.ui.compose

import com.fentator.quwan.chat.viewmodel.WalletViewModel
import kotlinx.coroutines.launch

private class RefreshableListLoadMoreCollector(
    val viewModel: WalletViewModel,
    val type: Int,
    val coroutineScope: kotlinx.coroutines.CoroutineScope,
    val onLoadData: (Boolean) -> Unit
) : kotlinx.coroutines.flow.FlowCollector<Int?> {
    override suspend fun emit(value: Int?) {
        if (value != null) {
            // Loads only when value is at or past lastIndex, no load is already running and more
            // items exist; for example, with 20 items, index 19 qualifies.
            if (value >= viewModel.getState(type.toString()).list.lastIndex &&
                !viewModel.getState(type.toString()).isLoadingMore &&
                viewModel.hasMoreX(type.toString())
            ) {
                coroutineScope.launch {
                    delayThenLoad(onLoadData)
                }
            }
        }
    }
}
