/*
 * Lists one tab's squares, with pull-to-refresh and paging at the bottom. State comes from the
 * view model keyed by the tab index as a string, which is the same key
 * DynamicPageLoadMoreCollector reads. A refresh runs when the tab or userId changes, and
 * SquareStatusListener keeps this tab's list in step. Each row's actions get both the tab index
 * and the row index.
 */
package com.fentator.quwan.chat.ui.compose

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.material.pullrefresh.PullRefreshIndicator
import androidx.compose.material.pullrefresh.pullRefresh
import androidx.compose.material.pullrefresh.rememberPullRefreshState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.navigation.NavHostController
import com.fentator.quwan.chat.ui.item.DynamicItem
import com.fentator.quwan.chat.ui.theme.dpx
import com.fentator.quwan.chat.ui.views.EmptyView
import com.fentator.quwan.chat.ui.views.LoadMoreAnimate
import com.fentator.quwan.chat.viewmodel.DynamicPageViewModel
import kotlinx.coroutines.flow.distinctUntilChanged

/**
 * 动态子页：第 index 个 tab 的动态列表，下拉刷新，滑到底加载下一页。
 */
@Composable
fun DynamicSubPage(
    navController: NavHostController,
    index: Int,
    userId: String,
    viewModel: DynamicPageViewModel
) {
    val context = LocalContext.current
    // The tab index as a string is the key into the view model, so tabs keep separate lists and
    // flags.
    val state = viewModel.getState(index.toString())
    val listState = rememberLazyListState()
    val scope = rememberCoroutineScope()
    // single_player applies when listing one user's squares; the load-more collector makes the
    // same choice.
    val returnStr = if (userId.isNotEmpty()) "single_player" else ""
    // A call without isLoadMore, which the pull indicator and the first load both use.
    val refresh = { viewModel.getUserSquareList(userId = userId, indexKey = index, returnStr = returnStr) }
    // The pull indicator follows the view model's isRefreshing flag, not local state.
    val pullRefreshState = rememberPullRefreshState(state.isRefreshing, refresh)

    // Runs the refresh again whenever the tab or the listed user changes.
    LaunchedEffect(index, userId) {
        refresh()
    }
    // Liked or unlocked squares elsewhere are updated in this list.
    LaunchedEffect(index) {
        SquareStatusListener(viewModel, index).run()
    }
    LaunchedEffect(listState) {
        // distinctUntilChanged stops repeated emissions of the same last index from sending the
        // same load-more check again.
        LastVisibleIndexFlow(snapshotFlow { listState.layoutInfo.visibleItemsInfo })
            .distinctUntilChanged()
            .collect(DynamicPageLoadMoreCollector(viewModel, index, scope, userId))
    }

    Box(
        modifier = Modifier
            .fillMaxSize()
            .pullRefresh(pullRefreshState)
    ) {
        // While the list is empty, no LazyColumn is composed, so only pull-to-refresh can load.
        // The Box keeps pullRefresh in both cases.
        if (state.list.isEmpty()) {
            EmptyView(text = "暫無動態~")
        } else {
            LazyColumn(
                state = listState,
                modifier = Modifier.fillMaxSize(),
                verticalArrangement = Arrangement.spacedBy(8.dpx)
            ) {
                // Actions that change a row get both this tab's index and the row's index.
                itemsIndexed(state.list) { itemIndex, item ->
                    DynamicItem(
                        userIdHint = userId,
                        square = item,
                        onItemClick = UserDetailClickHandler(context, item),
                        onLikeClick = LikeUserSquareAction(viewModel, item, index, itemIndex),
                        onUnlikeClick = UnlikeUserSquareAction(viewModel, item, index, itemIndex),
                        onDeleteClick = DeleteUserSquareAction(viewModel, index, itemIndex),
                        onFollowClick = FocusUserSquareAction(context, viewModel, index, itemIndex, item),
                        onReplyClick = ReplyUserSquareAction(viewModel, navController),
                        onMessageClick = ChatUserSquareAction(context)
                    )
                }
            }
        }
        // Both indicators are drawn over the list inside the Box: one at the top for refresh, one
        // at the bottom while loading more.
        PullRefreshIndicator(state.isRefreshing, pullRefreshState, Modifier.align(Alignment.TopCenter))
        LoadMoreAnimate(state.isLoadingMore, modifier = Modifier.align(Alignment.BottomCenter))
    }
}
