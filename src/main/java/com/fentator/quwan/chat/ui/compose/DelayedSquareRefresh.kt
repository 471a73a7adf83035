/*
 * Waits 800 ms, then reloads the first page of the square list with index key 0, tagging the
 * request single_player when a user id is set.
 */
package com.fentator.quwan.chat.ui.compose

import com.fentator.quwan.chat.viewmodel.DynamicPageViewModel
import kotlinx.coroutines.delay

//延迟刷新广场
class DelayedSquareRefresh(val viewModel: DynamicPageViewModel, val userId: String) {
    suspend fun run() {
        delay(800)
        viewModel.getUserSquareList(
            userId = userId,
            indexKey = 0,
            isLoadMore = false,
            returnStr = if (userId.isNotEmpty()) "single_player" else ""
        )
    }
}
