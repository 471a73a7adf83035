/*
 * Shows the list of visitors who viewed the current user, with pull-to-refresh and loading more on
 * scroll, all backed by WhoViewedMeViewModel. WhoViewedMeScreen reads everything through
 * model.getState(): the visitor list, isRefreshing and isLoadingMore decide which body is drawn,
 * whether the refresh indicator spins and which footers appear. The first load, the pull gesture
 * and scrolling near the end all call getVisitList, with true passed only for loading more. Each
 * row is drawn by ViewUserItem, which lays out avatar, name, sex and age badge, level icon, last
 * visit time and online status, and passes the visitor to a click callback.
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
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.pullrefresh.PullRefreshIndicator
import androidx.compose.material.pullrefresh.pullRefresh
import androidx.compose.material.pullrefresh.rememberPullRefreshState
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavHostController
import androidx.navigation.compose.rememberNavController
import com.fentator.quwan.chat.socket.UserMessage
import com.fentator.quwan.chat.ui.theme.blueTextColor2
import com.fentator.quwan.chat.ui.theme.getDpx
import com.fentator.quwan.chat.ui.theme.getSpx
import com.fentator.quwan.chat.ui.theme.lightColor999999
import com.fentator.quwan.chat.ui.theme.mainTextColor
import com.fentator.quwan.chat.ui.views.EmptyView
import com.fentator.quwan.chat.ui.views.IntimacyHeadView
import com.fentator.quwan.chat.ui.views.LoadMoreAnimate
import com.fentator.quwan.chat.ui.views.LoadingFooter
import com.fentator.quwan.chat.ui.views.NoMoreTextFooter
import com.fentator.quwan.chat.ui.views.OnlineStatus
import com.fentator.quwan.chat.ui.views.SexButton
import com.fentator.quwan.chat.ui.views.TitleBar
import com.fentator.quwan.chat.utils.ext.finish
import com.fentator.quwan.chat.utils.ext.toTimeDifference
import com.fentator.quwan.chat.utils.ext.toTimeDifferenceAll
import com.fentator.quwan.chat.utils.ext.toTimestampInMillis
import com.fentator.quwan.chat.utils.ext.truncateText
import com.fentator.quwan.chat.utils.getUserLevelIcon
import com.fentator.quwan.chat.viewmodel.WhoViewedMeViewModel
import com.fentator.quwan.im.chat.R
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch

/**
 * Screen entry point; the controller parameter is not read in the body, and leaving the screen
 * goes through context.finish() instead.
 */
@Composable
fun WhoViewedMeScreen(
    controller: NavHostController = rememberNavController(),
    model: WhoViewedMeViewModel = viewModel(),
) {
    val context = LocalContext.current
    val lazyListState = rememberLazyListState()
    val scope = rememberCoroutineScope()

    // Shared by the first load and the pull gesture; calling getVisitList without the load-more
    // flag asks for a fresh first page.
    val onRefresh: () -> Unit = {
        model.getVisitList() // 调用获取访客列表的方法
    }

    // Keyed on Unit, so it runs once when the screen enters composition; the empty check skips the
    // fetch when the ViewModel from viewModel() already holds visitors.
    LaunchedEffect(Unit) {
        if (model.getState().list.isEmpty()) onRefresh()
    }

    // Turns the list layout into a flow of the last visible index; distinctUntilChanged fires the
    // check once per new index instead of on every layout pass. With 20 items lastIndex is 19, so
    // loading more starts once item 13 or later is the last one visible. With 3 items the
    // threshold is -4, so any visible row triggers it.
    LaunchedEffect(lazyListState) {
        snapshotFlow { lazyListState.layoutInfo.visibleItemsInfo }
            .map { visibleItems -> visibleItems.lastOrNull()?.index }
            .distinctUntilChanged()
            .collect { lastVisibleIndex ->
                if (lastVisibleIndex != null && lastVisibleIndex >= model.getState().list.lastIndex - 6) {
                    scope.launch {
                        model.getVisitList(true) // 加载更多数据
                    }
                }
            }
    }

    // refreshing is bound to the ViewModel flag, so the indicator follows isRefreshing rather than
    // the gesture alone.
    val pullRefreshState = rememberPullRefreshState(
        refreshing = model.getState().isRefreshing,
        onRefresh = { onRefresh() }
    )

    Column(modifier = Modifier
        .fillMaxSize()
        .background(Color.White)) {
        // 标题栏
        TitleBar(
            title = stringResource(R.string.who_viewed_me),
            showBack = true,
            onBackClick = { context.finish() }
        )

        // pullRefresh sits on the outer box, so both the empty view and the list react to the pull
        // gesture. The indicator and the load-more animation are drawn over the content, at the
        // top and bottom.
        Box(
            modifier = Modifier
                .fillMaxSize()
                .background(Color.White)
                .pullRefresh(pullRefreshState),
            contentAlignment = Alignment.TopStart
        ) {
            // The empty branch also shows while the first fetch is running. verticalScroll makes
            // the box scrollable so the pull gesture still reaches pullRefresh when there is no
            // list to drag.
            if (model.getState().list.isEmpty()) {
                Box(
                    modifier = Modifier
                        .fillMaxSize()
                        .pullRefresh(pullRefreshState)
                        .verticalScroll(rememberScrollState()),
                    contentAlignment = Alignment.Center
                ) {
                    EmptyView("暫無記錄~", R.mipmap.ic_dynamic_blankpage, textColor = Color.Unspecified)
                }
            } else {
                // Scrolling is switched off while isLoadingMore is true, which holds the position
                // until the next page and the loading footer settle.
                LazyColumn(
                    modifier = Modifier.fillMaxSize(),
                    state = lazyListState,
                    contentPadding = PaddingValues(getDpx(0), getDpx(10)),
                    verticalArrangement = Arrangement.spacedBy(getDpx(8)),
                    userScrollEnabled = !model.getState().isLoadingMore
                ) {
                    // remember(context) keeps one UserClickHandler per context instead of building
                    // a new one for each row on every recomposition. That instance is passed as
                    // each row's onClick.
                    itemsIndexed(model.getState().list) { _, visitor ->
                        ViewUserItem(visitor, remember(context) { UserClickHandler(context) })
                    }
                    // Both footers can show at the same time if a load is running while hasMoreX()
                    // reports no further pages.
                    if (model.getState().isLoadingMore) item { LoadingFooter() }
                    if (!model.hasMoreX()) item { NoMoreTextFooter() }
                }
            }

            // 显示刷新指示器
            PullRefreshIndicator(
                refreshing = model.getState().isRefreshing,
                state = pullRefreshState,
                modifier = Modifier.align(Alignment.TopCenter)
            )
            
            // 加载更多动画
            LoadMoreAnimate(model.getState().isLoadingMore, modifier = Modifier.align(Alignment.BottomCenter))
        }
    }
}

/**
 * 用户项组件
 */
@Composable
fun ViewUserItem(
    visitor: UserMessage.Visitor = UserMessage.Visitor.newBuilder().build(),
    onClick: (UserMessage.Visitor) -> Unit = {}
) {
    val context = LocalContext.current

    Column(
        modifier = Modifier
            .fillMaxWidth()
            .background(Color.White)
            .padding(horizontal = getDpx(16), vertical = getDpx(10))
    ) {
        // Only this inner row is clickable, so taps on the outer column's padding do not call
        // onClick.
        Row(
            modifier = Modifier.clickable {
                onClick(visitor) // 回传访客数据
            },
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically
        ) {
            IntimacyHeadView(
                avatarUrl = visitor.avatar,
                size = 52,
                level = visitor.intimacyLevel,
                genderKey = visitor.avatarFrameNo
            )

            Spacer(
                Modifier.width(
                    getDpx(
                        10
                    )
                )
            )
            // weight(1f) gives the name and time column all the leftover width, which pushes the
            // online status column to the right edge.
            Column(
                Modifier
                    .weight(1f),
                verticalArrangement = Arrangement.spacedBy(getDpx(8))
            ) {
                Row(verticalAlignment = Alignment.CenterVertically) {
                    Text(
                        text = visitor.nickName.truncateText(6),
                        color = mainTextColor,
                        fontSize = getSpx(14),
                        fontWeight = FontWeight.Bold
                    )
                    Spacer(Modifier.width(getDpx(5)))
                    // 性别年龄组件
                    when {
                        // Sex "0" uses SexButton's default icon and color, and "1" uses ic_gender2
                        // with blueTextColor2. Any other value draws no badge. An empty age shows
                        // as "18".
                        visitor.sex == "0" -> SexButton(visitor.age.ifEmpty { "18" })
                        visitor.sex == "1" -> {
                            SexButton(
                                visitor.age.ifEmpty { "18" },
                                R.mipmap.ic_gender2,
                                blueTextColor2
                            )
                        }
                    }

                    // Null sex, richLevel and beautyLevel fall back to "0" before the icon is
                    // picked. Color.Unspecified keeps the icon's own colors instead of tinting it.
                    Icon(
                        painter = painterResource(getUserLevelIcon(visitor.sex?:"0", visitor.richLevel ?: "0", visitor.beautyLevel?:"0")),  // 用户等级图标
                        contentDescription = null,
                        modifier = Modifier
                            .padding(
                                start = getDpx(
                                    5
                                )
                            )
                            .height(getDpx(18)),
                        tint = Color.Unspecified
                    )
                }

                // lastVisitTime is turned into milliseconds, then into relative text, and the
                // viewed-you suffix is added after it.
                Text(
                    text = visitor.lastVisitTime.toTimestampInMillis()
                        .toTimeDifferenceAll(true) + "看過你",
                    color = lightColor999999,
                    fontSize = getSpx(10)
                )
            }

            // 在线状态图标
            Column(
                verticalArrangement = Arrangement.spacedBy(getDpx(8)),
                horizontalAlignment = Alignment.End
            ) {
                // onLine "1" shows the localized online label. Any other value shows the time
                // since lastLoginTime. If that result is null, no status is drawn.
                val status = if (visitor.onLine == "1") {
                    stringResource(R.string.online)
                } else {
                    visitor.lastLoginTime.toTimestampInMillis().toTimeDifference()
                }
                status?.let {
                    OnlineStatus(
                        it,
                        visitor.onLine == "1"
                    )
                }
            }
        }
    }
}
