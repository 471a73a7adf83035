/*
 * After one second, clears the refreshing and loading-more flags on every stateMap entry.
 */
package com.fentator.quwan.chat.viewmodel

import kotlinx.coroutines.delay

suspend fun <T> BaseViewModel<T>.resetLoadingStates() {
    delay(1000)
    stateMap.forEach {
        it.value.isRefreshing = false
        it.value.isLoadingMore = false
    }
}
