/*
 * Renders one home tab's player list from HomeViewModel, whose state is keyed by the page number
 * as a string, with pull-to-refresh and scroll-driven loading of more pages. One LaunchedEffect
 * loads the first page whenever page changes. Another watches the index of the last visible item
 * and requests the next page when it reaches the list end. HomePlayerListItem draws each
 * PlayerInfoDB card. The two extension functions at the end reuse card pieces for search results
 * of type UserMessage.PlayerInfo, converting with toPlayerInfoDB where needed.
 */
package com.fentator.quwan.chat.ui.compose

import android.content.Context
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.BoxWithConstraintsScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.pullrefresh.PullRefreshIndicator
import androidx.compose.material.pullrefresh.pullRefresh
import androidx.compose.material.pullrefresh.rememberPullRefreshState
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.navigation.NavHostController
import com.fentator.quwan.chat.data.PlayerInfoDB
import com.fentator.quwan.chat.data.toPlayerInfoDB
import com.fentator.quwan.chat.socket.UserMessage
import com.fentator.quwan.chat.ui.item.HomeSubPageItemAlbumContent
import com.fentator.quwan.chat.ui.theme.blueTextColor2
import com.fentator.quwan.chat.ui.theme.dpx
import com.fentator.quwan.chat.ui.theme.lightColor666666
import com.fentator.quwan.chat.ui.theme.spx
import com.fentator.quwan.chat.ui.views.EmptyView
import com.fentator.quwan.chat.ui.views.IntimacyHeadView
import com.fentator.quwan.chat.ui.views.LoadMoreAnimate
import com.fentator.quwan.chat.ui.views.MediumButton
import com.fentator.quwan.chat.ui.views.OnlineStatus
import com.fentator.quwan.chat.ui.views.SexButton
import com.fentator.quwan.chat.utils.ext.toChatScreen
import com.fentator.quwan.chat.utils.ext.toTimeDifference
import com.fentator.quwan.chat.utils.ext.toTimestampInMillis
import com.fentator.quwan.chat.utils.ext.toUserDetailScreen
import com.fentator.quwan.chat.viewmodel.HomeViewModel
import com.fentator.quwan.im.chat.R
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.map

/**
 * 首页子页：第 page 个 tab 的玩家列表，下拉刷新，滑到底加载下一页。
 */
@Composable
fun HomeSubPage(
    navController: NavHostController,
    page: Int,
    viewModel: HomeViewModel
) {
    val context = LocalContext.current
    val state = viewModel.getState(page.toString())
    val listState = rememberLazyListState()
    // A pull reloads this page without the load-more flag, and the indicator follows the state's
    // isRefreshing.
    val pullRefreshState = rememberPullRefreshState(state.isRefreshing, { viewModel.getPlayerList(page) })

    LaunchedEffect(page) {
        viewModel.getPlayerList(page)
    }
    // listState is remembered, so this collector starts once; distinctUntilChanged stops repeated
    // layouts with the same last index from retriggering.
    LaunchedEffect(listState) {
        snapshotFlow { listState.layoutInfo.visibleItemsInfo }
            .map { it.lastOrNull()?.index }
            .distinctUntilChanged()
            .collect { last ->
                if (last != null && last >= state.list.lastIndex && !state.isLoadingMore && state.hasMore) {
                    viewModel.getPlayerList(page, true)
                }
            }
    }

    Box(
        modifier = Modifier
            .fillMaxSize()
            .pullRefresh(pullRefreshState)
    ) {
        // The Box keeps pullRefresh and both indicators whichever branch shows.
        if (state.list.isEmpty()) {
            EmptyView()
        } else {
            LazyColumn(
                state = listState,
                modifier = Modifier.fillMaxSize(),
                contentPadding = PaddingValues(horizontal = 15.dpx),
                verticalArrangement = Arrangement.spacedBy(10.dpx)
            ) {
                items(state.list) { item ->
                    HomePlayerListItem(item, context)
                }
            }
        }
        // Drawn after the content, so the refresh indicator sits over the list top and the
        // load-more animation over its bottom.
        PullRefreshIndicator(state.isRefreshing, pullRefreshState, Modifier.align(Alignment.TopCenter))
        LoadMoreAnimate(state.isLoadingMore, modifier = Modifier.align(Alignment.BottomCenter))
    }
}

/**
 * 首页玩家卡片：点击打开用户详情，「訊息」打开聊天。
 */
@Composable
fun HomePlayerListItem(item: PlayerInfoDB, context: Context) {
    // The whole padded card is tappable and opens the user detail screen, not a chat.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .background(Color.White, RoundedCornerShape(12.dpx))
            .clickable { context.toUserDetailScreen(item.playerId, false) }
            .padding(10.dpx)
    ) {
        IntimacyHeadView(item.avatar, 46, item.intimacyLevel)
        Spacer(modifier = Modifier.width(8.dpx))
        Column(modifier = Modifier.weight(1f)) {
            Row(verticalAlignment = Alignment.CenterVertically) {
                // An empty nickname shows "用戶" followed by the player id; weight(1f, false) lets a
                // long name shrink to an ellipsis without pushing the name to fill the row.
                Text(
                    text = item.nickName.ifEmpty { "用戶${item.playerId}" },
                    modifier = Modifier.weight(1f, false),
                    fontSize = 16.spx,
                    fontWeight = FontWeight.Bold,
                    color = Color.Black,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 1
                )
                Spacer(modifier = Modifier.width(5.dpx))
                // Sex "1" gets the ic_gender2 icon in blueTextColor2, and an empty age shows "18"
                // in both branches.
                if (item.sex == "1") {
                    SexButton(item.age.ifEmpty { "18" }, R.mipmap.ic_gender2, blueTextColor2)
                } else {
                    SexButton(item.age.ifEmpty { "18" })
                }
                Spacer(modifier = Modifier.width(6.dpx))
                (if (item.onLine == "1") "在綫" else item.lastLoginTime.toTimestampInMillis().toTimeDifference())?.let {
                    // Online players show "在綫"; otherwise the time since lastLoginTime is shown,
                    // and a null result from toTimeDifference leaves the status out.
                    OnlineStatus(it, item.onLine == "1")
                }
            }
            Spacer(modifier = Modifier.height(5.dpx))
            // Sex "1" shows only the constellation; others show height, constellation and career
            // joined by " | ", so height 170 starts with "170cm".
            Text(
                text = if (item.sex == "1") item.constellation else "${item.height}cm | ${item.constellation} | ${item.career}",
                fontSize = 12.spx,
                color = lightColor666666
            )
            Spacer(modifier = Modifier.height(8.dpx))
            Row(verticalAlignment = Alignment.Bottom) {
                // Without albums a weighted spacer takes the album's place, keeping the message
                // button at the right end.
                if (item.albums.isNotEmpty()) {
                    BoxWithConstraints(modifier = Modifier.weight(1f)) {
                        // The album content is a lambda on BoxWithConstraintsScope, invoked with
                        // this box as receiver so it can read the box's constraints.
                        HomeSubPageItemAlbumContent(item, context).invoke(this)
                    }
                    Spacer(modifier = Modifier.width(20.dpx))
                } else {
                    Spacer(modifier = Modifier.weight(1f))
                }
                MediumButton(text = "訊息", onClick = { context.toChatScreen(item.playerId) })
            }
        }
    }
}

/** 搜索结果中的玩家卡片 */
@Composable
fun LazyGridItemScope.HomePlayerListItem(playerInfo: UserMessage.PlayerInfo, context: Context) =
    HomeSearchPlayerItem(listOf(playerInfo), context).Item(this, 0)

/** 搜索结果卡片的相册列 */
@Composable
fun BoxWithConstraintsScope.HomeSearchAlbumContent(item: UserMessage.PlayerInfo, context: Context) =
    HomeSubPageItemAlbumContent(item.toPlayerInfoDB(), context).invoke(this)
