/*
 * Hosts the four bottom tabs. The shared currentPage flow chooses which page composable fills the
 * space above the tab row, and a tab tap calls toMainTabOfIndex with that tab's route.
 * mainViewModel is handed once to observeCurrentPage and also passed to the home and me pages. The
 * unread count from V2TIMHelper.allMessageCount drives the badge on the messages tab. ObserveChats
 * recounts it on every conversation change.
 */
package com.fentator.quwan.chat.ui.compose

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavHostController
import androidx.navigation.compose.rememberNavController
import com.fentator.quwan.chat.socket.ObserveChats
import com.fentator.quwan.chat.socket.V2TIMHelper
import com.fentator.quwan.chat.ui.theme.dpx
import com.fentator.quwan.chat.ui.theme.lightColor999999
import com.fentator.quwan.chat.ui.theme.mainBackground
import com.fentator.quwan.chat.ui.theme.mainTextColor
import com.fentator.quwan.chat.ui.theme.redMsgColor
import com.fentator.quwan.chat.ui.theme.spx
import com.fentator.quwan.chat.utils.currentPage
import com.fentator.quwan.chat.utils.toMainTabOfIndex
import com.fentator.quwan.chat.viewmodel.HomeViewModel
import com.fentator.quwan.chat.viewmodel.MainViewModel
import com.fentator.quwan.im.chat.R

/** 底部tab：路由名，标题，未选中/选中图标 */
private class MainTab(val route: String, val title: String, val normal: Int, val checked: Int)

/**
 * List order is the left-to-right order of the tab row; the routes must equal the page names
 * matched in MainScreen, since any other name falls through to HomePage.
 */
private val mainTabs = listOf(
    MainTab("HomePage", "首頁", R.mipmap.ic_home_normal, R.mipmap.ic_home_checked),
    MainTab("DynamicPage", "動態", R.mipmap.ic_dynamic_normal, R.mipmap.ic_dynamic_checked),
    MainTab("MessagePage", "訊息", R.mipmap.ic_message_normal, R.mipmap.ic_message_checked),
    MainTab("MePage", "我的", R.mipmap.ic_me_normal, R.mipmap.ic_me_checked),
)

@Composable
fun MainScreen(
    navController: NavHostController = rememberNavController(),
    mainViewModel: MainViewModel = viewModel(),
    homeViewModel: HomeViewModel = viewModel()
) {
    // An empty page, before any tab was chosen, shows the home tab.
    val page by currentPage.collectAsState()
    /**
     * Collected as state, so each new count recomposes the tab row and its badge.
     */
    val messageCount by V2TIMHelper.allMessageCount.collectAsState()

    // 监听当前页面更改
    LaunchedEffect(mainViewModel) {
        // Keyed on mainViewModel, so it starts once per view model instance.
        observeCurrentPage(mainViewModel)
    }
    // Every conversation change recounts the unread badge.
    ObserveChats { V2TIMHelper.postAllMessageCount() }

    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(mainBackground)
    ) {
        // weight(1f) gives the page all height left after the tab row.
        Box(modifier = Modifier.weight(1f)) {
            // Any page value other than the three listed names, including empty, shows HomePage.
            when (page) {
                "DynamicPage" -> DynamicPage(navController)
                "MessagePage" -> MessagePage(navController)
                "MePage" -> MePage(navController, mainViewModel)
                else -> HomePage(navController, homeViewModel, mainViewModel)
            }
        }
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .background(Color.White)
                .padding(vertical = 6.dpx)
        ) {
            // Highlighting uses the same empty-to-HomePage default, so the home tab is marked
            // before any choice is made.
            mainTabs.forEach { tab ->
                val isSelected = page.ifEmpty { "HomePage" } == tab.route
                Column(
                    modifier = Modifier
                        .weight(1f)
                        .clickable { toMainTabOfIndex(tab.route) },
                    horizontalAlignment = Alignment.CenterHorizontally
                ) {
                    Box {
                        // The selected tab uses its checked icon and the others their normal icon.
                        Image(
                            painterResource(if (isSelected) tab.checked else tab.normal),
                            contentDescription = null,
                            modifier = Modifier.size(26.dpx)
                        )
                        // The unread badge sits on the messages tab only.
                        if (tab.route == "MessagePage" && messageCount > 0) {
                            // Counts above 99 show "99+", so 150 gives "99+" and 42 gives "42";
                            // the offset moves the badge 10 right and 4 up from the icon's
                            // top-right corner.
                            Text(
                                text = if (messageCount > 99) "99+" else messageCount.toString(),
                                color = Color.White,
                                fontSize = 9.spx,
                                modifier = Modifier
                                    .align(Alignment.TopEnd)
                                    .offset(x = 10.dpx, y = (-4).dpx)
                                    .background(redMsgColor, RoundedCornerShape(50.dpx))
                                    .padding(horizontal = 5.dpx)
                            )
                        }
                    }
                    // The title uses mainTextColor when selected and lightColor999999 otherwise.
                    Text(
                        text = tab.title,
                        color = if (isSelected) mainTextColor else lightColor999999,
                        fontSize = 10.spx
                    )
                }
            }
        }
    }
}
