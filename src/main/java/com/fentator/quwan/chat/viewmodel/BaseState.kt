/*
 * Holds a paged list and its loading flags as Compose snapshot state, so readers recompose when
 * any of them changes; pageIndex starts at 1.
 */
package com.fentator.quwan.chat.viewmodel

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue

class BaseState<T> {
    val list = mutableStateListOf<T>()
    var isRefreshing by mutableStateOf(false)
    var isLoadingMore by mutableStateOf(false)
    var hasMore by mutableStateOf(true)
    var isFirstLoad by mutableStateOf(false)
    var pageIndex by mutableIntStateOf(1)

    // The flags above under their setter names, as LoadMoreData, RefreshData and LoadMessagesTask write them.
    @set:JvmName("setLoadingMoreFlag") var loadingMore by this::isLoadingMore
    @set:JvmName("setRefreshingFlag") var refreshing by this::isRefreshing
    @set:JvmName("setFirstLoadFlag") var firstLoad by this::isFirstLoad
}
