/*
 * Shows a paged list of call records with pull-to-refresh and scroll-triggered loading of further
 * pages, and draws one row per record. CallRecordScreen drives paging by writing flags and
 * pageIndex on the state object from model.getState() and then calling model.getCallRecordList().
 * The screen reads that state back to choose between an empty view, the list and its footers. A
 * refresh resets pageIndex to 1 and stamps model.timestamp, while reaching the end of the list
 * raises pageIndex by one for each change of the last visible index. CallRecordItem turns one
 * UserMessage.CallRecord into an avatar, name, optional badge, summary line and amount or card
 * label.
 */
package com.fentator.quwan.chat.ui.compose

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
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
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.pullrefresh.PullRefreshIndicator
import androidx.compose.material.pullrefresh.pullRefresh
import androidx.compose.material.pullrefresh.rememberPullRefreshState
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavHostController
import androidx.navigation.compose.rememberNavController
import com.blankj.utilcode.util.LogUtils
import com.drake.net.log.LogRecorder
import com.fentator.quwan.chat.socket.UserMessage
import com.fentator.quwan.chat.ui.theme.dpx
import com.fentator.quwan.chat.ui.theme.lightColor666666
import com.fentator.quwan.chat.ui.theme.lightTextColor
import com.fentator.quwan.chat.ui.theme.loginBrush
import com.fentator.quwan.chat.ui.theme.mainTextColor
import com.fentator.quwan.chat.ui.theme.spx
import com.fentator.quwan.chat.ui.views.EmptyView
import com.fentator.quwan.chat.ui.views.IntimacyHeadView
import com.fentator.quwan.chat.ui.views.LoadMoreAnimate
import com.fentator.quwan.chat.ui.views.LoadingFooter
import com.fentator.quwan.chat.ui.views.NoMoreTextFooter
import com.fentator.quwan.chat.ui.views.TitleBar
import com.fentator.quwan.chat.utils.ext.finish
import com.fentator.quwan.chat.utils.isPlayer
import com.fentator.quwan.chat.viewmodel.CallRecordViewModel
import com.fentator.quwan.im.chat.R
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch

/**
 * With the default arguments, the evaluation link navigates on a newly remembered controller
 * rather than on one supplied by the caller.
 */
@Composable
fun CallRecordScreen(
    controller: NavHostController = rememberNavController(),
    model: CallRecordViewModel = viewModel()
) {
    val context = LocalContext.current
    val state = rememberLazyListState()
    val scope = rememberCoroutineScope()
    // isLoadingMore is cleared and isRefreshing is set before the fetch, so the scroll listener
    // below, which checks both flags, cannot start a load-more while page 1 is being reloaded.
    val onRefresh: () -> Unit = {

        model.getState().isLoadingMore = false
        model.getState().isRefreshing = true
        model.timestamp = System.currentTimeMillis()
        model.getState().pageIndex = 1
        model.getCallRecordList()
    }
    // Runs once each time the screen enters composition. An empty list starts the first load; a
    // non-empty list is kept as it is, so returning to the screen does not reload it.
    LaunchedEffect(Unit) {
        if (model.getState().list.isEmpty()) {
            onRefresh()
        }
        // Clears a refreshing flag whose refresh started more than 5000 ms ago. Right after the
        // onRefresh call above, the timestamp is fresh and the difference is near 0, so the flag
        // stays set.
        if (System.currentTimeMillis() - model.timestamp > 5000) {
            model.getState().isRefreshing = false
        }
    }
    // The state takes isRefreshing on each recomposition to decide whether the spinner stays
    // shown; a pull gesture calls onRefresh and logs the event.
    val pullRefreshState = rememberPullRefreshState(model.getState().isRefreshing, {
        onRefresh()
        LogUtils.d("home: 下拉刷新")
    })
    // Emits the index of the last visible row whenever the layout changes; distinctUntilChanged
    // stops repeated layouts at the same position from firing more than one request.
    LaunchedEffect(state) {
        snapshotFlow { state.layoutInfo.visibleItemsInfo }
            .map { it.lastOrNull()?.index }
            .distinctUntilChanged()
            .collect { lastIndex ->
                val lastItemIndex = model.getState().list.lastIndex
                // Footer rows count in LazyColumn indices, so the check uses >= rather than ==.
                // Example: 20 records give lastItemIndex 19, and the next page is requested when
                // row 19, or the loading footer at 20, is last visible. With no visible rows
                // lastIndex is null and nothing happens.
                if (null != lastIndex && lastIndex >= lastItemIndex) {
                    // Three guards apply: no load-more already in flight, model.hasMoreX() still
                    // true, and no refresh running. If any one fails, this emission is skipped.
                    if (!model.getState().isLoadingMore && model.hasMoreX() && !model.getState().isRefreshing) {
                        scope.launch {
                            model.getState().isLoadingMore = true
                            // Example: after a refresh pageIndex is 1, and the first scroll to the
                            // end sets it to 2 before the fetch call.
                            model.getState().pageIndex++
                            model.getCallRecordList()
                        }
                    }
                }
            }
    }
    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(Color.White)
    ) {
        // The back action closes the host through context.finish. The evaluation link is added
        // only when isPlayer() returns false.
        TitleBar(
            title = "通話記錄",
            onBackClick = { context.finish() },
            rowEndContent = {
                if (!isPlayer()) {
                    Text(
                        modifier = Modifier
                            .clickable {
                                // Navigates by the route string "CallEvaluationScreen", which must
                                // match a destination registered on this controller's graph.
                                controller.navigate("CallEvaluationScreen")
                            }
                            .padding(0.dpx),
                        text = "通話評價",
                        style = TextStyle(
                            color = mainTextColor,
                            fontSize = 14.spx
                        ),
                        overflow = TextOverflow.Ellipsis,
                        maxLines = 1
                    )
                    Spacer(modifier = Modifier.width(12.dpx))
                }
            }
        )
        // pullRefresh on this outer box covers both the empty view and the list, and the two
        // indicators below are aligned on top of that content.
        Box(
            modifier = Modifier
                .fillMaxSize()
                .background(Color.White)
                .pullRefresh(pullRefreshState),
            contentAlignment = Alignment.TopStart
        ) {

            if (model.getState().list.isEmpty()) {
                // verticalScroll makes the empty view scrollable, so a pull gesture reaches the
                // pullRefresh modifier even when there are no rows.
                Box(
                    modifier = Modifier
                        .fillMaxSize()
                        .pullRefresh(pullRefreshState, enabled = true)
                        .verticalScroll(rememberScrollState()),
                    contentAlignment = Alignment.Center
                ) {
                    EmptyView(text = "暫無通話記錄~", iconRes = R.mipmap.ic_dynamic_blankpage)
                }
            } else {
                // The user cannot scroll while isLoadingMore is true, which holds the position
                // until the page arrives.
                LazyColumn(
                    modifier = Modifier.fillMaxSize(),
                    state = state,
                    contentPadding = PaddingValues(
                        horizontal = 0.dpx,
                        vertical = 10.dpx
                    ),
                    verticalArrangement = Arrangement.spacedBy(8.dpx),
                    userScrollEnabled = !model.getState().isLoadingMore,
                ) {
                    // Tapping a record opens the profile of the user it was with.
                    itemsIndexed(model.getState().list) { index, _ ->
                        CallRecordItemContent(model.getState().list, context)(this, index)
                    }
                    // The loading footer follows the records only during load-more. Because it is
                    // an extra item, it moves the last visible index one past the last record.
                    if (model.getState().isLoadingMore) {
                        item {
                            Row(
                                modifier = Modifier
                                    .fillParentMaxWidth()
                                    .padding(5.dpx),
                                horizontalArrangement = Arrangement.Center,
                                verticalAlignment = Alignment.CenterVertically
                            ) {
                                LoadingFooter()
                            }
                        }
                    }
                    // The end-of-list footer depends only on hasMoreX(), not on the loading flags.
                    if (!model.hasMoreX()) {
                        item {
                            Row(
                                modifier = Modifier
                                    .fillParentMaxWidth()
                                    .padding(5.dpx),
                                horizontalArrangement = Arrangement.Center,
                                verticalAlignment = Alignment.CenterVertically
                            ) {
                                NoMoreTextFooter()
                            }
                        }

                    }
                }
            }
            // Uses the same isRefreshing flag as the pull state, and is declared after the content
            // so it draws above it.
            PullRefreshIndicator(
                model.getState().isRefreshing,
                pullRefreshState,
                Modifier.align(Alignment.TopCenter)
            )
            // A second load-more indicator, pinned to the bottom edge and shown while
            // isLoadingMore is true.
            LoadMoreAnimate(
                model.getState().isLoadingMore,
                false,
                modifier = Modifier.align(Alignment.BottomCenter)
            )
        }
    }
}

/**
 * The default item is an empty protobuf message whose string fields are all empty. It renders the
 * fallback name, no badge, a voice and incoming summary, and the 視訊體驗卡 label. onItemClick defaults
 * to a no-op.
 */
@Composable
fun CallRecordItem(
    item: UserMessage.CallRecord = UserMessage.CallRecord.newBuilder().build(),
    onItemClick: (UserMessage.CallRecord) -> Unit = {}
) {
    val context = LocalContext.current
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .background(Color.White)
            .padding(horizontal = 16.dpx, vertical = 10.dpx)
    ) {
        // Only this row is clickable, not the outer column's padding, and a click hands the whole
        // record to onItemClick.
        Row(
            modifier = Modifier
                .clickable {
                    onItemClick.invoke(item)
                },
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // avatarFrameNo is passed as genderKey, and VIP decoration is always off here.
            IntimacyHeadView(
                avatarUrl = item.avatar,
                size = 40,
                level = item.intimacyLevel,
                genderKey = item.avatarFrameNo,
                isVip = false
            )
            Spacer(modifier = Modifier.width(10.dpx))
            Column(
                modifier = Modifier.weight(1f)
            ) {
                Row(
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    // An empty name falls back to 达人. A name longer than 6 characters is cut to 6
                    // and given an ellipsis, so "abcdefgh" becomes "abcdef…". Length counts UTF-16
                    // code units, so a surrogate pair counts as two.
                    var nickName = item.userName.ifEmpty {
                        "达人"
                    }
                    if (nickName.length > 6) {
                        nickName = nickName.substring(0, 6) + "…"
                    }
                    Text(
                        text = nickName,
                        color = mainTextColor,
                        fontSize = 14.spx,
                        fontWeight = FontWeight.Bold
                    )
                    // A callStatus of "0" adds the calling_now badge after the name; any other
                    // value, including empty, adds none.
                    if (item.callStatus == "0") {
                        Spacer(modifier = Modifier.width(5.dpx))
                        // When LogRecorder.enabled is true, the badge uses loginBrush with
                        // mainTextColor text; otherwise it uses a light gray gradient with white
                        // text.
                        Box(
                            modifier = Modifier
                                .clip(RoundedCornerShape(8.dpx))
                                .background(
                                    brush = if (LogRecorder.enabled) loginBrush else {
                                        Brush.horizontalGradient(
                                            listOf(
                                                lightTextColor,
                                                Color.LightGray
                                            )
                                        )
                                    },
                                    shape = RoundedCornerShape(8.dpx)
                                )
                                .padding(
                                    horizontal = 5.dpx,
                                    vertical = 1.dpx
                                ), contentAlignment = Alignment.Center
                        ) {
                            Text(
                                text = stringResource(R.string.calling_now),
                                color = if (LogRecorder.enabled) mainTextColor else Color.White,
                                fontSize = 10.spx,
                                fontWeight = FontWeight.Medium
                            )
                        }
                    }
                }
                Spacer(modifier = Modifier.height(5.dpx))
                // Joins the date, then 視訊 when callType is "2" or 語音 otherwise, then 呼出 when
                // callAct is "2" or 呼入 otherwise, then the seconds. Example: callType "2", callAct
                // "1" and callSeconds 35 give "<date> 視訊通話-呼入35秒".
                Text(
                    text = item.callDate + " " +
                            (if (item.callType == "2") "視訊" else "語音") + "通話-" +
                            (if (item.callAct == "2") "呼出" else "呼入") + item.callSeconds + "秒",
                    color = lightColor666666,
                    fontSize = 10.spx
                )
                // Shows callAmount when callAct is "1" or tryCardType is "0". Otherwise
                // tryCardType "3" selects 語聊體驗卡 and any other value selects 視訊體驗卡; for example,
                // callAct "2" with tryCardType "3" shows 語聊體驗卡.
                Text(
                    text = if (item.callAct == "1" || item.tryCardType == "0") {
                        item.callAmount
                    } else if (item.tryCardType == "3") "語聊體驗卡" else "視訊體驗卡",
                    color = mainTextColor,
                    fontSize = 14.spx
                )
            }
        }
    }
}
