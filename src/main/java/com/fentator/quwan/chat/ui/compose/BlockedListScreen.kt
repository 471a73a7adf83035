/*
 * Shows a paged list of blocked players, with pull-to-refresh, loading on scroll and a confirm
 * dialog before unblocking. All paging state sits in the view model's getState() object (list,
 * pageIndex, isRefreshing, isLoadingMore) and is changed here before each getBanUserList call. A
 * refresh resets to page 1 and stamps model.timestamp. Reaching the last row raises pageIndex
 * while hasMoreX() is true. An unblock goes through showConfirm, then model.unblockPlayer, with a
 * toast on success.
 */
package com.fentator.quwan.chat.ui.compose

import android.content.Context
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.pullrefresh.PullRefreshIndicator
import androidx.compose.material.pullrefresh.pullRefresh
import androidx.compose.material.pullrefresh.rememberPullRefreshState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavHostController
import androidx.navigation.compose.rememberNavController
import com.tencent.qcloud.tuikit.tuicallkit.view.compose.ConfirmDialogItem
import com.tencent.qcloud.tuikit.tuicallkit.view.compose.showConfirm
import com.fentator.quwan.chat.data.PlayerInfoDB
import com.fentator.quwan.chat.ui.theme.getDpx
import com.fentator.quwan.chat.ui.views.EmptyView
import com.fentator.quwan.chat.ui.views.LoadingFooter
import com.fentator.quwan.chat.ui.views.NoMoreTextFooter
import com.fentator.quwan.chat.ui.views.TitleBar
import com.fentator.quwan.chat.utils.ext.Toast
import com.fentator.quwan.chat.utils.ext.toUserDetailScreen
import com.fentator.quwan.chat.utils.safePopBackStack
import com.fentator.quwan.chat.viewmodel.BlockedListViewModel
import com.fentator.quwan.im.chat.R
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch

@OptIn(ExperimentalMaterialApi::class)
@Composable
fun BlockedListScreen(
    controller: NavHostController = rememberNavController(),
    model: BlockedListViewModel = viewModel(),
) {
    val context: Context = LocalContext.current
    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(Color.White),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        TitleBar(title="黑名單", showBack = true, onBackClick={controller.safePopBackStack()})

        val lazyListState = rememberLazyListState()
        val coroutineScope: CoroutineScope = rememberCoroutineScope()

        // Every flag is set before getBanUserList is called, so the request starts with page 1 and
        // a fresh timestamp. Clearing isLoadingMore stops an earlier load-more flag from blocking
        // the scroll check in the collector below after a refresh.
        val onRefresh = {

            model.getState().isLoadingMore=false
            model.getState().isRefreshing = true
            model.timestamp = System.currentTimeMillis()
            model.getState().pageIndex=1
            model.getBanUserList()

        }

        // The Unit key runs this once each time the screen enters composition. The empty-list
        // check means a view model that still holds rows is not fetched again.
        LaunchedEffect(key1 = Unit) {
            if (model.getState().list.isEmpty()) {

               onRefresh()

            }
        }

        LaunchedEffect(lazyListState) {

            // snapshotFlow re-reads the layout each frame, but distinctUntilChanged lets the
            // collector run only when the index of the last visible row changes.
            snapshotFlow { lazyListState.layoutInfo.visibleItemsInfo }
                .map { it.lastOrNull()?.index }
                .distinctUntilChanged()
                .collect { lastVisibleItemIndex ->

                    // Load the next page once the last item becomes visible
                    if (lastVisibleItemIndex != null) {
                         
                        // This matches only the last player row, not the footers. With 20 players,
                        // index 19 triggers it when no page is loading and hasMoreX() is true.
                        if(lastVisibleItemIndex==model.getState().list.size-1&&

                            !model.getState().isLoadingMore&&model.hasMoreX()) {

                            coroutineScope.launch {
                                // The flag is set before the page number changes, so a later
                                // emission fails the isLoadingMore check and cannot start a second
                                // request for the same page.
                                model.getState().isLoadingMore = true

                                // For example, pageIndex goes from 1 to 2, and getBanUserList then
                                // runs for that page.
                                ++model.getState().pageIndex
                                model.getBanUserList { }
                            }


                        }
                    }
                    
                    
                }
        }


        // refreshing is read from the view model on each recomposition, so the indicator follows
        // whatever getBanUserList later sets.
        val pullRefreshState =
            rememberPullRefreshState(refreshing = model.getState().isRefreshing, onRefresh = { onRefresh() })



         if(model.getState().list.isNotEmpty()) {

            Box(
                modifier = Modifier
                    .fillMaxSize().pullRefresh(pullRefreshState),
                contentAlignment = Alignment.TopStart
            )

            {

                LazyColumn(
                    modifier = Modifier.fillMaxSize(),
                    state = lazyListState,
                    contentPadding = PaddingValues(getDpx(0), getDpx(10)),
                    verticalArrangement = Arrangement.spacedBy(
                        getDpx(22)
                    )
                ) {

                    // Each row builds its own handlers, which capture db. The lambdas ignore their
                    // PlayerInfoDB argument and act on the captured row instead.
                    itemsIndexed(items = model.getState().list) { _: Int, db: PlayerInfoDB ->
                        var unblock: (PlayerInfoDB) -> Unit = {
                            showConfirm(
                                ConfirmDialogItem(
                                    "",
                                    "是否解除此用戶的封鎖？",
                                ) { flag: Boolean ->
                                        if (flag) {

                                            // unblockPlayer reports success through isOk. Only
                                            // true shows a toast, so a failed unblock gives no
                                            // message here.
                                            model.unblockPlayer(db.playerId, { isOk: Boolean ->
                                                if (isOk) {
                                                    Toast(
                                                        context,
                                                        "已解除封鎖",
                                                    )
                                                }
                                            })

                                        }
                                    }
                            )
                        }
                        // The false passed with the player id is forwarded to the detail screen as
                        // is.
                        var onClick: (PlayerInfoDB) -> Unit = {
                            context.toUserDetailScreen(db.playerId, false)
                        }
                        UserItem(db, onButtonClick = unblock, onClick = onClick)
                    }

                    // The two footer checks are separate, so both footers can appear at once if a
                    // page is loading while hasMoreX() is false.
                    if (model.getState().isLoadingMore) item {
                        LoadingFooter()
                    }
                    if (!model.hasMoreX()) {
                        item {
                            NoMoreTextFooter()
                        }
                    }


                }
                // The indicator is placed after the LazyColumn so it draws on top, centred at the
                // top of the Box that receives the pull gesture.
                PullRefreshIndicator(
                    model.getState().isRefreshing,
                    pullRefreshState,
                    Modifier.align(Alignment.TopCenter),
                    )
            }
        }
        else{
             // The empty view takes the list's place whenever the list is empty, including while
             // the first page is still loading.
             EmptyView("暫無記錄~",    R.mipmap.ic_dynamic_blankpage, iconColor = Color.Unspecified)
        }


    }

}
