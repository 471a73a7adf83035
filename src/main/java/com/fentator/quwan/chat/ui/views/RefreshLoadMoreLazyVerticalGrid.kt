/*
 * Shows a fixed-column lazy grid that supports pull-to-refresh and loading more items at the end.
 * A pull gesture on the wrapping box starts `onRefresh`. Reaching the last list item starts
 * `onLoadMore`. The caller owns `list`, `isRefreshing` and `isLoadingMore`, and must update them,
 * because the grid only reports these events and mirrors the flags.
 */
package com.fentator.quwan.chat.ui.views

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.items
import androidx.compose.foundation.lazy.grid.rememberLazyGridState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.Text
import androidx.compose.material.pullrefresh.PullRefreshIndicator
import androidx.compose.material.pullrefresh.pullRefresh
import androidx.compose.material.pullrefresh.rememberPullRefreshState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.snapshotFlow
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import com.fentator.quwan.chat.ui.theme.getDpx
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch

/**
 * 下拉刷新，上拉加载更多列表
 */
@OptIn(ExperimentalMaterialApi::class)
@Composable
fun <T> RefreshLoadMoreLazyVerticalGrid(
    modifier: Modifier = Modifier,
    list: List<T> = emptyList(),
    isRefreshing: Boolean = false,
    isLoadingMore: Boolean = false,
    columns: Int = 2,
    onRefresh: suspend () -> Unit = {},
    onLoadMore: suspend () -> Unit = {},
    content: (@Composable (item: T) -> Unit) = { item ->
        Box(Modifier.fillMaxWidth().aspectRatio(1f).clip(RoundedCornerShape(getDpx(8))).background(Color.Gray), contentAlignment = Alignment.Center) { Text(text = item.toString()) }
    }
) {
    // Serves as the `LaunchedEffect` key, so the visibility collector starts once for this grid
    // state and is not restarted on recomposition.
    val listState = rememberLazyGridState()
    val scope = rememberCoroutineScope()
    // `onRefresh` is a suspend function, so it runs in the composition scope; the indicator
    // follows the caller's `isRefreshing`, not the coroutine's completion.
    val refreshState = rememberPullRefreshState(
        refreshing = isRefreshing,
        onRefresh = { scope.launch { onRefresh() } }
    )
    // 收集协程只启动一次，读取最新的列表与加载状态
    val currentList by rememberUpdatedState(list)
    val currentIsLoadingMore by rememberUpdatedState(isLoadingMore)
    LaunchedEffect(listState) {
        // Example: with 10 items, the last visible index becomes 9, and 9 == 10 - 1 starts a load.
        // With an empty list, the null index never equals -1, so nothing loads.
        snapshotFlow { listState.layoutInfo.visibleItemsInfo }
            .map { it.lastOrNull()?.index } // 获取当前可见列表的最后一项索引
            .distinctUntilChanged()
            .collect { i ->
                if (i == currentList.size - 1 && !currentIsLoadingMore) {
                    // Launching separately keeps the collector free to receive new indices while
                    // `onLoadMore` suspends; `distinctUntilChanged` means index 9 must change
                    // before another load can fire.
                    scope.launch { onLoadMore() }
                }
            }
    }

    Box(
        modifier = modifier
            .fillMaxSize()
            .pullRefresh(refreshState),
    ) {
        LazyVerticalGrid(
            columns = GridCells.Fixed(columns),
            modifier = Modifier.fillMaxSize(),
            state = listState,
            contentPadding = PaddingValues(getDpx(16)),
            verticalArrangement = Arrangement.spacedBy(getDpx(8)),
            horizontalArrangement = Arrangement.spacedBy(getDpx(8))
        ) {
            items(list) { item ->
                content(item)
            }
            // The spinner is one extra grid item placed after the data, so while shown it can
            // become the last visible index instead of `list.size - 1`.
            if (isLoadingMore) {
                // No span is given, so the spinner takes a single cell rather than the full row.
                item {
                    Row(Modifier.fillMaxWidth().height(getDpx(48)), horizontalArrangement = Arrangement.Center) {
                        CircularProgressIndicator(Modifier.size(getDpx(24)))
                    }
                }
            }
        }
        // Declared after the grid inside the `Box`, so it draws above the grid content at the top
        // centre.
        PullRefreshIndicator(
            isRefreshing,
            refreshState,
            modifier = Modifier.align(Alignment.TopCenter)
        )
    }
}
