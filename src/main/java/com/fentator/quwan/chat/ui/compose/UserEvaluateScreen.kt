/*
 * Shows the evaluations a user has received: an average-score header, then a paginated list with
 * pull-to-refresh, all fed by UserEvaluateViewModel. The screen reads userEvaluateList, avgScore
 * and the view model's refresh and load-more flags, and sends every fetch back to the view model
 * with the same userId. The first load starts when the list is empty, a pull gesture reloads, and
 * changes to the visible items call loadOnBottom so the view model can decide on the next page.
 * UserEvaluateItem draws one UserMessage.UserEvaluate with avatar, name fallback, call-type badge,
 * five-star score and content.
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
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.pullrefresh.PullRefreshIndicator
import androidx.compose.material.pullrefresh.pullRefresh
import androidx.compose.material.pullrefresh.rememberPullRefreshState
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavHostController
import androidx.navigation.compose.rememberNavController
import coil3.compose.AsyncImage
import com.blankj.utilcode.util.LogUtils
import com.fentator.quwan.chat.socket.UserMessage
import com.fentator.quwan.chat.ui.theme.getColorYellowF76B15
import com.fentator.quwan.chat.ui.theme.getDpx
import com.fentator.quwan.chat.ui.theme.getLightColor666666
import com.fentator.quwan.chat.ui.theme.getLoginBrush
import com.fentator.quwan.chat.ui.theme.getMainTextColor
import com.fentator.quwan.chat.ui.theme.getSpx
import com.fentator.quwan.chat.ui.theme.getUnCheckColor
import com.fentator.quwan.chat.ui.views.EmptyView
import com.fentator.quwan.chat.ui.views.TitleBar
import com.fentator.quwan.chat.utils.isFemale
import com.fentator.quwan.chat.utils.safePopBackStack
import com.fentator.quwan.chat.viewmodel.UserEvaluateViewModel
import com.fentator.quwan.im.chat.R
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.map

/**
 * The screen for one userId, which is passed unchanged to every load call. The default viewModel()
 * comes from the current owner, so its list and flags outlive recompositions and are read directly
 * during layout.
 */
@OptIn(ExperimentalMaterialApi::class)
@Composable
fun UserEvaluateScreen(
    controller: NavHostController = rememberNavController(),
    userId: String = "" ,
    model:UserEvaluateViewModel = viewModel()
) {

    val context = LocalContext.current
    val state = rememberLazyListState()
    val scope = rememberCoroutineScope()
    // The first load and the pull gesture both go through this lambda, so both make the same
    // getUserEvaluateList call with false as its second argument.
    val onRefresh: () -> Unit = {
        model.getUserEvaluateList(userId, false)
    }
    // Keyed on Unit, so this runs once each time the screen enters composition. A view model that
    // still holds items skips the reload.
    LaunchedEffect(Unit) {
        if (model.userEvaluateList.isEmpty()) { //界面数据为空的情况下，再次获取界面数据
            onRefresh.invoke()
        }
        // Clears the refresh flag when more than 5000 ms have passed since model.timestamp, and
        // the indicator then stops showing as refreshing. For example, 8000 ms elapsed clears it,
        // while 3000 ms leaves it as it is.
        if (System.currentTimeMillis() - model.timestamp > 5000) {
            model.getState().isRefreshing = false
        }
    }
    // Reads isRefreshing again on every recomposition, so the indicator follows the view model's
    // flag rather than keeping its own.
    val pullRefreshState = rememberPullRefreshState(
        refreshing = model.getState().isRefreshing,
        onRefresh = {
            onRefresh.invoke()
            LogUtils.d("home: 下拉刷新")
        })
    // Keyed on the list state, so one collector lasts as long as that state. snapshotFlow emits
    // again whenever scrolling changes the set of visible items, and distinctUntilChanged drops
    // repeats.
    LaunchedEffect(state) {
        snapshotFlow { state.layoutInfo.visibleItemsInfo }
            .map {
                it
            }
            .distinctUntilChanged()
            .collect { value ->
                LogUtils.d("emit: ${value.size}")
                //数据观察器
                if (value.isEmpty()) return@collect
                // The last visible index can point past the evaluations, because the footer rows
                // are items too. With 20 evaluations and the end-of-list text shown, that text has
                // index 20. loadOnBottom compares this index with the list size and runs any load
                // in the screen's coroutine scope, which is cancelled when the screen leaves
                // composition.
                val lastVisibleItem = value.last()
                model.loadOnBottom(
                    lastVisibleItem.index,
                    model.userEvaluateList.size,
                    scope,
                    userId
                )
            }

    }

    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(Color.White), // 白色背景
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        // 标题栏
        TitleBar(
            title = "評價",
            showBack = true,
            onBackClick = { controller.safePopBackStack() },
        )
        // 评分区域
        Row(
            modifier = Modifier
                .padding(top = getDpx(10))
                .padding(horizontal = getDpx(15)),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.Start
        ) {
            // Label, star icon and average score on one line above the list.
            Text(
                "星級評分：",
                color = getLightColor666666(),
                fontSize = getSpx(12)
            )

            // 星星图标
            Icon(
                painter = painterResource(R.mipmap.ic_evaluate_star_select),
                contentDescription = null,
                modifier = Modifier.size(24.dp),
                tint = Color.Unspecified
            )
            // avgScore is shown exactly as the view model formats it.
            Text(
                model.avgScore,
                modifier = Modifier.padding(start = 4.dp),
                color = getColorYellowF76B15(),
                fontSize = getSpx(16)
            )

        }

        // The pullRefresh modifier sits only on this branch. While the list is empty, EmptyView is
        // shown and a pull gesture does nothing, so only the LaunchedEffect load can fill the
        // list.
        if (model.userEvaluateList.isNotEmpty()) {


            Box(
                modifier = Modifier
                    .fillMaxSize()
                    .pullRefresh(pullRefreshState),
                contentAlignment = Alignment.TopStart
            ) {
                // 评价列表
                LazyColumn(
                    modifier = Modifier.fillMaxSize(),
                    state = state,
                    contentPadding = PaddingValues(horizontal = getDpx(0), vertical = getDpx(10)),
                    verticalArrangement = Arrangement.spacedBy(getDpx(8))
                ) {
                    // The index from itemsIndexed is ignored, and each evaluation is drawn by
                    // UserEvaluateItem.
                    itemsIndexed(model.userEvaluateList) { _, item ->
                        UserEvaluateItem(evaluate = item)
                    }
                    // A spinner row is added after the items while a page is loading.
                    if (model.getState().isLoadingMore) {
                        item {
                            CircularProgressIndicator(
                                modifier = Modifier
                                    .padding(16.dp)
                                    .fillMaxWidth()
                                    .wrapContentWidth(Alignment.CenterHorizontally)
                            )
                        }
                    }
                    // The end-of-list text is added when hasMoreX() is false. Both footers can
                    // appear together if both flags hold.
                    if (!model.hasMoreX()) {
                        item {
                            Text(
                                modifier = Modifier
                                    .fillMaxWidth()
                                    .padding(16.dp),
                                text = stringResource(R.string.load_more_ended),
                                textAlign = TextAlign.Center,
                                fontSize = getSpx(14),
                                color = Color.Blue
                            )
                        }
                    }
                }
                // 下拉刷新指示器
                PullRefreshIndicator(
                    refreshing = model.getState().isRefreshing,
                    state = pullRefreshState,
                    modifier = Modifier.align(Alignment.TopCenter)


                )
            }
        } else {
            // 无数据时的提示
            EmptyView(text = "暫無評價~",
                iconRes = R.mipmap.ic_dynamic_blankpage,
                iconColor = Color.Unspecified)
        }
    }
}

/**
 * One evaluation row. The default, built from an empty builder, lets the item render without data.
 * Text fields then come out empty and the score falls back to no filled stars.
 */
@Composable
fun UserEvaluateItem(
    evaluate: UserMessage.UserEvaluate = UserMessage.UserEvaluate.newBuilder().build(),
    onClick: (UserMessage.CallRecord) -> Unit = {},
) {
    val context = LocalContext.current
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = getDpx(15)), // 左右边距
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {

        // 用户信息行
        Row(
            modifier = Modifier
                .fillMaxWidth(),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // 用户头像
            AsyncImage(
                model = evaluate.fromUserAvatar,
                contentDescription = "用户头像",
                modifier = Modifier
                    .size(getDpx(32))
                    .clip(shape = CircleShape),
                placeholder = painterResource(R.mipmap.ic_user_head),
                error = painterResource(R.mipmap.ic_user_head),
                contentScale = ContentScale.Crop
            )
            // 用户信息
            Spacer(modifier = Modifier.width(getDpx(10)))
            // weight(1f) gives this column the width left after the 32 dp avatar and the 10 dp
            // spacer.
            Column(
                modifier = Modifier
                    .weight(1f)
                    .padding(vertical = getDpx(5)),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start,
            ) {
                Row(
                    verticalAlignment = Alignment.CenterVertically

                ) {
                    // Weighted children are measured last, so the date text on the right keeps its
                    // natural width and the name column gets what remains, ending in an ellipsis.
                    // An empty fromUserName falls back to "用戶" plus fromUserId, so id 123 shows
                    // "用戶123".
                    Column(
                        modifier = Modifier.weight(1f)
                    ) {
                        // 用户名和等级
                        Text(
                            text = evaluate.fromUserName.takeIf { it.isNotEmpty() } ?: ("用戶" + evaluate.fromUserId),
                            fontSize = getSpx(14),
                            color = getMainTextColor(),
                            fontWeight = FontWeight.Bold,
                            maxLines = 1,
                            overflow = TextOverflow.Ellipsis
                        )
                        // Small gap between the name and the badge-and-stars row.
                        Spacer(modifier = Modifier.height(getDpx(2)))
                        Row(
                            horizontalArrangement = Arrangement.spacedBy(3.dp),
                            verticalAlignment = Alignment.Top,
                        ) {
                            // The badge is clipped to the same 8 dp rounded shape it is painted
                            // with, using the brush from getLoginBrush.
                            Box(
                                modifier = Modifier
                                    .clip(RoundedCornerShape(getDpx(8)))
                                    .background(getLoginBrush(), RoundedCornerShape(getDpx(8)))
                                    .padding(vertical = getDpx(1), horizontal = getDpx(5)),
                                contentAlignment = Alignment.Center,
                            ) {
                                // evaluateType "3" picks video_chat. "2" and any other value,
                                // including an empty one, pick voice_chat.
                                Text(
                                    text = stringResource(
                                        if (evaluate.evaluateType == "3") R.string.video_chat
                                        else if (evaluate.evaluateType == "2") R.string.voice_chat
                                        else R.string.voice_chat),
                                    fontSize = getSpx(10),
                                    color = getMainTextColor(),
                                    fontWeight = FontWeight.Medium
                                )
                            }
                            // This 5 dp spacer is added on top of the row's 3 dp spacing, so the
                            // gap before the stars is wider than the gaps between them.
                            Spacer(modifier = Modifier.width(getDpx(5)))
                            // The state is remembered per item but set from score on every
                            // recomposition. A score that is not a number becomes 0, so all five
                            // stars are drawn unfilled.
                            var level by remember { mutableIntStateOf(1) }
                            level = evaluate.score.toIntOrNull() ?: 0
                            (1..5).forEach {
                                // Star n is filled when n ≤ level. A score of "3" keeps the
                                // original colours for stars 1–3 and tints stars 4–5 with
                                // getUnCheckColor. Any score of 5 or more fills all five stars,
                                // and 0 or less fills none.
                                val isFilled = it <= level
                                Icon(
                                    painter = painterResource(R.mipmap.ic_evaluate_star_select),
                                    contentDescription = null,
                                    modifier = Modifier
                                        .size(14.dp)
                                        .clickable { level = it },
                                    tint = if (isFilled) Color.Unspecified else getUnCheckColor()
                                )
                            }
                        }
                    }

                    // When isFemale() is true, the text shows both the comment date and the call
                    // date on two lines.
                    Text(
                        text = if (isFemale()) {
                            "評論時間 ${evaluate.createDate}\n通話時間 ${evaluate.callDate}"
                        } else {
                            // Otherwise only the creation date is shown.
                            evaluate.createDate
                        },
                        fontSize = getSpx(10),
                        color = getLightColor666666(),
                    )
                }


            }
        }

        // The content row sits 7 dp below the user-info row.
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(top = getDpx(7)),
            verticalAlignment = Alignment.Top
        ) {
            // 42 dp is the 32 dp avatar plus the 10 dp spacer, which lines the content up under
            // the name column.
            Spacer(modifier = Modifier.width(getDpx(42)))
            // Null or empty content falls back to the no_evaluation_content string, so the row
            // never renders blank.
            Text(
                text = evaluate.content?.takeIf { it.isNotEmpty() } ?: stringResource(R.string.no_evaluation_content),
                fontSize = getSpx(12),
                color = getMainTextColor(),
            )
        }
    }
}
