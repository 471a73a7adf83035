/*
 * Builds the home screen as a Compose layout: a top bar with a city picker, a search pill and a
 * support icon, then a row of tabs that drives a horizontal pager whose pages come from
 * HomeSubPage. The tab titles live in a snapshot state list that is rebuilt from the login state
 * on first composition and again on each emission of onLoginFlow. The pager reads its page count
 * from that list, so tabs and pages stay in step. A second effect checks location permission
 * whenever mainViewModel.isGranted changes and, when permission is held, passes the first city
 * found to updateCurrentCity, which the city label observes through currentCity.
 */
package com.fentator.quwan.chat.ui.compose

import android.content.Intent
import androidx.activity.ComponentActivity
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
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.PagerState
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavHostController
import androidx.navigation.compose.rememberNavController
import com.google.android.gms.location.LocationServices
import com.fentator.quwan.chat.socket.V2TIMHelper
import com.fentator.quwan.chat.ui.MainComposeActivity
import com.fentator.quwan.chat.ui.theme.dpx
import com.fentator.quwan.chat.ui.theme.spx
import com.fentator.quwan.chat.ui.theme.lightTextColor
import com.fentator.quwan.chat.ui.theme.mainTextColor
import com.fentator.quwan.chat.utils.afterLogin
import com.fentator.quwan.chat.utils.currentCity
import com.fentator.quwan.chat.utils.getCityListFromLocation
import com.fentator.quwan.chat.utils.hasLocationPermission
import com.fentator.quwan.chat.utils.isFemale
import com.fentator.quwan.chat.utils.isLogin
import com.fentator.quwan.chat.utils.onLoginFlow
import com.fentator.quwan.chat.utils.updateCurrentCity
import com.fentator.quwan.chat.utils.ext.openBrowser
import com.fentator.quwan.chat.viewmodel.HomeViewModel
import com.fentator.quwan.chat.viewmodel.MainViewModel
import com.fentator.quwan.im.chat.R
import kotlinx.coroutines.launch

@Composable
fun HomePage(
    navController: NavHostController = rememberNavController(),
    viewModel: HomeViewModel = viewModel(),
    mainViewModel: MainViewModel = viewModel()
) {
    val context = LocalContext.current
    // remember keeps one location client across recompositions instead of creating a new one each
    // time; it is handed to getCityListFromLocation in the permission effect below.
    val client = remember { LocationServices.getFusedLocationProviderClient(context) }

    // Collected as Compose state so the city label recomposes whenever updateCurrentCity changes
    // the value, including the update made by the location effect below.
    val currentCity = currentCity.collectAsState()

    val pageList = remember {
        mutableStateListOf<String>()
    }
    // The page count lambda reads pageList.size, so clearing or adding titles changes the number
    // of pages without recreating the pager state.
    val pagerState = rememberPagerState { pageList.size }
    val scope = rememberCoroutineScope()

    // Clears and re-adds titles so repeated calls never duplicate tabs. The first tab is always
    // present, the second needs a login, and the third needs a login and isFemale() false: logged
    // out gives 1 tab, a logged-in female user 2, any other logged-in user 3.
    fun initPageList() = pageList.run {
        clear()
        add("活躍")
        if (isLogin()) add("新人")
        if (!isFemale() && isLogin()) add("推薦")
        this
    }

    // Keyed on Unit, so it runs once while HomePage stays in composition. collect on onLoginFlow
    // suspends for the rest of that time, so the message-count block and the first initPageList
    // must come before it or they would never run.
    LaunchedEffect(Unit) {
        isLogin {
            V2TIMHelper.postAllMessageCount()
        }

        initPageList()

        // Rebuild the tabs whenever the login state changes
        onLoginFlow.collect {

            // Each login-state emission starts the rebuild as a separate coroutine in the
            // composition's scope; that coroutine is cancelled when HomePage leaves composition.
            scope.launch {
                initPageList()
            }
        }
    }

    val isGranted = mainViewModel.isGranted

    // Keyed on isGranted, so the check re-runs each time that value changes. isLocationGranted is
    // refreshed from the real permission check rather than copied from isGranted.
    LaunchedEffect(isGranted) {
        mainViewModel.isLocationGranted =
            context.hasLocationPermission()
        if (!mainViewModel.isLocationGranted) return@LaunchedEffect

        // Only the first city is used; an empty list leaves the current city unchanged.
        getCityListFromLocation(context, client).firstOrNull()?.let {
            updateCurrentCity(it)
        }
    }

    Box(
        modifier = Modifier
            .fillMaxSize(),
        contentAlignment = Alignment.Center
    ) {


        Column(
            modifier = Modifier
                .fillMaxSize()
                .background(Color.Transparent),
            horizontalAlignment = Alignment.Start
        ) {
            Spacer(modifier = Modifier.height(15.dpx))

            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 15.dpx)
            ) {
                Row(
                    modifier = Modifier
                        .padding(horizontal = 2.dpx, vertical = 6.dpx),
                    verticalAlignment = Alignment.CenterVertically
                ) {

                    Row(
                        modifier = Modifier.clickable {
                            // The activity is started only when the context is a
                            // ComponentActivity; with any other context type the tap does nothing.
                            // The page extra is set to HomeLocation.
                            if (context is ComponentActivity) {
                                context.startActivity(
                                    Intent(context, MainComposeActivity::class.java).apply {
                                        putExtra("page", "HomeLocation")
                                    }
                                )
                            }
                        },
                        verticalAlignment = Alignment.CenterVertically
                    ) {

                        Text(
                            text = currentCity.value.name.ifEmpty { "選擇城市" },
                            color = mainTextColor,
                            fontSize = 14.spx,
                            fontWeight = FontWeight.Bold
                        )


                        Image(
                            painterResource(R.mipmap.nav_pulldown_default),
                            contentDescription = "下拉选择",
                            modifier = Modifier
                                .padding(start = 5.dpx)
                                .size(10.dpx)
                        )
                    }

                    // weight(1f) gives the search pill all the width left after the city picker,
                    // the spacer and the support icon. The background is drawn before the inner
                    // padding, so the white pill spans the 10dp insets while the icon and hint sit
                    // inside them.
                    Row(
                        modifier = Modifier
                            .padding(start = 12.dpx)
                            .weight(1f)
                            .height(32.dpx)
                            .background(Color.White, RoundedCornerShape(50.dpx))
                            .padding(horizontal = 10.dpx)
                            .clickable {
                                // Navigation is wrapped in afterLogin. It uses the same
                                // ComponentActivity check as the city picker, with the page extra
                                // set to HomeSearch.
                                afterLogin(context) {
                                    if (context is ComponentActivity) {
                                        context.startActivity(
                                            Intent(
                                                context,
                                                MainComposeActivity::class.java
                                            ).apply {
                                                putExtra("page", "HomeSearch")
                                            }
                                        )
                                    }
                                }
                            },
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        Image(
                            painterResource(R.mipmap.nav_search_default),
                            contentDescription = "搜索",
                            modifier = Modifier.size(16.dpx)
                        )
                        Spacer(modifier = Modifier.width(10.dpx))
                        Text(
                            text = stringResource(R.string.input_nickname_or_id),
                            color = lightTextColor,
                            fontSize = 14.spx
                        )
                    }

                    Spacer(Modifier.width(8.dpx))

                    Image(
                        painterResource(R.mipmap.nav_button_service),
                        contentDescription = "客服",
                        modifier = Modifier
                            .size(26.dpx)
                            .clickable {
                                // Tapping the support icon opens a fixed link in a browser through
                                // the openBrowser extension.
                                context.openBrowser("https://liff.line.me/YOUR_LIFF_ID/?accountId=YOUR_ACCOUNT_ID")
                            }
                    )
                }
            }

            Spacer(modifier = Modifier.height(15.dpx))

            Row(
                modifier = Modifier.padding(horizontal = 15.dpx),
                horizontalArrangement = Arrangement.spacedBy(13.dpx),
                verticalAlignment = Alignment.CenterVertically
            ) {
                // One tab per title; the list index doubles as the pager page, so a tap animates
                // the pager to the matching page.
                pageList.forEachIndexed { index, s ->
                    HomeTabs(s, index, pagerState = pagerState, onClick = {
                        scope.launch {
                            pagerState.animateScrollToPage(index)
                        }
                    })
                }
            }

            Spacer(modifier = Modifier.height(13.dpx))

            // weight(1f) gives the pager all the column height left below the tabs. Each page
            // index is passed to HomeSubPage together with the shared navController and
            // HomeViewModel.
            HorizontalPager(
                state = pagerState,
                modifier = Modifier.weight(1f),
            ) { page ->
                HomeSubPage(
                    navController,
                    page,
                    viewModel
                )
            }
        }
    }
}


/**
 * Styles one tab from the pager's current page: the selected tab gets a larger bold title and a
 * visible indicator. Tapping anywhere in the column calls onClick.
 */
@Composable
fun HomeTabs(title: String, index: Int? = 0, pagerState: PagerState, onClick: () -> Unit = {}) {
    // index is nullable. A null index never equals currentPage, so the tab is never selected; the
    // default of 0 matches the first page.
    val isSelected = pagerState.currentPage == index
    Column(
        modifier = Modifier
            .wrapContentSize()
            .clickable {
                onClick()
            },
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Text(
            text = title,
            color = mainTextColor,
            fontSize = if (isSelected) {
                18.spx
            } else {
                16.spx
            },
            fontWeight = if (isSelected) {
                FontWeight.Bold
            } else {
                FontWeight.Normal
            }
        )
        Spacer(modifier = Modifier.height(3.dpx))
        Image(
            painterResource(R.mipmap.home_title_decorate),
            contentDescription = "指示器",
            modifier = Modifier.width(36.dpx),
            contentScale = ContentScale.FillWidth,
            alpha = if (isSelected) 1f else 0f
        )
    }
}
