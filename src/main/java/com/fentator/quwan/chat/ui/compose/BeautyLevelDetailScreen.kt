/*
 * Shows a paged, pull-to-refresh list of gift records held by LevelExplainViewModel, and
 * BeautyLevelItem draws each record as a description plus a date. All screen state is read through
 * viewModel.getState(): list, isRefreshing and isLoadingMore. getLoveHeartGifList(false) loads the
 * first page and getLoveHeartGifList(true) asks for the next one. A next page is requested only
 * when the last row becomes visible, no load is running and hasMoreX() is true. An empty list
 * shows a scrollable empty view, so pulling down can still refresh.
 */
package com.fentator.quwan.chat.ui.compose

import androidx.activity.ComponentActivity
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.pullrefresh.PullRefreshIndicator
import androidx.compose.material.pullrefresh.pullRefresh
import androidx.compose.material.pullrefresh.rememberPullRefreshState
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
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavHostController
import androidx.navigation.compose.rememberNavController
import com.tencent.qcloud.tuikit.tuicallkit.view.compose.getLightColorC8C8C8
import com.fentator.quwan.chat.socket.UserMessage
import com.fentator.quwan.chat.ui.theme.getDpx
import com.fentator.quwan.chat.ui.theme.getMainTextColor
import com.fentator.quwan.chat.ui.theme.getSpx
import com.fentator.quwan.chat.ui.views.EmptyView
import com.fentator.quwan.chat.ui.views.LoadMoreAnimate
import com.fentator.quwan.chat.ui.views.TitleBar
import com.fentator.quwan.chat.utils.safePopBackStack
import com.fentator.quwan.chat.viewmodel.LevelExplainViewModel
import com.fentator.quwan.im.chat.R
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch

@Composable
fun BeautyLevelDetailScreen(controller: NavHostController = rememberNavController()){
    val context = LocalContext.current
    // Use the activity-scoped view model when hosted directly in an activity
    val viewModel: LevelExplainViewModel = if (context is ComponentActivity) {
        // With the activity as owner, every call in this activity returns the same model instance,
        // so a list loaded earlier in the activity is reused here.
        viewModel(viewModelStoreOwner = context)
    } else {
        viewModel()
    }
    val listState = rememberLazyListState()
    val coroutineScope = rememberCoroutineScope()

    // Runs once each time the screen enters composition, and only fetches when the shared model
    // holds no rows yet.
    LaunchedEffect(Unit) {
        if (viewModel.getState().list.isEmpty()) {
            viewModel.getLoveHeartGifList(false)
        }
    }

    val pullRefreshState = rememberPullRefreshState(
        refreshing = viewModel.getState().isRefreshing,
        onRefresh = remember(viewModel) { { viewModel.getLoveHeartGifList(false) } }
    )
    // Each layout change emits the index of the last visible row, and distinctUntilChanged drops
    // repeats. With 20 rows (lastIndex 19), the check fires once when row 19 becomes the last
    // visible one, not on every small scroll.
    LaunchedEffect(listState) {
        snapshotFlow { listState.layoutInfo.visibleItemsInfo }
            .map { it.lastOrNull()?.index }
            .distinctUntilChanged()
            .collect { lastVisibleIndex ->
                val totalItems = viewModel.getState().list.lastIndex
                if (lastVisibleIndex != null && lastVisibleIndex == totalItems) {
                    // Without this guard, each new arrival at the end during a running load would
                    // start another page request.
                    if (!viewModel.getState().isLoadingMore && viewModel.hasMoreX()) {
                        coroutineScope.launch {
                            // The request starts 200 ms later in the composable's scope, which is
                            // cancelled if the screen leaves composition first.
                            delay(200)
                            viewModel.getLoveHeartGifList(true)
                        }
                    }
                }
            }
    }

    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(Color.White),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        TitleBar(
            title = "「怦然心動」禮物明細",
            showBack = true,
            onBackClick = { controller.safePopBackStack() }
        )
        Box(
            modifier = Modifier
                .fillMaxSize()
                .background(Color.White)
                .pullRefresh(pullRefreshState),
            contentAlignment = Alignment.TopStart,
        ) {
            if (viewModel.getState().list.isNotEmpty()) {
                LazyColumn(
                    modifier = Modifier.fillMaxSize(),
                    state = listState,
                    contentPadding = PaddingValues(horizontal = getDpx(16), vertical = getDpx(10)),
                    userScrollEnabled = !viewModel.getState().isLoadingMore,
                    verticalArrangement = Arrangement.spacedBy(getDpx(8)),
                    reverseLayout = false
                ) {

                    itemsIndexed(viewModel.getState().list) { _, item ->
                        BeautyLevelItem(item)
                    }

                    // This trailing spacer only exists after the last page. It shifts the final
                    // index past list.lastIndex, but at that point hasMoreX() is already false, so
                    // no load is missed.
                    if (!viewModel.hasMoreX()) {
                        item {
                            Spacer(modifier = Modifier.navigationBarsPadding())
                        }
                    }

                }
            } else {
                // verticalScroll makes the empty state a scrollable container, which the pull
                // gesture needs in order to reach pullRefresh.
                Box(
                    modifier = Modifier
                        .fillMaxSize()
                        .pullRefresh(pullRefreshState)
                        .verticalScroll(rememberScrollState()),
                    contentAlignment = Alignment.Center
                ) {
                    EmptyView(
                        text = "暫無通話記錄~",
                        iconRes = R.mipmap.ic_dynamic_blankpage,
                        iconColor = Color.Unspecified,
                    )
                }
            }

            // The indicator and the load-more animation are declared after the content, so they
            // are drawn on top of it.
            PullRefreshIndicator(
                refreshing = viewModel.getState().isRefreshing,
                state = pullRefreshState,
                modifier = Modifier.align(alignment = Alignment.TopCenter),
            )
            LoadMoreAnimate(
                visible = viewModel.getState().isLoadingMore,
                modifier = Modifier.align(alignment = Alignment.BottomCenter)
            )
        }
    }
}

@Composable
fun BeautyLevelItem(item: UserMessage.BeautyLevelGifDetail){
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 0.dp, vertical = getDpx(12)),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically
    ) {
        val desc = run {
            // Only gifType "2" gives the send text naming the recipient; any other value,
            // including an unknown one, gives the receive text. For example, gifName "A" with
            // sendCount 3 becomes 領取「A」x3.
            if (item.gifType == "2") { // 赠送
                "贈送「${item.gifName}」給${item.sendToUser} x${item.sendCount}"
            } else {  // 领取
                "領取「${item.gifName}」x${item.sendCount}"
            }
        }
        // weight(1f) gives the description all the width the date does not need, so the date stays
        // at the right edge.
        Text(
            modifier = Modifier.weight(1f),
            text = desc,
            color = getMainTextColor(),
            fontSize = getSpx(14)
        )

        Text(
            text = item.createDate,
            color = getLightColorC8C8C8(),
            fontSize = getSpx(10)
        )
    }
}
