/*
 * Decides when to load more evaluations. It receives last visible indices and launches a paged
 * fetch once the final entry of the view model's list is shown.
 */
package com.fentator.quwan.chat.ui.compose

import com.blankj.utilcode.util.LogUtils
import com.fentator.quwan.chat.viewmodel.UserEvaluateViewModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.launch

internal class UserEvaluateLoadMoreCollector(
    private val viewModel: UserEvaluateViewModel,
    private val scope: CoroutineScope,
    private val userId: String
) : FlowCollector<Int?> {

    override suspend fun emit(value: Int?) {
        // With an empty list lastIndex is -1, which no visible index equals, so nothing loads.
        // With 20 items, only an emitted 19 triggers.
        val lastIndex = viewModel.userEvaluateList.size - 1
        if (value != null && value == lastIndex && !viewModel.getState().isLoadingMore) {
            if (viewModel.hasMoreX()) {
                // The fetch runs in the supplied scope, so emit returns without waiting for it.
                scope.launch {
                    viewModel.getUserEvaluateList(userId, true)
                    LogUtils.d("home: 上拉加载更多$value")
                }
            }
        }
    }
}
