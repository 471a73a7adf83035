/*
 * Fetches the next page into a shared BaseState and keeps loadingMore set until the fetch ends
 * plus a fixed pause.
 */
package com.fentator.quwan.chat.viewmodel

import kotlinx.coroutines.delay

/**
 * @param state 当前状态
 * @param loadData 回调函数，用于加载数据
 */
suspend fun <T> loadMoreData(
    state: BaseState<T>,
    loadData: suspend (pageIndex: Int, pageSize: Int, callBack: (list: List<T>) -> Unit) -> Unit,
    model: BaseViewModel<T>
) {
    state.loadingMore = true
    try {
        loadData.invoke(state.pageIndex + 1, model.size) {
            state.list.addAll(it)
            state.pageIndex += 1
            // A full page means more may follow: with size 20, 20 items keeps hasMore true and 7
            // items clears it.
            state.hasMore = it.size == model.size
            state.refreshing = false
            state.firstLoad = true
        }
    } finally {
        delay(1200)
        state.loadingMore = false
        state.firstLoad = true
    }
}
