/*
 * Shows a tabbed list of experience cards, with one page per tab, each page loading, refreshing
 * and paging its own list through the shared ExperienceViewModel. The tab row and the
 * HorizontalPager share one pager state: tapping a tab scrolls the pager, and the pager's current
 * page picks the highlighted tab. Each page looks up its loading flags and card list with its page
 * index as a string key, so pages with different indices keep separate state inside the one model.
 * Pull-to-refresh and scrolling near the end both call getTryCardList, with the boolean choosing a
 * fresh load (false) or an appended page (true). Each card works out a status from its used and
 * exp fields, and that status picks its colours, its extra date line, and whether it shows a use
 * button or a stamp image.
 */
package com.fentator.quwan.chat.ui.compose

import androidx.compose.foundation.Image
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
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.pullrefresh.PullRefreshIndicator
import androidx.compose.material.pullrefresh.pullRefresh
import androidx.compose.material.pullrefresh.rememberPullRefreshState
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavHostController
import androidx.navigation.compose.rememberNavController
import com.blankj.utilcode.util.LogUtils
import com.fentator.quwan.chat.socket.UserMessage
import com.fentator.quwan.chat.ui.theme.ColorF9F9F9
import com.fentator.quwan.chat.ui.theme.LightColor999999
import com.fentator.quwan.chat.ui.theme.LightColorF6F6F6
import com.fentator.quwan.chat.ui.theme.MainTextColor
import com.fentator.quwan.chat.ui.theme.TextColorB2B2B2
import com.fentator.quwan.chat.ui.theme.getDpx
import com.fentator.quwan.chat.ui.theme.getSpx
import com.fentator.quwan.chat.ui.views.EmptyView
import com.fentator.quwan.chat.ui.views.LoadingFooter
import com.fentator.quwan.chat.ui.views.MediumButton
import com.fentator.quwan.chat.ui.views.TitleBar
import com.fentator.quwan.chat.utils.ext.finish
import com.fentator.quwan.chat.utils.ext.toChatScreen
import com.fentator.quwan.chat.viewmodel.ExperienceViewModel
import com.fentator.quwan.im.chat.R
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch

@Composable
fun ExperienceScreen(
    controller: NavHostController = rememberNavController(),
    model: ExperienceViewModel = viewModel()
) {

    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    val item = remember {
        // The three tab labels; the pager's page count is read from this list's size, so each
        // label added here also adds a page.
        mutableStateOf(listOf("全部", "已使用", "已過期"))
    }
    // Starts on page 0; the page-count lambda is read again whenever the list state changes.
    val pagerState = rememberPagerState(0) { item.value.size }
    Column(
        modifier = Modifier.fillMaxSize().background(Color.White),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        TitleBar(
            title = stringResource(R.string.my_experience),
            showBack = true,
            onBackClick = {
                finish(context)
            }
        )
        // 選項卡
        Row(
            modifier = Modifier.fillMaxWidth().padding(vertical = getDpx(10)),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // A tab's text uses MainTextColor only when its index equals pagerState.currentPage,
            // so the highlight follows swipes as well as taps.
            item.value.forEachIndexed { index, title ->
                Text(
                    text = title,
                    modifier = Modifier
                        .weight(1f)
                        .clickable {               // 滑動
                            // scrollToPage suspends and jumps with no animation, so it must run in
                            // the remembered composition scope rather than directly in the click
                            // handler.
                            scope.launch { pagerState.scrollToPage(index) }
                        },
                    textAlign = TextAlign.Center,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 1,
                    style = TextStyle(
                        color = if (pagerState.currentPage == index) {
                            MainTextColor
                        } else {
                            LightColor999999
                        },
                        fontSize = getSpx(16)
                    )
                )
            }
        }
        // weight(1f) gives the pager all the height left under the title bar and tab row; each
        // page gets its own ExperienceChild keyed by the page index.
        HorizontalPager(
            modifier = Modifier.weight(1f),
            state = pagerState,
        ) { index ->
            ExperienceChild(index, model)
        }
    }
}

@Composable
internal fun ExperienceChild(
    index: Int = 0,
    model: ExperienceViewModel
) {

    val listState = rememberLazyListState()
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    // Requests the first page when this tab's state is not marked as first-loaded; because the
    // call sits directly in composition, it is issued again on each recomposition until the model
    // sets isFirstLoad.
    if (!model.getState(index.toString()).isFirstLoad) {
        model.getTryCardList(index, false)
    }
    // The refreshing flag comes from this tab's state, so the indicator stays visible until the
    // model clears isRefreshing after the reload.
    val pullState = rememberPullRefreshState(
        refreshing = model.getState(index.toString()).isRefreshing,
        onRefresh = {
            model.getTryCardList(index, false)
            LogUtils.d("sync -> 下拉刷新Index:$index")
        }
    )
    // 滑动到底部去加载更多
    LaunchedEffect(listState) {
        // Emits the index of the last visible row whenever the layout changes;
        // distinctUntilChanged stops repeated requests while that index holds still. For example,
        // with 10 cards and row 9 visible, 9 + 1 >= 10 requests more; footer rows count too, so
        // reaching index 10 also passes the check.
        snapshotFlow { listState.layoutInfo.visibleItemsInfo }
            .map { visibleItemsInfo -> visibleItemsInfo.lastOrNull()?.index }
            .distinctUntilChanged()
            .collect { lastIndex ->
                if (lastIndex != null && lastIndex + 1 >= model.getState(index.toString()).list.size) {
                    // Runs in the composable's scope, so it is cancelled when this page leaves
                    // composition.
                    scope.launch { model.getTryCardList(index, true) }
                }
            }
    }
    // pullRefresh on the outer Box means the gesture works both over the list and over the empty
    // view.
    Box(
        Modifier
            .fillMaxSize()
            .background(LightColorF6F6F6)
            .pullRefresh(pullState),
        Alignment.TopStart
    ) {
        // The LazyColumn holding listState exists only when cards are present, so the load-more
        // check can fire only after the first data arrives.
        if (model.getState(index.toString()).list.isNotEmpty()) {
            LazyColumn(
                state = listState,
                contentPadding = PaddingValues(horizontal = getDpx(0), vertical = getDpx(5)),
                modifier = Modifier.fillMaxSize()
            ) {
                // Read inside the list builder so the items follow the latest list held in the
                // model.
                val cardList = model.getState(index.toString()).list
                itemsIndexed(cardList) { _, card ->
                    ExperienceScreenItem(
                        card = card,
                        function = {
                            context.toChatScreen(card.chatId)
                        }
                    )
                }
                // The loading footer is added as one more row after the cards while an append is
                // in progress.
                if (model.getState(index.toString()).isLoadingMore) {
                    item {
                        LoadingFooter()
                    }
                }
                // When the model reports no further pages, a spaced end-of-list label is appended
                // instead, after any loading footer.
                if (!model.hasMore(index.toString())) {
                    item {
                        Spacer(modifier = Modifier.height(getDpx(10)))
                        Box(
                            modifier = Modifier.fillMaxWidth(),
                            contentAlignment = Alignment.Center
                        ) {
                            Text(
                                text = "沒有更多了",
                                style = TextStyle(
                                    fontSize = getSpx(12),
                                    color = TextColorB2B2B2
                                )
                            )
                        }
                    }
                }
            }
        } else {
            // Shown for an empty list, including before the first load returns.
            EmptyView("暫無體驗卡~", R.mipmap.ic_dynamic_blankpage, iconColor = Color.Unspecified)
        }
        // Placed last in the Box so it draws above the list, centred at the top.
        PullRefreshIndicator(
            refreshing = model.getState(index.toString()).isRefreshing,
            state = pullState,
            modifier = Modifier.align(Alignment.TopCenter)
        )
    }
}

/**
 * 体验卡Item
 * @param card TryCard  体验卡信息
 * @param function Function0<Unit> 使用按钮回调方法
 */
@Composable
fun ExperienceScreenItem(
    card: UserMessage.TryCard = UserMessage.TryCard.newBuilder().build(),
    function: () -> Unit = {}
) {
    // 体验卡状态  0：未使用 1：已使用 2：已過期
    val status = if (card.used != "0" || card.exp != "0") {
        // Reached only when used or exp is not "0". Traced cases: used "0" with exp "1" gives 2
        // (expired); used "1" gives 1 whatever exp is, so a used card never shows as expired; any
        // other pair, such as used "0" with exp "2", falls back to 0 (unused).
        if (card.used == "0" && card.exp == "1") {
            2
        } else if (card.used == "1") {
            1
        } else {
            0
        }
    } else {
        0
    }
    // Each item has its own 15dp side padding and 10dp top spacer, so the list's contentPadding
    // only adds the 5dp above and below.
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .background(ColorF9F9F9)
            .padding(horizontal = getDpx(15)),
        Arrangement.Top,
        Alignment.Start
    ) {
        // Spaces consecutive cards apart, because the list adds no spacing between items.
        Spacer(modifier = Modifier.height(getDpx(10)))
        // 具体内容
        Box(
            modifier = Modifier.fillMaxWidth(),
            contentAlignment = Alignment.CenterEnd
        ) {
            // 内容卡片
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .clip(RoundedCornerShape(getDpx(12)))
                    .background(if (status == 0) Color.White else ColorF9F9F9)
                    .padding(getDpx(14))
                ,
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                // 体验卡名称
                Text(
                    text = card.title,
                    color = if (status == 0) MainTextColor else TextColorB2B2B2,
                    fontSize = getSpx(16),
                    fontWeight = FontWeight.Medium
                )
                // For unused cards (status 0) the card background is white and the text is darker;
                // used or expired cards get the grey background and lighter text.
                Spacer(modifier = Modifier.height(getDpx(4)))
                // 有效期
                Text(
                    text = if (card.expDay == "0") "有效期：无限期" else {
                        "有效期：${card.expDay}天"
                    },
                    color = if (status == 0) LightColor999999 else TextColorB2B2B2,
                    fontSize = getSpx(12)
                )
                // An expDay of "0" is shown as an unlimited validity; any other value is shown as
                // a count of days.
                Spacer(modifier = Modifier.height(getDpx(20)))
                // 领取时间
                Text(
                    text = "获得时间：${card.obtainDate}",
                    color = if (status == 0) LightColor999999 else TextColorB2B2B2,
                    fontSize = getSpx(12)
                )
                // Used and expired cards get one more line: the use date for status 1, the expiry
                // date for status 2.
                if (status != 0) {
                    Spacer(modifier = Modifier.height(getDpx(2)))
                    Text(
                        text = if (status == 1) "使用时间：${card.useDate}" else "過期时间：${card.expDate}",
                        color = LightColor999999,
                        fontSize = getSpx(12)
                    )
                }
            }
            // The parent Box aligns to CenterEnd, so the button or stamp sits over the card's
            // right edge, centred vertically.
            if (status == 0) {
                Box(
                    modifier = Modifier.padding(end = getDpx(12)),
                    contentAlignment = Alignment.TopStart
                ) {
                    // Only unused cards show the button, and tapping it calls the function passed
                    // in, which the list uses to open chat with card.chatId.
                    MediumButton(
                        stringResource(R.string.use_experience),
                        paddingHeight = 6,
                        onClick = function
                    )
                }
            } else {
                // Status 1 shows the used stamp and status 2 the overdue stamp, each at a fixed
                // 66dp square.
                Image(
                    painter = painterResource(id = if (status == 1) R.mipmap.card_icon_used else R.mipmap.card_icon_overdue),
                    contentDescription = null,
                    modifier = Modifier
                        .height(getDpx(66))
                        .width(getDpx(66)),
                    contentScale = ContentScale.Fit
                )
            }
        }
    }
}
