/*
 * Watches the last visible list index for one tab and, once it reaches the end of that tab's list,
 * launches a load-more request after a 200 ms debounce delay.
 */
package com.fentator.quwan.chat.ui.compose

import com.blankj.utilcode.util.LogUtils
import com.fentator.quwan.chat.utils.isLogin
import com.fentator.quwan.chat.viewmodel.DynamicPageViewModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.launch

class DynamicPageLoadMoreCollector(val viewModel: DynamicPageViewModel, val index: Int, val coroutineScope: CoroutineScope,val userId: String) : FlowCollector<Int?> {
    override suspend fun emit(value: Int?) {
        // Null means no item is currently visible.
        if (value == null) return

        // Example: with 20 items lastIndex is 19, so a value of 19 or more triggers loading,
        // unless a load is already running or hasMoreX reports nothing left.
        if (value >= viewModel.getState(index.toString()).list.lastIndex &&
            !viewModel.getState(index.toString()).isLoadingMore &&
            viewModel.hasMoreX(index.toString())) {
            // 触发加载更多
            coroutineScope.launch {
                // 防抖动延迟
                delay(200)
                isLogin {
                    viewModel.getUserSquareList(
                        userId = userId,
                        indexKey = index,
                        isLoadMore = true,
                        returnStr = if (userId.isNotEmpty()) "single_player" else ""
                    )
                }
                LogUtils.d("sync -> 上拉加载更多$value")
            }
        }
    }
}
