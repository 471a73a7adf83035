/*
 * Shows a horizontally scrolling list with pull-to-refresh, and asks for more items when the last
 * data item scrolls into view. Pulling on the outer Box drives a pull-refresh state, whose
 * callback launches onRefresh in the composition's coroutine scope. A snapshot flow over the row's
 * visible items watches the last visible index and launches onLoadMore at the end of the list. The
 * caller owns refreshing and isLoadingMore and must switch them to show and hide both indicators.
 */
package com.fentator.quwan.chat.ui.views

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.pullrefresh.PullRefreshIndicator
import androidx.compose.material.pullrefresh.pullRefresh
import androidx.compose.material.pullrefresh.rememberPullRefreshState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import com.fentator.quwan.chat.ui.theme.dpx
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch

@OptIn(ExperimentalMaterialApi::class)
@Composable
fun <T> RefreshLoadMoreLazyRow(
    modifier: Modifier = Modifier,
    list: List<T> = listOf(),
    refreshing: Boolean = false,
    isLoadingMore: Boolean = false,
    onRefresh: suspend () -> Unit = {},
    onLoadMore: suspend () -> Unit = {},
    itemContent: @Composable (T) -> Unit = {}
) {
    val state = rememberLazyListState()
    val scope = rememberCoroutineScope()
    // Pull-refresh needs a plain non-suspending callback, so the suspend call is wrapped in a
    // launch; remembering it against scope and onRefresh rebuilds the lambda only when one of them
    // changes.
    val onRefreshAction = remember(scope, onRefresh) {
        {
            scope.launch {
                onRefresh()
            }
            // Without this the lambda would return the Job from launch instead of Unit and would
            // not match the callback type.
            Unit
        }
    }
    val pullRefreshState = rememberPullRefreshState(refreshing = refreshing, onRefresh = onRefreshAction)
    // The effect is keyed on the list state only, so read the latest list and loading flag when items scroll in
    val currentList by rememberUpdatedState(list)
    val currentIsLoadingMore by rememberUpdatedState(isLoadingMore)
    LaunchedEffect(state) {
        // distinctUntilChanged emits only when the last visible index changes, so resting at the
        // end or recomposing there does not ask again.
        snapshotFlow { state.layoutInfo.visibleItemsInfo }
            .map { it.lastOrNull()?.index }
            .distinctUntilChanged()
            .collect { lastIndex ->
                if (lastIndex == currentList.size - 1 && !currentIsLoadingMore) {
                    // With 10 items, scrolling until index 9 shows triggers one load; an empty
                    // list gives a null index, which never equals -1.
                    scope.launch {
                        onLoadMore()
                    }
                }
            }
    }
    Box(modifier = modifier.fillMaxSize().pullRefresh(pullRefreshState), contentAlignment = Alignment.TopStart) {
        LazyRow(
            modifier = Modifier.fillMaxSize(),
            state = state,
            contentPadding = PaddingValues(16.dpx),
            horizontalArrangement = Arrangement.spacedBy(8.dpx)
        ) {
            items(list.count()) { position ->
                itemContent(list[position])
            }
            // The spinner is appended after the data, so its index equals list.size and it never
            // matches the end-of-list check.
            if (isLoadingMore) {
                // Loading indicator at the end of the row
                item {
                    Box(modifier = Modifier.fillMaxHeight().padding(horizontal = 8.dpx), contentAlignment = Alignment.Center) {
                        CircularProgressIndicator(modifier = Modifier.size(24.dpx))
                    }
                }
            }
        }
        // Declared after the LazyRow so it draws on top of the items.
        PullRefreshIndicator(refreshing, pullRefreshState, Modifier.align(Alignment.TopCenter))
    }
}
