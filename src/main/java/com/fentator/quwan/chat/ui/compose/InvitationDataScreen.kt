/*
 * Shows two screens built on one InvitationViewModel: an invitation summary table, and a dividend
 * screen with balances and a paged record list. InvitationDataScreen asks the view model for the
 * reward detail once and fills its three count/amount pairs into TableHeaderRow and TableRow.
 * Those two share three equal-weight columns, so header and rows line up. DividendDataScreen
 * starts the first page load, wires pull-to-refresh and near-bottom load-more to the view model,
 * and draws each record with DetailRow. When the context is a ComponentActivity, both screens get
 * the view model from it, so they read and change the same instance.
 */
package com.fentator.quwan.chat.ui.compose

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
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
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.pullrefresh.PullRefreshIndicator
import androidx.compose.material.pullrefresh.pullRefresh
import androidx.compose.material.pullrefresh.rememberPullRefreshState
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Text
import androidx.compose.material3.VerticalDivider
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.lifecycle.viewmodel.compose.LocalViewModelStoreOwner
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavHostController
import androidx.navigation.compose.rememberNavController
import com.tencent.qcloud.tuikit.tuicallkit.view.compose.lightColorC8C8C8
import com.fentator.quwan.chat.socket.UserMessage
import com.fentator.quwan.chat.ui.theme.colorF9F9F9
import com.fentator.quwan.chat.ui.theme.colorRedFF3C3B
import com.fentator.quwan.chat.ui.theme.getDpx
import com.fentator.quwan.chat.ui.theme.getSpx
import com.fentator.quwan.chat.ui.theme.lightColorF6F6F6
import com.fentator.quwan.chat.ui.theme.mainTextColor
import com.fentator.quwan.chat.ui.theme.redMsgColor
import com.fentator.quwan.chat.ui.theme.textColor666666
import com.fentator.quwan.chat.ui.views.EmptyView
import com.fentator.quwan.chat.ui.views.LoadMoreAnimate
import com.fentator.quwan.chat.ui.views.TitleBar
import com.fentator.quwan.chat.utils.ext.Toast
import com.fentator.quwan.chat.utils.ext.formatWithComma
import com.fentator.quwan.chat.utils.isFemale
import com.fentator.quwan.chat.utils.safePopBackStack
import com.fentator.quwan.chat.utils.twSymbol
import com.fentator.quwan.chat.viewmodel.InvitationViewModel
import com.fentator.quwan.im.chat.R
import kotlinx.coroutines.launch

/**
 * Renders the invitation summary: a header image under a scrolling column holding the title bar
 * and a card-shaped three-row table. All values come from viewModel.rewardDetailListResp as it is
 * at composition time.
 */
@Composable
fun InvitationDataScreen(controller: NavHostController = rememberNavController()) {

    val context = LocalContext.current

    val coroutineScope = rememberCoroutineScope()
    
    // Casting the context to ComponentActivity scopes the view model to the activity, not the
    // navigation entry. Screens in the same activity therefore share one InvitationViewModel. The
    // LocalViewModelStoreOwner fallback is used only when the context is not a ComponentActivity,
    // and the call throws if neither exists.
    val viewModel = viewModel<InvitationViewModel>(
        viewModelStoreOwner = context as? androidx.activity.ComponentActivity
            ?: LocalViewModelStoreOwner.current
            ?: throw IllegalStateException("No ViewModelStoreOwner was provided via LocalViewModelStoreOwner")
    )
    
    // Keyed on Unit, so the fetch runs once each time this screen enters composition, not on every
    // recomposition. The result is not taken from the empty callback; the rows below read it from
    // rewardDetailListResp.
    LaunchedEffect(Unit) {
        viewModel.getRewardDetailList {

        }
    }
    
    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(Color.White)
    ) {
        // 顶部背景
        Image(
            painter = painterResource(id = R.mipmap.bg_invitefriends_head),
            contentDescription = null,
            modifier = Modifier.fillMaxWidth(),
            contentScale = ContentScale.FillWidth
        )

        // The image is drawn first in the Box, so this column is painted over it and the title bar
        // sits on top of the header background.
        Column(
            modifier = Modifier
                .fillMaxSize()
                .verticalScroll(rememberScrollState())
        ) {

            TitleBar(
                title = "邀請數據",
                titleColor = Color.White,
                showBack = true,
                onBackClick = {
                    safePopBackStack(controller)
                }
            )

            Spacer(modifier = Modifier.height(getDpx(16)))

            // 邀请数据表格
            Card(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = getDpx(16)),
                elevation = CardDefaults.cardElevation(defaultElevation = getDpx(2)),
            ) {
                Column(
                    modifier = Modifier
                        .fillMaxWidth()
                        .background(colorF9F9F9, RoundedCornerShape(getDpx(8)))
                ) {
                    // 表头
                    TableHeaderRow()

                    // 数据行
                    HorizontalDivider(thickness = getDpx(1), color = lightColorF6F6F6)
                    // Count is passed through unchanged. The amount has twSymbol appended after
                    // it, so the reward cell reads amount then symbol, the reverse of DetailRow's
                    // order.
                    TableRow("邀請用戶", viewModel.rewardDetailListResp.userCount, viewModel.rewardDetailListResp.userAmount + twSymbol)

                    HorizontalDivider(thickness = getDpx(0.5f), color = lightColorF6F6F6)
                    // Same layout as the user row, fed from the player fields. It is separated by
                    // a thinner 0.5 divider than the 1-unit one under the header.
                    TableRow("邀請達人", viewModel.rewardDetailListResp.playerCount, viewModel.rewardDetailListResp.playerAmount + twSymbol)

                    HorizontalDivider(thickness = getDpx(0.5f), color = lightColorF6F6F6)
                    // Totals row, using the total fields. The table does not add up the two rows
                    // above; it shows whatever the view model holds.
                    TableRow("總邀請人", viewModel.rewardDetailListResp.totalCount, viewModel.rewardDetailListResp.totalAmount + twSymbol)
                }
            }

            Spacer(modifier = Modifier.height(getDpx(24)))
        }
    }
}

/**
 * Header for the invitation table. The first cell is empty so that it sits above the row labels.
 * Each of the three cells has weight 1f, splitting the width evenly after the dividers. Only the
 * top corners are rounded, matching the card's 8-unit radius.
 */
@Composable
fun TableHeaderRow() {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .background(colorF9F9F9, RoundedCornerShape(topStart = getDpx(8), topEnd = getDpx(8)))
            .padding(vertical = getDpx(12)),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically
    ) {
        // 表头单元格 1：名称
        Text(
            "",
            modifier = Modifier.weight(1f),
            color = mainTextColor,
            fontSize = getSpx(14),
            fontWeight = FontWeight.Medium,
            textAlign = TextAlign.Center
        )
        
        // 表头分隔线
        VerticalDivider(thickness = getDpx(0.5f), color = lightColorF6F6F6)
        
        // 表头单元格 2：数量
        Text(
            "數量",
            modifier = Modifier.weight(1f),
            color = mainTextColor,
            fontSize = getSpx(14),
            fontWeight = FontWeight.Medium,
            textAlign = TextAlign.Center
        )

        // 表头分隔线
        VerticalDivider(thickness = getDpx(0.5f), color = lightColorF6F6F6)

        // 表头单元格 3：分红
        Text(
            "分紅",
            modifier = Modifier.weight(1f),
            color = mainTextColor,
            fontSize = getSpx(14),
            fontWeight = FontWeight.Medium,
            textAlign = TextAlign.Center
        )
    }
}

/**
 * One table row with label, count and reward. Only the label cell has vertical padding and its own
 * grey background. The row's height therefore comes from that cell, and the other two cells stay
 * white and are centred vertically within it.
 */
@Composable
fun TableRow(
    label: String,
    count: String,
    reward: String
) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .background(Color.White),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically
    ) {
        // 名称
        Text(
            label,
            modifier = Modifier.weight(1f).background(colorF9F9F9).padding(vertical = getDpx(12)),
            color = mainTextColor,
            fontSize = getSpx(14),
            fontWeight = FontWeight.Medium,
            textAlign = TextAlign.Center,
        )

        // 分隔线
        VerticalDivider(thickness = getDpx(1f), color = lightColorF6F6F6)
        
        // Number
        Text(
            count,
            modifier = Modifier.weight(1f),
            color = mainTextColor,
            fontSize = getSpx(14),
            fontWeight = FontWeight.Normal,
            textAlign = TextAlign.Center
        )

        // 分隔线
        VerticalDivider(thickness = getDpx(1f), color = lightColorF6F6F6)
        
        // 分红
        Text(
            reward,
            modifier = Modifier.weight(1f),
            color = mainTextColor,
            fontSize = getSpx(14),
            fontWeight = FontWeight.Normal,
            textAlign = TextAlign.Center
        )
    }
}

/**
 * Shows withdrawable and withdrawn amounts with exchange/withdraw actions, then a record list. The
 * list loads on entry, reloads on pull-down and pages when the last visible item nears the end.
 * Refresh and paging state are read from viewModel.getState() during composition.
 */
@OptIn(ExperimentalMaterialApi::class)
@Composable
fun DividendDataScreen(controller: NavHostController = rememberNavController()) {

    val context = LocalContext.current

    val coroutineScope = rememberCoroutineScope()

    // Same activity-scoped lookup as InvitationDataScreen, so the list and amounts loaded here
    // stay in that shared instance while the activity lives.
    val viewModel = viewModel<InvitationViewModel>(
        viewModelStoreOwner = context as? androidx.activity.ComponentActivity
            ?: LocalViewModelStoreOwner.current
            ?: throw IllegalStateException("No ViewModelStoreOwner was provided via LocalViewModelStoreOwner")
    )
    
    // 监听刷新状态
    val refreshing = viewModel.getState().isRefreshing
    // 创建下拉刷新状态
    val pullRefreshState = rememberPullRefreshState(refreshing, { viewModel.getRewardDataList(false) })
    
    // 列表状态
    val detailListState = rememberLazyListState()
    
    // 初始加载数据
    LaunchedEffect(viewModel) {
        // Loads only when the list is empty. Coming back to this screen with a list already held
        // by the activity-scoped view model keeps it instead of fetching again.
        if (viewModel.getState().list.isEmpty()) {
            // The same call with false is used for pull-to-refresh above, so the first load and a
            // refresh go through one path.
            viewModel.getRewardDataList(false)
        }
    }
    
    // 监听滚动到底部以加载更多数据
    LaunchedEffect(detailListState) {
        // The snapshot flow re-emits only when the last visible index changes. The list size is
        // read inside collect, not in the flow, so a list that grows without scrolling does not
        // trigger a check by itself.
        snapshotFlow { detailListState.layoutInfo.visibleItemsInfo.lastOrNull()?.index }
            .collect { lastVisibleItemIndex ->
                val totalItemsCount = viewModel.getState().list.size
                // Index 0 of the LazyColumn is the heading item, so record i sits at lazy index
                // i+1. With 10 records the threshold is 10-3=7, which is reached when the record
                // at list index 6 becomes the last visible item. An empty list gives size 0 and is
                // skipped, even though the empty view occupies index 1.
                if (lastVisibleItemIndex != null && totalItemsCount > 0 && 
                    lastVisibleItemIndex >= totalItemsCount - 3) {
                    // Every qualifying index change launches another call in the composition's
                    // scope. Any guard against overlapping loads has to come from loadMoreData
                    // itself.
                    coroutineScope.launch {
                        // 加载更多
                        viewModel.loadMoreData()
                    }
                }
            }
    }

    // Grey page background with the header image drawn first, so the scrolling column overlays it.
    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(colorF9F9F9)
    ) {
        // 顶部背景
        Image(
            painter = painterResource(id = R.mipmap.bg_invitefriends_head),
            contentDescription = null,
            modifier = Modifier.fillMaxWidth(),
            contentScale = ContentScale.FillWidth
        )

        // This column holds the title bar, the amount card and the list box. The list box takes
        // the remaining height through weight(1f).
        Column(
            modifier = Modifier
                .fillMaxSize()
                .verticalScroll(rememberScrollState())
        ) {

            TitleBar(
                title = "分紅數據",
                titleColor = Color.White,
                showBack = true,
                onBackClick = {
                    safePopBackStack(controller)
                }
            )

            Spacer(modifier = Modifier.height(getDpx(16)))

            // 分红金额
            Column(modifier = Modifier
                .padding(horizontal = getDpx(16))
                .fillMaxWidth()
                .background(Color.White, RoundedCornerShape(getDpx(12)))
            ) {
                // 可提领与已提领金额
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(top = getDpx(16), bottom = getDpx(16)),
                    horizontalArrangement = Arrangement.SpaceEvenly,
                    verticalAlignment = Alignment.Top
                ) {
                    // Left half of the amount card: label, withdrawable amount, and the action
                    // buttons beneath it.
                    Column(
                        horizontalAlignment = Alignment.CenterHorizontally,
                    ) {
                        Text(
                            text = "可提領金額 ("+twSymbol+")",
                            color = textColor666666,
                            fontSize = getSpx(12),
                            fontWeight = FontWeight.Normal,
                        )
                        Spacer(modifier = Modifier.height(getDpx(8)))
                        // amt is shown as the raw string from rewardDataResp, with no formatting
                        // or parsing here.
                        Text(
                            text = viewModel.rewardDataResp.amt,
                            color = mainTextColor,
                            fontSize = getSpx(24),
                            fontWeight = FontWeight.Medium,
                        )
                        Spacer(modifier = Modifier.height(getDpx(12)))
                        // Holds the exchange button, plus the withdrawal button when isFemale()
                        // returns false.
                        Row(
                            horizontalArrangement = Arrangement.Start,
                            verticalAlignment = Alignment.CenterVertically
                        ) {
                            // 兑换
                            Text(
                                text = if (!isFemale()) "兌換金幣" else "兌換鑽石",
                                modifier = Modifier
                                    .border(
                                        width = getDpx(1),
                                        color = colorRedFF3C3B,
                                        shape = RoundedCornerShape(getDpx(5))
                                    )
                                    .padding(horizontal = getDpx(8), vertical = getDpx(2))
                                    .clickable {
                                        // A value that does not parse counts as zero. For example
                                        // "12.5" gives 12.5, but "", "abc" or a comma-grouped
                                        // "1,000" give null and fall back to 0.0.
                                        val balance = viewModel.rewardDataResp.amt.toDoubleOrNull() ?: 0.0
                                        // Zero or negative balances show a toast and stay on this
                                        // screen; any positive parsed value navigates to the
                                        // exchange route. Because clickable comes after the
                                        // padding in the modifier chain, the tap area is the text
                                        // inside the border padding.
                                        if (balance <= 0){
                                            Toast(context,"暫無可兌換金額")
                                        } else
                                            controller.navigate("RewardConvertScreen")
                                    },
                                color = colorRedFF3C3B,
                                fontSize = getSpx(12)
                            )

                            // When isFemale() returns true, only the exchange button is shown, and
                            // its label switches as well.
                            if (!isFemale()) {
                                // 提领
                                Text(
                                    text = "提領",
                                    modifier = Modifier
                                        .padding(start = getDpx(8))
                                        .border(
                                            width = getDpx(1),
                                            color = colorRedFF3C3B,
                                            shape = RoundedCornerShape(getDpx(5))
                                        )
                                        .padding(horizontal = getDpx(8), vertical = getDpx(2))
                                        .clickable {
                                            // Navigates with no balance check, unlike the exchange
                                            // button.
                                            controller.navigate("RewardWithdrawalScreen")
                                    },
                                    color = colorRedFF3C3B,
                                    fontSize = getSpx(12)
                                )
                            }
                        }
                    }

                    // Thin vertical separator between the two halves. It is centred on its own
                    // while the surrounding Row aligns its children to the top.
                    Box(
                        modifier = Modifier
                            .width(getDpx(1))
                            .height(getDpx(56))
                            .background(lightColorF6F6F6).align(Alignment.CenterVertically)
                    )

                    // Right half: label and already-withdrawn amount, with no actions.
                    Column(
                        horizontalAlignment = Alignment.CenterHorizontally,
                    ) {
                        Text(
                            text = "已提領金額 ("+twSymbol+")",
                            color = textColor666666,
                            fontSize = getSpx(12),
                            fontWeight = FontWeight.Normal,
                        )
                        Spacer(modifier = Modifier.height(getDpx(4)))
                        // finishAmt is shown as the raw string from rewardDataResp.
                        Text(
                            text = viewModel.rewardDataResp.finishAmt,
                            color = mainTextColor,
                            fontSize = getSpx(24),
                            fontWeight = FontWeight.Medium,
                        )
                    }
                }
            }

            Spacer(modifier = Modifier.height(getDpx(16)))

            // 填满剩余空间并可滚动
            Box(modifier = Modifier
                .padding(horizontal = getDpx(16))
                .padding(bottom = getDpx(50))
                .fillMaxWidth()
                .weight(1f)
                .pullRefresh(pullRefreshState)
                .background(Color.White, RoundedCornerShape(getDpx(12)))
                .padding(horizontal = getDpx(12), vertical = getDpx(16))
            ) {
                // detailListState is the same state the load-more effect observes, so item indices
                // here are the ones compared against the list size.
                LazyColumn(modifier = Modifier
                    .fillMaxWidth(),
                    state = detailListState,
                    horizontalAlignment = Alignment.Start,
                ) {
                    // The heading is always lazy item 0, whether or not the list is empty, which
                    // shifts record indices by one.
                    item {
                        Text(
                            text = "邀請分紅明細記錄",
                            color = textColor666666,
                            fontSize = getSpx(12),
                            fontWeight = FontWeight.Normal
                        )

                        Spacer(modifier = Modifier.height(getDpx(16)))
                    }

                    // The list is read from getState() while composing, so a refresh or page load
                    // that replaces it changes which branch runs on the next recomposition.
                    if (viewModel.getState().list.isNotEmpty()) {
                        // 显示列表
                        val list = viewModel.getState().list
                        // A divider follows every record except the last. For a list of 3,
                        // dividers come after indices 0 and 1 only.
                        itemsIndexed(list) { index, item ->
                            DetailRow(item, twSymbol)
                            
                            // 在每个非最后一个项目后添加分割线
                            if (index != list.size - 1) {
                                // Zero horizontal padding lets the divider span the full width of
                                // the box's inner padding.
                                HorizontalDivider(
                                    modifier = Modifier.padding(horizontal = getDpx(0)),
                                    thickness = getDpx(0.5f),
                                    color = lightColorF6F6F6
                                )
                            }
                        }
                    } else {
                        // Shown only when the list is empty, as the item after the heading.
                        item { EmptyView("暫無記錄", modifier = Modifier.fillMaxWidth()) }
                    }
                }
                
                // 下拉刷新指示器
                PullRefreshIndicator(
                    refreshing = viewModel.getState().isRefreshing,
                    state = pullRefreshState,
                    modifier = Modifier.align(Alignment.TopCenter)
                )
                
                // 底部加载状态
                LoadMoreAnimate(
                    visible = viewModel.getState().isLoadingMore,
                    modifier = Modifier.align(Alignment.BottomCenter)
                )
            }
            Spacer(modifier = Modifier.height(getDpx(24)))
        }
    }
}

/**
 * One record line. The left column has weight 1f and shows the title, an optional pay status and
 * orderNo. The right column takes its natural width and shows the signed amount and createDate.
 */
@Composable
fun DetailRow(record: UserMessage.WalletRecord, moneyType: String) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(vertical = getDpx(12)),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.CenterVertically
    ) {
        Column(
            modifier = Modifier.weight(1f),
            verticalArrangement = Arrangement.Center,
            horizontalAlignment = Alignment.Start
        ) {
            // 首先尝试customTitle，如果为空则尝试convertCustomTitle
            val customTitle = record.customTitle?.takeIf { it.isNotEmpty() }
                ?: record.convertCustomTitle?.takeIf { it.isNotEmpty() }
                ?: "未知記錄"
            // 分紅狀態
            val payStatusText = when (record.recordType) {
                "7", "20", "103" -> {
                    // Status is only looked up for record types "7", "20" and "103". Any other
                    // type, or a payStatus other than "1" or "2", leaves it empty.
                    when (record.payStatus) {// 1-待撥款 2-已撥款
                        "1" -> "待撥款"
                        "2" -> "已撥款"
                        else -> ""
                    }
                }

                else -> ""
            }
            
            // The title and status share one row, so a long title pushes the status to the right.
            // The status text is limited to one ellipsised line.
            Row(horizontalArrangement = Arrangement.Start, verticalAlignment = Alignment.CenterVertically) {
                Text(
                    text = customTitle,
                    color = mainTextColor,
                    fontSize = getSpx(14),
                    fontWeight = FontWeight.Medium,
                )

                // An empty status leaves out both the 5-unit spacer and the text, so the title is
                // not followed by a gap.
                if(payStatusText.isNotEmpty()){
                    Spacer(modifier = Modifier.width(getDpx(5)))
                    Text(text = payStatusText,
                        color = redMsgColor,
                        fontSize = getSpx(10), overflow = TextOverflow.Ellipsis, maxLines = 1
                    )
                }
            }
            Spacer(modifier = Modifier.height(getDpx(4)))
            // orderNo is shown as given, under the title.
            Text(
                text = record.orderNo,
                color = lightColorC8C8C8,
                fontSize = getSpx(10),
                fontWeight = FontWeight.Normal
            )
        }
        
        // Right-hand column; it has no weight, so the amount text sets its width.
        Column(verticalArrangement = Arrangement.Center, horizontalAlignment = Alignment.Start) {
            // acc "0" gives "+", "1" gives "-", and any other value, including null, gives no
            // sign.
            val symbol = when(record.acc) {
                "0" -> "+"
                "1" -> "-"
                else -> ""
            }

            // An amount that does not parse becomes 0.0 before formatting. For example acc "1"
            // with amount "abc" gives "-" + moneyType + the formatted 0.0.
            val text = symbol+moneyType+(record.amount.toDoubleOrNull() ?: 0.0).formatWithComma()

            // The colour follows the first character of the composed text. It is Color(0xFFFF5353)
            // when the sign is "+" (acc "0"), and otherwise Color(0xFF333333), unless moneyType
            // itself begins with "+".
            val color = if (text.startsWith("+")) Color(0xFFFF5353) else Color(0xFF333333)

            // TextAlign.End has no visible effect because the column is only as wide as its widest
            // child.
            Text(
                text = text,
                modifier = Modifier.padding(start = getDpx(8)),
                color = color,
                fontSize = getSpx(14),
                fontWeight = FontWeight.Medium,
                textAlign = TextAlign.End
            )
            Spacer(modifier = Modifier.height(getDpx(4)))
            // createDate is shown as the raw string under the amount.
            Text(text = record.createDate,
                color = lightColorC8C8C8,
                fontSize = getSpx(10),
                fontWeight = FontWeight.Normal
            )
        }
    }
}
