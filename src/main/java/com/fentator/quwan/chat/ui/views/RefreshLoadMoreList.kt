/*
 * Renders a generic list with pull-to-refresh and automatic load-more when the last item scrolls
 * into view. Both suspend callbacks are launched in the composable's own coroutine scope. The
 * component only reads isRefreshing and isLoadingMore, so the caller must flip them to show the
 * indicator and the footer, and to block repeat load-more calls.
 */
package com.fentator.quwan.chat.ui.views

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.pullrefresh.PullRefreshIndicator
import androidx.compose.material.pullrefresh.pullRefresh
import androidx.compose.material.pullrefresh.rememberPullRefreshState
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextAlign
import com.fentator.quwan.chat.ui.theme.getDpx
import com.fentator.quwan.chat.ui.theme.getLightColor999999
import com.fentator.quwan.chat.ui.theme.getSpx
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch

/**
 * Each element of items is drawn by content, in list order, inside a padded, evenly spaced
 * LazyColumn.
 */
@OptIn(ExperimentalMaterialApi::class)
@Composable
fun <T> RefreshLoadMoreList(
    modifier: Modifier = Modifier,
    items: List<T> = emptyList(),
    isRefreshing: Boolean = false,
    isLoadingMore: Boolean = false,
    onRefresh: suspend () -> Unit = {},
    onLoadMore: suspend () -> Unit = {},
    content: @Composable (T) -> Unit = {}
) {
    val state = rememberLazyListState()
    val scope = rememberCoroutineScope()

    // The pull-refresh state takes a plain callback, so the suspend onRefresh is wrapped in
    // scope.launch.
    val pullRefreshState = rememberPullRefreshState(
        refreshing = isRefreshing,
        onRefresh = { scope.launch { onRefresh() } }
    )

    // The effect is keyed on the list state only, so it reads the latest values through these
    val currentItems by rememberUpdatedState(items)
    val currentIsLoadingMore by rememberUpdatedState(isLoadingMore)
    val currentOnLoadMore by rememberUpdatedState(onLoadMore)

    // 探测到列表到底
    LaunchedEffect(state) {
        // Mapping each layout snapshot to the last visible index and dropping repeats makes
        // load-more fire when that index changes, not on every scroll frame. With 20 items, the
        // index moving from 18 to 19 triggers it. An empty list never triggers it, because null
        // never equals -1.
        snapshotFlow { state.layoutInfo.visibleItemsInfo }
            .map { it.lastOrNull()?.index }
            .distinctUntilChanged()
            .collect { index ->
                if (index == currentItems.size - 1 && !currentIsLoadingMore) {
                    // Launched separately so collection keeps running while the load is in
                    // progress.
                    scope.launch { currentOnLoadMore() }
                }
            }
    }

    Box(
        modifier = modifier
            .fillMaxSize()
            .pullRefresh(pullRefreshState)
    ) {
        LazyColumn(
            modifier = Modifier.fillMaxSize(),
            state = state,
            contentPadding = PaddingValues(getDpx(16)),
            reverseLayout = false,
            verticalArrangement = Arrangement.spacedBy(getDpx(8))
        ) {
            // No key is given, so items are identified by position.
            items(items.size) { index -> content(items[index]) }
            if (isLoadingMore) {
                // The footer sits at index items.size, so while it is visible the last visible
                // index cannot equal the last item's index.
                item { LoadingFooter() }
            }
        }
        // Drawn after the list inside the Box, so it overlays the top of the list.
        PullRefreshIndicator(
            refreshing = isRefreshing,
            state = pullRefreshState,
            modifier = Modifier.align(Alignment.TopCenter)
        )
    }
}


@Composable
fun LoadingFooter() {
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .padding(getDpx(8)),
        contentAlignment = Alignment.Center
    ) {
        CircularProgressIndicator()
    }
}

@Composable
fun NoMoreTextFooter() {
    // A full-width, centred grey caption.
    Box(
        modifier = Modifier,
        contentAlignment = Alignment.Center
    ) {
        Text(
            text = "到底了哦~",
            modifier = Modifier
                .fillMaxWidth()
                .padding(getDpx(16)),
            color = getLightColor999999(),
            fontSize = getSpx(12),
            textAlign = TextAlign.Center
        )
    }
}
