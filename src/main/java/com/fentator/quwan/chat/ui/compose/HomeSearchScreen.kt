/*
 * Shows a player search page whose results arrive over the shared web socket rather than as a
 * return value. Typing, pull-to-refresh and scrolling near the list end all go through onSearch,
 * which sends a page request. The web socket listener then fills playerList and sets the paging
 * state. The remembered states here are the only link between outgoing requests and incoming
 * replies, so the isLoadingMore flag must be set before a request is sent: it decides whether the
 * reply replaces or extends the list.
 */
package com.fentator.quwan.chat.ui.compose

import androidx.activity.ComponentActivity
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.items
import androidx.compose.foundation.lazy.grid.rememberLazyGridState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.pullrefresh.PullRefreshIndicator
import androidx.compose.material.pullrefresh.pullRefresh
import androidx.compose.material.pullrefresh.rememberPullRefreshState
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.tooling.preview.Preview
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavHostController
import androidx.navigation.compose.rememberNavController
import com.blankj.utilcode.util.LogUtils
import com.fentator.quwan.chat.socket.ProtoMessageImpl
import com.fentator.quwan.chat.socket.UserMessage
import com.fentator.quwan.chat.socket.WebSocketEventType
import com.fentator.quwan.chat.socket.ObserveWebSocket
import com.fentator.quwan.chat.socket.parseProto
import com.fentator.quwan.chat.socket.responseContent
import com.fentator.quwan.chat.socket.sendPlayerListRequest
import com.fentator.quwan.chat.ui.theme.FunnyPlayTheme
import com.fentator.quwan.chat.ui.theme.colorF9F9F9
import com.fentator.quwan.chat.ui.theme.getDpx
import com.fentator.quwan.chat.ui.theme.getSpx
import com.fentator.quwan.chat.ui.theme.lightTextColor
import com.fentator.quwan.chat.ui.views.EmptyView
import com.fentator.quwan.chat.utils.isFemale
import com.fentator.quwan.chat.viewmodel.HomeViewModel
import com.fentator.quwan.im.chat.R
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch
import okio.ByteString

@Composable
fun HomeSearchScreen(navController: NavHostController, model: HomeViewModel = viewModel()) {
    // An empty key means "no search": onSearch sends nothing and clears the list instead.
    val searchKey = remember { mutableStateOf("") }
    val playerList = remember { mutableStateListOf<UserMessage.PlayerInfo>() }
    // Starts at 1 and is then overwritten by each reply's sortType, so later pages reuse the order
    // the server chose.
    val sortType = remember { mutableIntStateOf(1) }
    val pageIndex = remember { mutableIntStateOf(1) }
    val pageSize = 20
    // Size of the last page received; 0 stops further load-more requests until a reply brings
    // items.
    var lastSize = remember { mutableIntStateOf(0) }
    var isRefreshing = remember { mutableStateOf(false) }
    var isLoadingMore = remember { mutableStateOf(false) }
    val context = LocalContext.current
    val gridState = rememberLazyGridState()
    val scope = rememberCoroutineScope()

    //搜索变化
    val onSearch  = {
        if (searchKey.value != ""){
            // Only sends the request; results come back asynchronously through webSocketListener
            // below.
            sendPlayerListRequest(
                pageIndex.intValue,
                pageSize,
                searchKey.value,
                sortType = sortType.intValue,
                returnStr = "search"
            )
        }else{
            // Resets both flags here because no reply will arrive to clear them, which would leave
            // the refresh indicator spinning.
            isLoadingMore.value = false
            isRefreshing.value = false
            playerList.clear()
        }
    }

    //下拉刷新
    val onRefresh = { needRefresh : Boolean ->
        isLoadingMore.value = false
        isRefreshing.value = true
        pageIndex.intValue = 1
        onSearch.invoke()
    }

    // Adapter with no parameters, as rememberPullRefreshState expects.
    val onPullRefresh = {
        onRefresh.invoke(false)
    }

    val pullRefreshState = rememberPullRefreshState(refreshing = isRefreshing.value, onPullRefresh)

    //搜索词变化需要重新调用接口
    LaunchedEffect(searchKey.value) {
        // Runs on first composition and on every keystroke, each time restarting at page 1; on
        // first entry the key is empty, so it just clears the list.
        onRefresh.invoke(false)
    }
    //上拉加载更多
    LaunchedEffect(gridState) {
        // Only the index of the last visible item is tracked, so the flow emits when scrolling
        // changes that index, not when playerList grows.
        snapshotFlow { gridState.layoutInfo.visibleItemsInfo }
            // 仅在可见索引更改时处理
            .map { visibleItemsInfo -> visibleItemsInfo.lastOrNull()?.index }
            .distinctUntilChanged()
            .collect { lastVisibleIndex ->
                // 检查是否滚动到可见项的倒数第三个
                if (lastVisibleIndex != null && lastVisibleIndex >= playerList.size - 3 && !isLoadingMore.value && lastSize.intValue > 0) {
                    // Example: with 20 players loaded, seeing index 17 or higher sets
                    // isLoadingMore and moves pageIndex from 1 to 2 before requesting. The
                    // isLoadingMore check blocks a second request until the reply arrives.
                    scope.launch {
                        isLoadingMore.value = true
                        pageIndex.intValue += 1
                        onSearch.invoke()
                    }
                }
            }
    }
    //回调
    val webSocketListener: (WebSocketEventType, ByteString?) -> Unit = { _: WebSocketEventType, responseByte: ByteString? ->
        if (responseByte != null) {
            // Every socket message passes through here; only service 2301 replies are handled, and
            // others are ignored.
            responseContent(responseByte) { service, responseData ->
                if (service == 2301) {
                    isRefreshing.value = false
                    // The cast assumes the parser always yields a PlayerListResp_2301 for this
                    // service.
                    val resp = parseProto(responseData, ProtoMessageImpl<UserMessage.PlayerListResp_2301>(UserMessage.PlayerListResp_2301.parser())) as UserMessage.PlayerListResp_2301
                    // If the conversion throws, the value falls back to 1, matching the initial
                    // state.
                    sortType.intValue = try {
                        resp.sortType.toInt()
                    }catch (e: Exception){
                        1
                    }
                    // Takes the page number from the reply, so the next load-more adds one to the
                    // server's page rather than to the local count.
                    pageIndex.intValue=  try {
                        resp.page.toInt()
                    }catch (e: Exception){
                        1
                    }

                    // A refresh (isLoadingMore false) replaces the list, and a load-more appends
                    // to it; the flag is cleared right after this choice.
                    if(!isLoadingMore.value)
                        playerList.clear()
                    isLoadingMore.value = false
                    // An empty page sets this to 0, which turns off load-more.
                    lastSize.intValue = resp.playerInfosList.size
                    // Drops replies that arrive after the field was emptied, so a stale reply
                    // cannot refill a cleared list.
                    if (searchKey.value != "")
                        playerList.addAll(resp.playerInfosList)
                    // Every reply also goes to the view model, even when it is not shown here.
                    model.updatePlayerInfoList(resp.playerInfosList)
                    LogUtils.d("sync -> 首页列表返回："+resp)
                }
            }
        }
    }

    // Registers webSocketListener so that 2301 replies reach this screen.
    ObserveWebSocket(webSocketListener)

    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(colorF9F9F9),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        Spacer(modifier = Modifier.height(getDpx(30)))
        Row (
            verticalAlignment = Alignment.CenterVertically
        ){
            // Back closes the hosting activity directly; navController is not used.
            Icon(
                painter = painterResource(id = R.mipmap.ic_back),
                contentDescription = "Back",
                modifier = Modifier
                    .size(getDpx(48))
                    .clickable { if (context is ComponentActivity) context.finish() }
                    .padding(getDpx(12)),
                tint = Color.Unspecified
            )
            // The weight lets the search field take all the width left beside the back icon and
            // the end spacer.
            Row(
                modifier = Modifier
                    .weight(1f)
                    .height(getDpx(32))
                    .background(
                        Color.White,
                        shape = RoundedCornerShape(getDpx(50))
                    )
                    .padding(horizontal = getDpx(10)),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically
                ){
                Image(
                    contentDescription = "搜索",
                    painter = painterResource(id = R.mipmap.nav_search_default),
                    modifier = Modifier.height(getDpx(16)).width(getDpx(16))
                )
                Spacer(modifier = Modifier.width(getDpx(10)))
                // Each change writes searchKey, which restarts the LaunchedEffect above and sends
                // a new page-1 request.
                BasicTextField(
                    value = searchKey.value,
                    keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Text),
                    onValueChange = { searchKey.value = it },
                    modifier = Modifier
                        .fillMaxWidth()
                        .background(Color.Transparent),
                    textStyle = TextStyle(fontSize = getSpx(13)),
                    singleLine = true,
                    decorationBox = {innerTextField ->
                        if (searchKey.value.isEmpty()) {
                            // The hint shows only while the key is empty, drawn under the inner
                            // text field.
                            Text(stringResource(R.string.input_nickname_or_id) , color = lightTextColor, fontSize = getSpx(16))
                        }
                        innerTextField()
                    }
                )
            }
            Spacer(modifier = Modifier.width(getDpx(18)))
        }
        Spacer(modifier = Modifier.height(getDpx(10)))

        // The pullRefresh modifier wraps both the empty view and the grid, so pulling works in
        // either state.
        Box(
            modifier = Modifier
                .fillMaxSize()
                .padding(horizontal = getDpx(16))
                .pullRefresh(pullRefreshState)
        ) {
            //空展示
            if (playerList.isEmpty()) {
                // With an empty list the grid is not composed, so gridState sees no visible items
                // and no load-more fires.
                EmptyView()
            } else {
                LazyVerticalGrid(
                    columns = GridCells.Fixed(1),state = gridState
                ) {
                    // Both the item rows and the scroll trigger read playerList.
                    items(playerList){ playerInfo ->
                        HomePlayerListItem(playerInfo, context)
                    }
                    // The spinner is shown as an extra grid item only while a next page is being
                    // requested.
                    if (isLoadingMore.value) {
                        item {
                            Row(
                                modifier = Modifier
                                    .fillMaxWidth()
                                    .wrapContentHeight(),
                                horizontalArrangement = Arrangement.Center,
                                verticalAlignment = Alignment.CenterVertically
                            ) {
                                CircularProgressIndicator()
                            }
                        }
                    }
                }

            }
            // Drawn after the content so it sits above the list at the top centre.
            PullRefreshIndicator(
                isRefreshing.value,
                pullRefreshState,
                Modifier.align(Alignment.TopCenter)
            )
        }
    }

}

/**
 * Preview entry point that renders the real screen inside the app theme with a throwaway nav
 * controller and the default view model.
 */
@Composable
@Preview
fun HomeSearchScreen() {
    FunnyPlayTheme {
        HomeSearchScreen(navController = rememberNavController())
    }
}
