/*
 * Shows the system-message list with pull-to-refresh, a no-more footer and an empty state. It also
 * defines the card for one message and the lookup that decides where a message may lead. On first
 * composition the screen marks system messages read and fetches them. Pulling down calls the same
 * fetch, and each change in the last visible row index is sent to the view model. The list and the
 * refreshing, loading and has-more flags are all read from the view model during composition, so
 * the screen holds no list state of its own. canJumpAndPage turns a message type into a target
 * name and a flag, and SystemMessageItem uses that pair for its hint row and its click callback.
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
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.pullrefresh.PullRefreshIndicator
import androidx.compose.material.pullrefresh.pullRefresh
import androidx.compose.material.pullrefresh.rememberPullRefreshState
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavHostController
import androidx.navigation.compose.rememberNavController
import com.fentator.quwan.chat.socket.UserMessage
import com.fentator.quwan.chat.ui.theme.colorF9F9F9
import com.fentator.quwan.chat.ui.theme.dpx
import com.fentator.quwan.chat.ui.theme.lightColor666666
import com.fentator.quwan.chat.ui.theme.lightColor999999
import com.fentator.quwan.chat.ui.theme.mainColor
import com.fentator.quwan.chat.ui.theme.mainTextColor
import com.fentator.quwan.chat.ui.theme.spx
import com.fentator.quwan.chat.ui.views.EmptyView
import com.fentator.quwan.chat.ui.views.LoadMoreAnimate
import com.fentator.quwan.chat.ui.views.NoMoreTextFooter
import com.fentator.quwan.chat.ui.views.TitleBar
import com.fentator.quwan.chat.utils.ext.finish
import com.fentator.quwan.chat.viewmodel.BaseViewModel
import com.fentator.quwan.chat.viewmodel.SystemMessageViewModel
import com.fentator.quwan.im.chat.R
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch

// 定义一个名为SystemMessageScreen的函数，用于显示系统消息界面
@Composable
fun SystemMessageScreen(
    controller: NavHostController = rememberNavController(),
    model: SystemMessageViewModel = viewModel()
) {
    // Used by the back action and passed to every row builder.
    val context = LocalContext.current
    val listState = rememberLazyListState()
    // This scope is tied to this composition, so work launched on it is cancelled when the screen
    // leaves composition.
    val coroutineScope = rememberCoroutineScope()

    // refreshing is read from the model on every recomposition, so the spinner follows the view
    // model's flag. onRefresh reuses the fetch from the first load.
    val pullRefreshState = rememberPullRefreshState(
        refreshing = model.getState().isRefreshing,
        onRefresh = {
            model.fetchSystemMessages()
        }
    )

    // Keyed on Unit, this runs once when the screen enters composition, not on each recomposition.
    // Messages are marked read before the fetch starts.
    LaunchedEffect(Unit) {
        model.setSysMsgRead()
        model.fetchSystemMessages()
    }

    LaunchedEffect(listState) {
        // snapshotFlow emits whenever layout changes the visible rows. Each emission becomes the
        // index of the last visible row, or 0 if none is visible. Repeats are dropped, so with
        // rows 3 to 9 visible it sends 9, and scrolls that keep row 9 last send nothing. Each
        // index gets its own coroutine, so a suspending onScrollIndex does not hold up collection.
        snapshotFlow { listState.layoutInfo.visibleItemsInfo }
            .map { visible -> visible.lastOrNull()?.index ?: 0 }
            .distinctUntilChanged()
            .collect { last ->
                coroutineScope.launch { model.onScrollIndex(last) }
            }
    }

    Column(modifier = Modifier
        .fillMaxSize()
        .background(Color.White)
    ) {
        // Back calls finish with the context and does not pop the navigation controller.
        TitleBar(
            title = "系統訊息",
            showBack = true,
            onBackClick = { finish(context) }
        )
        // The pullRefresh modifier sits on the Box, so a drag in either branch below can trigger a
        // refresh.
        Box(modifier = Modifier
            .fillMaxSize()
            .background(colorF9F9F9)
            .pullRefresh(pullRefreshState)
        ) {
            // With an empty list the empty view replaces the list, and the refresh indicator is
            // drawn in both branches.
            if (model.getState().list.isNotEmpty()) {
                LazyColumn(
                    state = listState,
                    modifier = Modifier.fillMaxSize(),
                    contentPadding = PaddingValues(horizontal = 16.dpx, vertical = 10.dpx),
                    verticalArrangement = Arrangement.spacedBy(8.dpx)
                ) {
                    // The list is read once, so the item count and the rows come from the same
                    // state.
                    val list = model.getState().list
                    // The result of SystemMessageItemContent is called with this item scope and
                    // the row index. Each row therefore gets the whole list and its own position.
                    items(list.size) { SystemMessageItemContent(list, context, coroutineScope, controller)(this, it) }
                    // The footer is one extra item after the messages. With 20 messages it has
                    // index 20, and that index can reach onScrollIndex when the footer is the last
                    // visible row.
                    if (!model.hasMore()) {
                        item {
                            NoMoreTextFooter()
                        }
                    }
                }

                PullRefreshIndicator(refreshing = model.getState().isRefreshing, state = pullRefreshState, modifier = Modifier.align(Alignment.TopCenter))
                // The loading-more animation exists only in this branch, so it never shows over
                // the empty view.
                LoadMoreAnimate(visible = model.getState().isLoadingMore, modifier = Modifier.align(Alignment.BottomCenter))
            } else {
                // A LazyColumn wraps the empty view so that a drag here produces the nested scroll
                // events pullRefresh reacts to. fillParentMaxSize then centres the view in the
                // full viewport.
                LazyColumn(modifier = Modifier.fillMaxSize()) {
                    item {
                        Box(modifier = Modifier.fillParentMaxSize(), contentAlignment = Alignment.Center) {
                            EmptyView(text = "暫無系統訊息~", iconRes = R.mipmap.ic_dynamic_blankpage, iconColor = Color.Unspecified)
                        }
                    }
                }
                PullRefreshIndicator(refreshing = model.getState().isRefreshing, state = pullRefreshState, modifier = Modifier.align(Alignment.TopCenter))
            }
        }
    }
}

// 定义一个名为SystemMessageItem的函数，用于显示消息项
@Composable
fun SystemMessageItem(
    msg: UserMessage.SysMsg =
        UserMessage.SysMsg.newBuilder()
            .setTitle("系统通知").setBody("系统通知系统通知系统通知").build(),
    function: (String, String, Boolean) -> Unit = { _, _, _ -> }
) {
    val context = LocalContext.current
    // Recomputed on each recomposition from msgType. flag is true only when the type maps to a
    // non-empty target.
    val (page, flag) = canJumpAndPage(msg.msgType)
    // The whole card is clickable, and the callback runs even when flag is false, with an empty
    // page. The caller decides whether to act.
    Column (modifier = Modifier
        .fillMaxWidth()
        .clickable {
            function.invoke(page, msg.msgType, flag)
        },
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Text(text = msg.createDate, color = lightColor999999, fontSize = 10.spx)
        Row(
            verticalAlignment = Alignment.Top,
            modifier = Modifier
                .fillMaxWidth()
                .padding(top = 10.dpx)
        ) {
            Icon(painterResource(R.mipmap.ic_system_message), null,
                tint = Color.Unspecified,
                modifier = Modifier
                    .size(36.dpx)
            )
            Spacer(modifier = Modifier.width(8.dpx))
            Column (modifier = Modifier
                .background(Color.White, RoundedCornerShape(8.dpx))
                .padding(16.dpx)
                .weight(1f)
            ) {
                Text(
                    text = msg.title,
                    color = mainTextColor,
                    fontSize = 14.spx,
                    fontWeight = FontWeight.Bold
                )
                Spacer(modifier = Modifier.height(8.dpx))
                // Long bodies are cut to two lines and end with an ellipsis.
                Text(
                    text = msg.body,
                    fontSize = 12.spx,
                    color = lightColor666666,
                    maxLines = 2,
                    overflow = TextOverflow.Ellipsis
                )
                Spacer(modifier = Modifier.height(16.dpx))
                // The "點擊查看" hint row appears only for messages that have a target.
                if (flag) {
                    Row(modifier = Modifier
                        .fillMaxWidth()) {
                        Text(
                            text = "點擊查看",
                            fontSize = 12.spx,
                            color = mainColor,
                            modifier = Modifier.weight(1f)
                        )
                        Icon(painter = painterResource(R.mipmap.ic_arrow_right), contentDescription = null, tint = lightColor999999)
                    }
                }
            }
        }
    }
}

// 定义一个名为canJumpAndPage的函数，用于判断是否可以跳转到指定页面
fun canJumpAndPage(key: String?): Pair<String, Boolean> {
    // A null or empty type returns no target and skips building the map.
    if (key.isNullOrEmpty()) {
        return Pair("", false)
    }
    // The map is rebuilt on every call. A type that is missing from the map and a type mapped to
    // "" give the same result: no jump. One non-empty value is not a screen name, but it still
    // counts as a jump target.
    val map = mapOf(
        "FOCUS" to "FocusFansScreen",
        "MUTUAL_FOCUS" to "FocusFansScreen",
        "PLAYER_VERIFY_PASS" to "MePage",
        "USER_VERIFY_NOT_PASS" to "TalentApplyStatusScreen",
        "PLAYER_VERIFY_NOT_PASS" to "TalentApplyStatusScreen",
        "USER_VERIFY_PASS" to "",
        "NEW_USER_REGISTER" to "https://static.example/statics/2024/10/09/weiguixingwei_20241009181403A868.jpg",
        "FIRST_CHARGE_COINS" to "WalletScreen",
        "NOT_FIRST_CHARGE_COINS" to "WalletScreen",
        "PLAYER_ONLINE" to "UserHomePageDetailScreen",
        "SQUARE_TO_FANS" to "DynamicPage",
        "EVALUATE_THREE_STAR" to "UserEvaluateScreen",
        "EVALUATE_FOUR_STAR" to "UserEvaluateScreen",
        "EVALUATE_FIVE_STAR" to "UserEvaluateScreen",
        "INV_CODE_REWARD_COINS" to "WalletScreen",
        "INV_CODE_REWARD" to "WalletScreen",
        "INV_CODE_REWARD_2" to "WalletScreen",
        "RICH_LEVEL_UP" to "LevelExplainScreen",
        "SEND_COINS" to "WalletScreen",
        "REJECT_VERIFY_WITH_CONTENT" to "",
        "REJECT_VERIFY_NO_CONTENT" to "",
        "PAGE_CHARGE_COINS" to "WalletScreen",
        "SQUARE_LIKE" to "UserHomePageDetailScreen",
        "MAN_GET_REWARD" to "WalletScreen",
        "GIRL_GET_REWARD" to "WalletScreen",
        "SQUARE_DEL" to "",
        "SQUARE_PASS" to "",
        "SQUARE_REJECT" to "",
        "SQUARE_REJECT_WITH_REASON" to "",
        "USER_PAY_TO_SQUARE" to "UserHomePageDetailScreen",
        "SQUARE_TO_FANS" to "DynamicPage",
        "PAY_SQUARE_TO_FANS" to "DynamicPage",
        "BEAUTY_LEVEL_UP_TO_1" to "LevelExplainScreen",
        "BEAUTY_LEVEL_UP_TO_2" to "MePage",
        "BEAUTY_LEVEL_UP" to "LevelExplainScreen",
        "CHAT" to "ChatScreen"
    )
    val p = map[key]
    // Examples: "CHAT" gives ("ChatScreen", true), "SQUARE_PASS" gives ("", false), and an
    // unlisted type gives ("", false).
    return Pair(first = p ?: "", second = !(p.isNullOrEmpty()))
}
