/*
 * Renders a wallet screen and its transaction-record lists with Jetpack Compose. WalletScreen
 * reads the balance from AppConfig.userInfo, showing diamonds and a withdrawal button when
 * isFemale() is true and coins and a deposit button otherwise, and hosts a two-tab HorizontalPager
 * whose pages are drawn by WalletPage. RefreshableListOfficial shows the records of one numeric
 * type from WalletViewModel as a lazy list with pull-to-refresh and load-more, reading per-type
 * state through getState(type.toString()) and asking for pages through getWalletList.
 * WalletRecordItem draws one UserMessage.WalletRecord as a row with title, status tips, order
 * number, signed amount and date. State lives in the view model and AppConfig, and the composables
 * read it and call the model to load or refresh.
 */
package com.fentator.quwan.chat.ui.compose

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
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.pullrefresh.PullRefreshIndicator
import androidx.compose.material.pullrefresh.pullRefresh
import androidx.compose.material.pullrefresh.rememberPullRefreshState
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavHostController
import androidx.navigation.compose.rememberNavController
import com.blankj.utilcode.util.LogUtils
import com.fentator.quwan.chat.config.AppConfig
import com.fentator.quwan.chat.socket.UserMessage
import com.fentator.quwan.chat.ui.theme.colorF9F9F9
import com.fentator.quwan.chat.ui.theme.getDpx
import com.fentator.quwan.chat.ui.theme.getSpx
import com.fentator.quwan.chat.ui.theme.lightColor999999
import com.fentator.quwan.chat.ui.theme.lightTextColor
import com.fentator.quwan.chat.ui.theme.mainColor
import com.fentator.quwan.chat.ui.theme.mainTextColor
import com.fentator.quwan.chat.ui.theme.redMsgColor
import com.fentator.quwan.chat.ui.views.EmptyView
import com.fentator.quwan.chat.ui.views.LoadMoreAnimate
import com.fentator.quwan.chat.ui.views.MainButton
import com.fentator.quwan.chat.ui.views.TitleBar
import com.fentator.quwan.chat.utils.isFemale
import com.fentator.quwan.chat.utils.twSymbol
import com.fentator.quwan.chat.utils.ext.finish
import com.fentator.quwan.chat.utils.ext.formatWithComma
import com.fentator.quwan.chat.utils.ext.toScreen
import com.fentator.quwan.chat.viewmodel.WalletViewModel
import com.fentator.quwan.im.chat.R
import kotlinx.coroutines.launch

/**
 * The controller and model defaults let the screen be called with no arguments; viewModel()
 * returns the same WalletViewModel for the same owner, so WalletPage and this screen share one
 * model.
 */
@Composable
fun WalletScreen(
    controller: NavHostController = rememberNavController(),
    model: WalletViewModel = viewModel()
) {

    // The context is used both to close the screen from the title bar and to navigate to the
    // withdrawal or deposit screen.
    val context = LocalContext.current
    // 定义页面
    val pages = if (isFemale()) listOf("鑽石明細", "提領記錄") else listOf("金幣明細", "儲值記錄")
    // pageCount is a lambda, so the pager always has as many pages as the pages list, which is two
    // in both branches.
    val pagerState = rememberPagerState(
        pageCount = { pages.size }
    )
    // This scope belongs to the composition, so refresh and tab-scroll coroutines started from it
    // are cancelled when the screen leaves the composition.
    val coroutineScope = rememberCoroutineScope()


    // 下拉刷新显示对象
    val isRefreshing = remember { mutableStateOf(false) }
    // The refreshing flag passed in is read from isRefreshing on every recomposition, and the
    // indicator below shows the same value.
    val pullRefreshState = rememberPullRefreshState(
        refreshing = isRefreshing.value,
        // 松开手执行
        onRefresh = {
            coroutineScope.launch{
                // refreshState is launched in a coroutine because it is called from the onRefresh
                // callback, which is not a suspend context.
                model.refreshState()
            }
            LogUtils.d("onRefresh: 下拉刷新錢包")
        },
    )

    // Keyed on model, getMyInfo runs once when the screen enters composition and again only if a
    // different model instance is passed in, not on every recomposition.
    LaunchedEffect(model) {
        model.getMyInfo()
    }

    // 主体
    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(colorF9F9F9),
        contentAlignment = Alignment.TopStart
    ) {

        // The header image is drawn first in the Box, so the title bar and balance card that
        // follow are laid on top of it.
        Image(
            painter = painterResource(id = R.mipmap.bg_wallet_head),
            contentDescription = "背景",
            modifier = Modifier.fillMaxWidth(),
            contentScale = ContentScale.FillWidth
        )

        // Title bar first, then a column that holds the balance card, the tab row and the pager.
        Column(
            modifier = Modifier
                .fillMaxSize(),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {

            // 标题
            TitleBar(
                title = "我的錢包",
                onBackClick = {
                    context.finish()
                },
            )

            // The pager at the end of this column takes weight(1f), so the record lists get
            // whatever height is left after the card and tabs.
            Column(
                modifier = Modifier
                    .fillMaxSize(),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.CenterHorizontally
            ) {

                // Pull-to-refresh is bound only to this Box around the balance card, so pulling
                // here refreshes the balance and not the record lists below.
                Box(
                    modifier = Modifier
                        .fillMaxWidth()
                        .pullRefresh(pullRefreshState),
                    contentAlignment = Alignment.TopStart
                ) {

                    // verticalScroll lets the card area take the drag gesture that pullRefresh
                    // needs even though its content does not overflow.
                    Column(
                        modifier = Modifier
                            .fillMaxWidth()
                            .verticalScroll(rememberScrollState())
                            .padding(top = getDpx(20), bottom = getDpx(20)),
                        horizontalAlignment = Alignment.CenterHorizontally
                    ) {

                        // The card is 90% of the width and clipped to rounded corners; the 40dp
                        // top padding pushes it below the header image's upper part.
                        Card(
                            modifier = Modifier
                                .fillMaxWidth(0.9f)
                                .padding(top = getDpx(40))
                                .clip(RoundedCornerShape(getDpx(16))),
                            colors = CardDefaults.cardColors(containerColor = Color.White),
                            elevation = CardDefaults.cardElevation(defaultElevation = getDpx(0))
                        ) {

                            Column(
                                modifier = Modifier.padding(horizontal = getDpx(16), vertical = getDpx(20)).fillMaxWidth(),
                                horizontalAlignment = Alignment.CenterHorizontally
                            ) {
                                // The icon and the number follow isFemale(): diamond icon with the
                                // diamond balance, or gold icon with the coin balance.
                                Row(verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.Start) {
                                    Image(
                                        painter = painterResource(id = if(isFemale()) R.mipmap.ic_diamond else R.mipmap.icon_gold),
                                        contentDescription = "钻石图标",
                                        modifier = Modifier.size(getDpx(24))
                                    )

                                    Spacer(modifier = Modifier.width(getDpx(6)))

                                    // An empty balance string is replaced by "0" before
                                    // formatWithComma, so a user with no value shows 0 instead of
                                    // an empty label.
                                    Text(text = if(isFemale()) AppConfig.userInfo.diamond.let {
                                        if (it.isEmpty()) "0" else it
                                    }.formatWithComma() else AppConfig.userInfo.coins.let {
                                        if (it.isEmpty()) "0" else it
                                    }.formatWithComma(), color = Color.Black, fontSize = getSpx(36), fontWeight = FontWeight.Bold)

                                    Spacer(modifier = Modifier.width(getDpx(30)))
                                }

                                Spacer(modifier = Modifier.height(getDpx(4)))
                                // The converted amount line is shown only in the diamond branch;
                                // the coin branch skips it and goes straight to the button
                                // spacing.
                                if(isFemale()){
                                    // 钻石折算台幣
                                    val diamond = AppConfig.userInfo.diamond.toIntOrNull() ?: 0
                                    // A balance that is not a whole number parses to 0, and the
                                    // division result is truncated; for example 10 diamonds gives
                                    // 10 / 4.0 = 2.5, shown as 2, and 3 diamonds gives 0.
                                    val usd: Int = if(diamond > 0) (diamond  / 4.0).toInt() else 0

                                    // The formatted amount is prefixed with "≈" and twSymbol, with
                                    // no decimal places because usd is an Int.
                                    Text(text = "≈${twSymbol}${usd.formatWithComma("#,###")}", color = mainTextColor, fontSize = getSpx(14))
                                }

                                Spacer(modifier = Modifier.height(getDpx(20)))

                                // The button label follows the same isFemale() branch as the
                                // balance, so it always matches the action in onClick.
                                val buttonText = if (isFemale()) "提領" else "儲值"

                                MainButton(
                                    text = buttonText,
                                    activeBackgroundColor = mainColor,
                                    modifier = Modifier.fillMaxWidth().padding(horizontal = getDpx(16)),
                                    onClick = {
                                        if (isFemale()) {
                                            // Routes are passed as plain strings to toScreen, so a
                                            // renamed screen must be changed here too.
                                            context.toScreen("WithdrawalScreen")
                                        } else {
                                            context.toScreen("CoinDepositScreen")
                                        }

                                    }
                                )

                            }

                        }

                    }

                    // Drawn after the scrolling column in the same Box, so the indicator sits
                    // above the card at the top centre.
                    PullRefreshIndicator(isRefreshing.value, pullRefreshState, Modifier.align(Alignment.TopCenter))

                }

                    // 明細标题
                    Row(
                        modifier = Modifier
                            .fillMaxWidth().padding(horizontal = getDpx(16)),
                        horizontalArrangement = Arrangement.Start,
                        verticalAlignment = Alignment.Bottom
                    ) {

                        // Tab titles come from pages, so the row has as many tabs as the pager has
                        // pages; a 30dp spacer goes before every tab except the first.
                        pages.forEachIndexed { index, title ->

                            if(index > 0){
                                Spacer(modifier = Modifier.width(getDpx(30)))
                            }

                            // The selected tab follows pagerState.currentPage, so it updates when
                            // the pager settles on a new page after animateScrollToPage.
                            val isSelect = pagerState.currentPage == index
                            // Tab clicks are the only way to change page, because the pager below
                            // sets userScrollEnabled = false; beyondViewportPageCount = 0 keeps
                            // the page that is off screen from being composed ahead of time.
                            Column(modifier = Modifier.clickable {
                                coroutineScope.launch { pagerState.animateScrollToPage(index) }
                            }, horizontalAlignment = Alignment.CenterHorizontally) {

                                // The selected title is larger, bold and in the main text colour;
                                // the others are smaller, medium weight and grey.
                                Text(
                                    text = title,
                                    color = if(isSelect) mainTextColor else lightColor999999,
                                    fontSize = if(isSelect) getSpx(16) else getSpx(14),
                                    fontWeight = if(isSelect) FontWeight.Bold else FontWeight.Medium
                                )

                                // 底部装饰
                                Icon(
                                    painter = painterResource(R.mipmap.icon_wallet_decoration),
                                    contentDescription = "",
                                    modifier = Modifier.width(getDpx(24)).alpha(if(isSelect) 1f else 0f),
                                    tint = Color.Unspecified
                                )

                            }

                        }

                    }

                // Spacing between the tab row and the pager that fills the rest of the column.
                Spacer(modifier = Modifier.height(getDpx(12)))

                // 明細内容
                HorizontalPager(
                    state = pagerState,
                    modifier = Modifier.weight(1f),
                    beyondViewportPageCount = 0,
                    userScrollEnabled = false
                ) { page ->
                    // 根据page 返回不同的内容
                    WalletPage(page, model)
                }

            }

        }

    }

}

// ---------------- 官方独立组件示例 ----------------

/**
 * 官方独立组件示例
 * @param type 明细类型
 * @param model 数据源
 */
@Composable
fun RefreshableListOfficial(
    type: Int = 1,
    model: WalletViewModel = viewModel()
) {
    // ------ 下拉刷新 ------
    val coroutineScope = rememberCoroutineScope()

    // Types 2 and 4 pass "1" as the second getWalletList argument and types 1 and 3 pass an empty
    // string; any other type loads no list but still launches refreshState below.
    val onLoadData = { loadMore: Boolean ->
        when (type) {
            1 -> {
                model.getWalletList(type, "", loadMore)
            }

            2 -> {
                model.getWalletList(type, "1", loadMore)
            }

            3 -> {
                model.getWalletList(type, "", loadMore)
            }

            4 -> {
                model.getWalletList(type, "1", loadMore)
            }
        }

        coroutineScope.launch {
            model.refreshState()
        }
    }

    // State is kept per type under type.toString(), so type 1 reads the entry "1" and lists of
    // different types do not share records or flags.
    val isRefreshing = model.getState(type.toString()).isRefreshing// 当前是否刷新中
    // Pulling always reloads from the start with loadMore = false, and the spinner follows the
    // model's isRefreshing for this type.
    val pullRefreshState = rememberPullRefreshState(
        refreshing = isRefreshing,
        onRefresh = { onLoadData.invoke(false) }
    )
    // ------ 懒加载 ------
    val lazyState = rememberLazyListState()

    // 首次进来获取数据
    LaunchedEffect(model) {
        // Loading only when the list is empty keeps a page that already has records from reloading
        // when it is composed again, for example after switching tabs.
        if (model.getState(type.toString()).list.isEmpty()) {
            onLoadData.invoke(false)
        }
    }

    // ------ 滚动时加载下一页 ------
    LaunchedEffect(lazyState) {

        // snapshotFlow only emits when the last visible index changes, and a page is asked for only
        // when that index is the list's last item and more data exists. It is null while nothing is
        // laid out, e.g. when the list is empty and the LazyColumn is not shown, so no load-more
        // starts then.
        snapshotFlow {
            // 获取最后显示的item
            lazyState.layoutInfo.visibleItemsInfo.lastOrNull()?.index
        }.collect {
            // With 20 items loaded, the last visible index 19 equals totalItemsCount - 1, and if
            // hasMoreX is true for this type the next page is requested with loadMore = true.
            if (it != null && it == lazyState.layoutInfo.totalItemsCount - 1 && model.hasMoreX(type.toString())) {
                onLoadData(true)
            }

        }

    }

    // ------ 整个页面的实际代码 ------
    Box(
        modifier = Modifier
            .fillMaxSize(), // fillMaxSize() 或者 指定区域
        contentAlignment = Alignment.TopStart // Box 默认靠左 根据自己的喜欢进行选择
    ) {

        // This Box carries the pull gesture, a minimum height of 220dp so an empty list can still
        // be pulled, and the white rounded background around the list.
        Box(
            modifier = Modifier
                .fillMaxWidth()
                // 绑定刷新的状态
                .pullRefresh(pullRefreshState)
                .heightIn(min = getDpx(220))
                .padding(bottom = getDpx(30), start = getDpx(16), end = getDpx(16))
                .clip(RoundedCornerShape(getDpx(12)))
                .background(Color.White),
            contentAlignment = Alignment.TopStart // Box 默认靠左 根据自己的喜欢进行选择
        ) {

            // When the list is empty the LazyColumn is not composed, which is why the load-more
            // collector above receives null and does nothing.
            if (model.getState(type.toString()).list.isNotEmpty()) {

                // Scrolling is turned off while isLoadingMore is true, so the user cannot scroll
                // further while the next page loads.
                LazyColumn(
                    modifier = Modifier
                        .fillMaxWidth()
                        .heightIn(min = getDpx(220)),
                    state = lazyState,
                    userScrollEnabled = !model.getState(type.toString()).isLoadingMore
                ) {

                    // 循环渲染
                    items(model.getState(type.toString()).list) { record ->

                        WalletRecordItem(record)

                    }

                    if (!model.hasMoreX(type.toString())) {

                        // 提示没有更多数据
                        item {
                        }

                    }

                }

            } else {

                // 空视图
                EmptyView(
                    "暫無記錄", modifier = Modifier.fillMaxWidth()
                )

            }

            // Reads isRefreshing from the model again, so the spinner matches the flag passed to
            // rememberPullRefreshState.
            PullRefreshIndicator(
                refreshing = model.getState(type.toString()).isRefreshing,
                state = pullRefreshState,
                modifier = Modifier.align(Alignment.TopCenter) // 下拉刷新居中对齐
            )

            // The load-more animation sits at the bottom of the list box and is visible only while
            // isLoadingMore is true for this type.
            LoadMoreAnimate(
                visible = model.getState(type.toString()).isLoadingMore,
                modifier = Modifier.align(Alignment.BottomCenter) // 加载更多居底
            )

        }

    }

}

// ---------------- 独立Item组件示例 ----------------

/**
 * ListItem组件示例
 * @param record 要显示的记录
 */
@Composable
fun WalletRecordItem(
    record: UserMessage.WalletRecord = UserMessage.WalletRecord.newBuilder()
        .setUserId("12345")
        .setCreateDate("2025-01-18 12:00:00")
        .setAcc("0")
        .setUnit("1")
        .setOrderNo("ORD20250118001")
        .setAmount("100.00")
        .setRecordType("1")
        .setPayStatus("2")
        .setCallTime("3600")
        .setCustomTitle("测试标题")
        .setMoneyType("USD")
        .setConvertMoney("500.00")
        .setConvertCustomTitle("500美元")
        .setCallStatus("1")
        .build()
) {

    // 主体
    Card(
        modifier = Modifier.fillMaxWidth(),
        colors = CardDefaults.cardColors(containerColor = Color.White),
        elevation = CardDefaults.cardElevation(defaultElevation = getDpx(0)),
    ) {
        // The left column takes weight(1f) so long titles are cut by ellipsis instead of pushing
        // the amount column off the row.
        Row(
            modifier = Modifier.fillMaxWidth(),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.Start
        ) {

            // Title row on top and, when present, the order number under it.
            Column(
                modifier = Modifier.weight(1f).padding(vertical = getDpx(12)).padding(start = getDpx(16)),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {

                // 标题
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    verticalAlignment = Alignment.CenterVertically,
                    horizontalArrangement = Arrangement.Start
                    ) {

                    // Falls back from customTitle to convertCustomTitle and then to "未知記錄"; a
                    // record with both titles empty shows the fixed text.
                    val title = record.getCustomTitle().takeIf { it.isNotEmpty() } ?: record.getConvertCustomTitle().takeIf { it.isNotEmpty() } ?: "未知記錄"
                    Text(
                        text = title,
                        color = mainTextColor,
                        fontSize = getSpx(14),
                        fontWeight = FontWeight.Medium,
                        overflow = TextOverflow.Ellipsis,
                        maxLines = 1
                    )


                    Spacer(modifier = Modifier.width(getDpx(8)))

                    // Call time is shown only when it is non-empty and not "0"; for example "3600"
                    // shows as "通話時長3600秒".
                    if(record.callTime.isNotEmpty() && record.callTime != "0"){
                        Text(
                            text = "通話時長${record.callTime}秒",
                            color = lightTextColor,
                            fontSize = getSpx(10)
                        )
                    }

                    // Record types "7", "20" and "103" map payStatus "1" and "2" to a label and
                    // show nothing for other values; types "54", "55", "100" and "101" show a
                    // label only when callStatus is "0"; all other types show no tip.
                    var tips = when(record.recordType){
                        "7", "20", "103" -> {
                            when(record.payStatus){
                                "1" -> "待撥款"
                                "2" -> "已撥款"
                                else -> ""
                            }
                        }
                        "54", "55", "100", "101" -> if(record.callStatus == "0") "通話中" else ""
                        else -> {
                            ""
                        }
                    }

                    // The spacer and tip are added only when tips is non-empty, so rows with no
                    // tip have no extra gap after the title.
                    if(tips.isNotEmpty()){

                        Spacer(modifier = Modifier.width(getDpx(5)))

                        Text(
                            text = tips,
                            color = redMsgColor,
                            fontSize = getSpx(10),
                            overflow = TextOverflow.Ellipsis,
                            maxLines = 1
                        )

                    }

                }

                // Records with no order number drop this line, so those rows are one line shorter.
                if(record.orderNo.isNotEmpty()){

                    Text(
                        text = record.orderNo,
                        modifier = Modifier.padding(top = getDpx(4)),
                        color = lightTextColor,
                        fontSize = getSpx(10)
                    )

                }

            }

            // Right column, aligned to the end, with the signed amount above the creation date.
            Column(
                modifier = Modifier.padding(vertical = getDpx(12)).padding(end = getDpx(16)),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.End
            ) {

                // acc decides the sign: "0" gives "+", "1" gives "-", and any other value shows
                // the amount with no sign.
                val amountRaw = record.amount

                // 操作人员加减号
                val prefix = when (record.acc) {
                    "0" -> "+"
                    "1" -> "-"
                    else -> ""
                }
                // An amount that does not parse as a number is shown as 0 rather than failing.
                val amountDouble = amountRaw.toDoubleOrNull() ?: 0.0

                // Formatted with the "#,###" pattern, so "100.00" with acc "0" shows as "+100".
                Text(
                    text = "$prefix${amountDouble.formatWithComma("#,###")}",
                    color = mainTextColor,
                    fontSize = getSpx(14),
                    fontWeight = FontWeight.Medium
                )

                // createDate is shown exactly as stored in the record, with no parsing or
                // reformatting.
                Text(
                    text = record.createDate,
                    modifier = Modifier.padding(top = getDpx(4)),
                    color = lightTextColor,
                    fontSize = getSpx(10)
                )

            }

        }

    }

}
