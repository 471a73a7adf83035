/*
 * Shows a list in a horizontally scrolling grid with pull-to-refresh and automatic load-more. The
 * caller owns the data and both loading flags. A pull gesture launches onRefresh in the
 * composition's coroutine scope. A snapshot flow watches the last visible index and launches
 * onLoadMore when that index reaches the final list item while no load is running.
 */
package com.fentator.quwan.chat.ui.views

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyHorizontalGrid
import androidx.compose.foundation.lazy.grid.items
import androidx.compose.foundation.lazy.grid.rememberLazyGridState
import androidx.compose.material.pullrefresh.PullRefreshIndicator
import androidx.compose.material.pullrefresh.pullRefresh
import androidx.compose.material.pullrefresh.rememberPullRefreshState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import com.fentator.quwan.chat.ui.theme.getDpx
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch

@Composable
fun <T> RefreshLoadMoreLazyHorizontalGrid(
    modifier: Modifier = Modifier,
    list: List<T> = listOf(),
    isRefreshing: Boolean = false,
    isLoadingMore: Boolean = false,
    spanCount: Int = 2,
    onRefresh: suspend () -> Unit = {},
    onLoadMore: suspend () -> Unit = {},
    content: @Composable (item: T) -> Unit = {}
) {
    val state = androidx.compose.foundation.lazy.grid.rememberLazyGridState()
    val coroutineScope = rememberCoroutineScope()
    // The callback must return at once, so the suspend onRefresh is launched rather than awaited;
    // the indicator's state follows isRefreshing from the caller.
    val pullRefreshState = rememberPullRefreshState(isRefreshing, {
        coroutineScope.launch {
            onRefresh()
        }
    })
    // The effect below is keyed only on state and never restarts, so these wrappers let it read
    // the newest list and loading flag instead of the values from its first run.
    val currentList by rememberUpdatedState(list)
    val currentIsLoadingMore by rememberUpdatedState(isLoadingMore)

    // Load more once the last item becomes visible
    LaunchedEffect(state) {
        // distinctUntilChanged fires once per new last index: with 20 items, reaching index 19
        // loads once. With an empty list the index is null and never equals -1, so nothing loads.
        snapshotFlow { state.layoutInfo.visibleItemsInfo }
            .map { it.lastOrNull()?.index }
            .distinctUntilChanged()
            .collect { lastItem ->
                if (lastItem == currentList.size - 1 && !currentIsLoadingMore) {
                    coroutineScope.launch {
                        onLoadMore()
                    }
                }
            }
    }
    Box(
        modifier = modifier
            .fillMaxSize()
            .pullRefresh(pullRefreshState),
        contentAlignment = Alignment.TopStart
    ) {
        // spanCount sets the number of rows, because this grid scrolls sideways.
        LazyHorizontalGrid(
            rows = GridCells.Fixed(spanCount),
            modifier = Modifier
                .fillMaxSize(),
            state = state,
            userScrollEnabled = true,
            contentPadding = PaddingValues(16.getDpx()),
            reverseLayout = false,
            horizontalArrangement = Arrangement.spacedBy(8.getDpx())
        ) {
            items(list) { item ->
                content(item)
            }
            if (isLoadingMore) {
                item {

                }
            }
        }
        // Declared after the grid, so it draws on top at the top centre.
        PullRefreshIndicator(
            refreshing = isRefreshing, pullRefreshState, Modifier.align(Alignment.TopCenter),
            scale = false
        )

    }
}
