package com.fentator.quwan.chat.viewmodel

import kotlinx.coroutines.delay

suspend fun <T> refreshData(state: BaseState<T>, loadData: suspend (index: Int, pageSize: Int, success: (List<T>) -> Unit) -> Unit, model: BaseViewModel<T>) {
    state.refreshing = true
    try {
        loadData(1, model.size) { list ->
            state.list.clear()
            state.list.addAll(list)
            state.pageIndex = 1
            // A full page suggests more may follow: with size 20, 20 items sets hasMore and 15
            // does not.
            state.hasMore = list.size == model.size
            state.refreshing = false
            state.firstLoad = true
        }
    } catch (e: Throwable) {
        delay(1200) // keep the refreshing state briefly before resetting it
        state.refreshing = false
        state.firstLoad = true
        // Rethrown after the state is reset, so callers still see the failure.
        throw e
    }
    // keep the refreshing state briefly before resetting it
    delay(1200)
    state.refreshing = false
    state.firstLoad = true
}
