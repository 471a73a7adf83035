/*
 * Shows the squares either as the main tab set with a publish button or, when userId is given, as
 * one user's list. Tabs and pager share one pagerState, and each page is drawn by
 * DynamicPagerContent. Page requests from getDynamicPageIndex move the pager only when the index
 * exists. The view model is activity-scoped so other screens can read it.
 */
package com.fentator.quwan.chat.ui.compose

import androidx.activity.ComponentActivity
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavHostController
import androidx.navigation.compose.rememberNavController
import com.fentator.quwan.chat.ui.theme.colorF9F9F9
import com.fentator.quwan.chat.ui.theme.dpx
import com.fentator.quwan.chat.ui.views.TitleBar
import com.fentator.quwan.chat.utils.ext.finish
import com.fentator.quwan.chat.utils.isFemale
import com.fentator.quwan.chat.viewmodel.DynamicPageViewModel
import kotlinx.coroutines.launch

/**
 * 动态页：userId 为空时是主 tab（廣場/關注/私密/我的，发布按钮），否则只列出该用户的动态。
 */
@Composable
fun DynamicPage(
    navController: NavHostController = rememberNavController(),
    userId: String = ""
) {
    val context = LocalContext.current
    // Share the activity's view model, as DynamicReplyScreen reads the square to reply to from it
    val viewModel: DynamicPageViewModel = if (context is ComponentActivity) viewModel(context) else viewModel()
    // Female users' own squares are tab 1; the others have following, paid and their own squares.
    val titles = remember(userId) {
        // For example, an empty userId for a male user gives four tabs, for a female user two, and
        // any userId gives one.
        if (userId.isNotEmpty()) listOf("動態") else if (isFemale()) listOf("廣場", "我的") else listOf("廣場", "關注", "私密", "我的")
    }
    // The page count is read through the lambda, so it follows titles.
    val pagerState = rememberPagerState { titles.size }
    val scope = rememberCoroutineScope()
    // Rebuilt only when userId or the view model changes, not on every recomposition.
    val pagerContent = remember(userId, viewModel) { DynamicPagerContent(navController, userId, viewModel) }

    // After publishing, the page asked for (own squares) is shown.
    LaunchedEffect(pagerState) {
        getDynamicPageIndex().collect {
            // Out-of-range indices are ignored. For example, index 3 with a female user's two tabs
            // leaves the pager where it is.
            if (it in titles.indices) scrollPagerToIndex(pagerState, it)
        }
    }

    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(colorF9F9F9)
    ) {
        Column(modifier = Modifier.fillMaxSize()) {
            if (userId.isNotEmpty()) {
                // In single-user mode, back finishes the activity rather than popping navigation.
                TitleBar(title = titles.first(), onBackClick = { finish(context) })
            } else {
                Spacer(modifier = Modifier.height(15.dpx))
                Row(
                    modifier = Modifier.padding(horizontal = 15.dpx),
                    horizontalArrangement = Arrangement.spacedBy(13.dpx),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // Clicking a tab animates the pager to it. HomeTabs gets the pagerState to
                    // mark the current page.
                    titles.forEachIndexed { index, s ->
                        HomeTabs(s, index, pagerState = pagerState, onClick = {
                            scope.launch { pagerState.animateScrollToPage(index) }
                        })
                    }
                }
                Spacer(modifier = Modifier.height(13.dpx))
            }
            HorizontalPager(
                state = pagerState,
                modifier = Modifier.weight(1f)
            ) { page ->
                pagerContent(this, page)
            }
        }
        // The publish button exists only on the main tab set and sits over the pager's bottom-end
        // corner.
        if (userId.isEmpty()) {
            PublishContent(
                viewModel,
                Modifier
                    .align(Alignment.BottomEnd)
                    .padding(end = 15.dpx, bottom = 20.dpx)
                    .width(100.dpx)
            )
        }
    }
}
