/*
 * Shows the players the user follows (action "1") or their fans (action "2") in two tabs backed by
 * PlayerListViewModel, which keeps a separate state per action. The chosen action is local state.
 * Changing it re-keys the LaunchedEffect that loads the first page and switches which state is
 * read. Each row can follow or unfollow through focusPlayer, and a tap opens the player's detail
 * screen.
 */
package com.fentator.quwan.chat.ui.compose

import androidx.activity.ComponentActivity
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.Tab
import androidx.compose.material3.TabRow
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavHostController
import androidx.navigation.compose.rememberNavController
import com.fentator.quwan.chat.ui.views.EmptyView
import com.fentator.quwan.chat.ui.views.RefreshLoadMoreList
import com.fentator.quwan.chat.ui.views.TitleBar
import com.fentator.quwan.chat.utils.ext.toUserDetailScreen
import com.fentator.quwan.chat.utils.navigateUpSafe
import com.fentator.quwan.chat.viewmodel.PlayerListViewModel

/** The players I follow (action "1") and my fans ("2"); the "isFans" extra opens the fans. */
@Composable
fun FocusFansScreen(
    controller: NavHostController = rememberNavController(),
    model: PlayerListViewModel = viewModel()
) {
    val context = LocalContext.current
    // Remembered once, so the intent extra only picks the first tab; a context that is not a
    // ComponentActivity falls back to "1".
    var action by remember {
        mutableStateOf(if ((context as? ComponentActivity)?.intent?.getBooleanExtra("isFans", false) == true) "2" else "1")
    }
    // Keyed on action, so every tab switch requests a fresh first page for that tab.
    LaunchedEffect(action) { model.getFocusFansPlayerList(action) }
    val state = model.getState(action)

    Column(modifier = Modifier.fillMaxSize().background(Color.White)) {
        TitleBar(title = if (action == "1") "關注" else "粉絲", onBackClick = { controller.navigateUpSafe() })
        TabRow(selectedTabIndex = if (action == "1") 0 else 1, containerColor = Color.White) {
            Tab(selected = action == "1", onClick = { action = "1" }, text = { Text("關注") })
            Tab(selected = action == "2", onClick = { action = "2" }, text = { Text("粉絲") })
        }
        // The empty view appears only when no refresh is running, so a first load with nothing yet
        // shows the list in its refreshing state.
        if (state.list.isEmpty() && !state.isRefreshing) {
            EmptyView()
        } else {
            // Load more asks for the next page (second argument true) only while hasMore holds for
            // the current action; a canFocus of "0" labels the button as already followed.
            RefreshLoadMoreList(
                items = state.list,
                isRefreshing = state.isRefreshing,
                isLoadingMore = state.isLoadingMore,
                onRefresh = { model.getFocusFansPlayerList(action) },
                onLoadMore = { if (model.hasMore(action)) model.getFocusFansPlayerList(action, true) }
            ) { item ->
                UserItem(
                    item,
                    buttonText = if (item.canFocus == "0") "已關注" else "關注",
                    onButtonClick = { model.focusPlayer(context, it, action) },
                    onClick = { context.toUserDetailScreen(it.playerId, false) }
                )
            }
        }
    }
}
