/*
 * Renders a scrollable table of level tiers in one of two variants, chosen by each isFemale()
 * check: the header labels, the rate note and the icon list (LevelConfig.charmIcons or
 * wealthIcons) all follow it. The two view models are scoped to the hosting ComponentActivity when
 * there is one, so they share state with other screens in that activity. In the female variant,
 * each row looks up a matching entry in levelViewModel.leveInfo.levelConfigList and shows its
 * picture, count and claim button. A claim runs getLoveHeartGif, then getBeautyLevelGifCount, then
 * postLoveHeartCount, strictly in that nested order.
 */
package com.fentator.quwan.chat.ui.compose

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
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.sp
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavHostController
import androidx.navigation.compose.rememberNavController
import coil3.compose.AsyncImage
import com.tencent.qcloud.tuikit.tuicallkit.data.postLoveHeartCount
import com.fentator.quwan.chat.config.LevelConfig
import com.fentator.quwan.chat.data.HeadBean
import com.fentator.quwan.chat.ui.theme.colorRedFD4B90
import com.fentator.quwan.chat.ui.theme.getDpx
import com.fentator.quwan.chat.ui.theme.getSpx
import com.fentator.quwan.chat.ui.theme.levelProgressBrush
import com.fentator.quwan.chat.ui.theme.lightColor666666
import com.fentator.quwan.chat.ui.theme.textColorD8D8D8
import com.fentator.quwan.chat.ui.theme.textColorFFFAFC
import com.fentator.quwan.chat.ui.views.TitleBar
import com.fentator.quwan.chat.utils.isFemale
import com.fentator.quwan.chat.utils.safePopBackStack
import com.fentator.quwan.chat.viewmodel.ChatViewModel
import com.fentator.quwan.chat.viewmodel.LevelExplainViewModel

/**
 * The default controller comes from rememberNavController and belongs to no NavHost graph, so
 * callers inside the app pass the host's controller for the back and detail navigation to work.
 */
@Composable
fun GetHeartsScreen(controller: NavHostController = rememberNavController()) {

    val localContext = LocalContext.current

    // The `is ComponentActivity` check fails for any other Context, including a wrapper around an
    // activity; viewModel() then falls back to the nearest composition owner and this screen gets
    // its own instance.
    val levelViewModel: LevelExplainViewModel =
        if (localContext is ComponentActivity) viewModel(viewModelStoreOwner = localContext) else viewModel()

    // Follows the same scoping rule as the level view model; this instance is only used inside the
    // claim callback below.
    val chatViewModel: ChatViewModel =
        if (localContext is ComponentActivity) viewModel(viewModelStoreOwner = localContext) else viewModel()

    val infoList: List<HeadBean> = listOf(
        HeadBean(type = 0, res = com.fentator.quwan.im.chat.R.mipmap.grade_icon_gift, name = "收禮物"),
        HeadBean(type = 1, res = com.fentator.quwan.im.chat.R.mipmap.grade_icon_phone, name = "語音通話"),
        HeadBean(type = 2, res = com.fentator.quwan.im.chat.R.mipmap.grade_icon_video, name = "視訊通話"),
        HeadBean(type = 3, res = com.fentator.quwan.im.chat.R.mipmap.grade_icon_dynamic, name = "私密動態"),
        HeadBean(type = 4, res = com.fentator.quwan.im.chat.R.mipmap.grade_icon_message, name = "文字訊息"),
        HeadBean(type = 5, res = com.fentator.quwan.im.chat.R.mipmap.grade_icon_online, name = "在線時長")
    )

    // Label for the first header column; it follows the same isFemale() branch as the icon list
    // picked further down, so the header and rows describe the same kind of level.
    val rank = if (isFemale()) "魅力等級" else "壕力等級"

    // Label for the second header column, which sits above each row's pair.first text.
    val pointText = if (isFemale()) "魅力值" else "壕力值"

    Column(
        modifier = Modifier.fillMaxSize().background(Color.White),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        TitleBar(
            title = stringResource(id = com.fentator.quwan.im.chat.R.string.claim_pounding_heart),
            showBack = true,
            onBackClick = {
                controller.safePopBackStack()
            }
        )
        // Only this inner column scrolls, so the title bar above stays fixed while the level rows
        // move.
        Column(
            modifier = Modifier.fillMaxWidth().verticalScroll(rememberScrollState()),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            Spacer(modifier = Modifier.height(getDpx(25)))
            // States the currency-to-point rate for the current variant; the two variants use
            // different currencies and ratios.
            Text(
                text = if (isFemale()) "10鑽石等於1魅力值" else "50金幣等於1壕力值",
                modifier = Modifier.padding(horizontal = getDpx(15)),
                color = lightColor666666,
                fontSize = getSpx(12)
            )
            Spacer(modifier = Modifier.height(getDpx(12)))
            // The Box stacks the header row and the detail badge; the badge is aligned TopEnd on
            // top of the row instead of taking a slot in it.
            Box(
                modifier = Modifier
                    .padding(horizontal = getDpx(15))
                    .fillMaxWidth(),
                contentAlignment = Alignment.TopStart
            ) {
                Row(
                    modifier = Modifier
                        .padding(top = if (isFemale()){ getDpx(8) } else { getDpx(0)})
                        .fillMaxWidth()
                        .background(
                            color = textColorFFFAFC,
                            shape = RoundedCornerShape(
                                topStart = getDpx(14),
                                topEnd = getDpx(14),
                                bottomStart = getDpx(0),
                                bottomEnd = getDpx(0)
                            )
                        )
                        .padding(horizontal = getDpx(13), vertical = getDpx(10)),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    Spacer(modifier = Modifier.width(getDpx(25)))
                    // Both label columns use weight(1f) and split the leftover width equally; the
                    // female third column below has no weight, is measured at its content width
                    // first and stays on one line.
                    Text(
                        text = rank,
                        color = Color.Black,
                        fontSize = 14.sp,
                        modifier = Modifier.weight(1f)
                    )
                    Text(
                        text = pointText,
                        color = Color.Black,
                        fontSize = 14.sp,
                        textAlign = TextAlign.Center,
                        modifier = Modifier.weight(1f)
                    )
                    // The third header column exists only in the female variant, matching the
                    // picture, count and claim cells that only female rows render.
                    if (isFemale()) {
                        Text(
                            text = "可領「怦然心動」數量",
                            color = Color.Black,
                            fontSize = 14.sp,
                            textAlign = TextAlign.Center,
                            maxLines = 1
                        )
                    }
                }
                if (isFemale()) {
                    // The badge is clickable only in the female variant. "BeautyLevelDetailScreen"
                    // is a plain string route and must match a destination registered on the
                    // NavHost.
                    Text(
                        text = "明細記錄",
                        modifier = Modifier
                            .padding(end = getDpx(10))
                            .background(
                                color = colorRedFD4B90,
                                shape = RoundedCornerShape(getDpx(10))
                            )
                            .padding(horizontal = getDpx(7), vertical = getDpx(3))
                            .align(Alignment.TopEnd)
                            .clickable {
                                controller.navigate("BeautyLevelDetailScreen")
                            },
                        color = Color.White,
                        fontSize = 10.sp,
                        textAlign = TextAlign.Center
                    )
                }
            }
            // Each element is a pair: first is the requirement text shown in the middle column,
            // second is a drawable resource id passed to painterResource.
            val titles = if (isFemale()) LevelConfig.charmIcons else LevelConfig.wealthIcons

            // Rows alternate background by index: even rows (0, 2, …) are white and odd rows (1,
            // 3, …) are tinted, so row 1 is the first tinted one.
            titles.forEachIndexed { index, pair ->
                Row(
                    modifier = Modifier
                        .background(
                            if (index % 2 != 0) textColorFFFAFC else Color.White
                        )
                        .fillMaxWidth()
                        .padding(horizontal = getDpx(15), vertical = getDpx(12)),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // 等级
                    Spacer(modifier = Modifier.width(getDpx(15)))
                    Row(
                        verticalAlignment = Alignment.Top,
                        modifier = Modifier.weight(1f)
                    ) {
                        Spacer(modifier = Modifier.width(getDpx(10)))
                        // A fixed 79x19 size makes every level badge take the same space whatever
                        // the drawable's own size.
                        Image(
                            painter = painterResource(id = pair.second),
                            contentDescription = "Picture",
                            modifier = Modifier.width(getDpx(79)).height(getDpx(19))
                        )
                    }
                    // 需要xx点
                    Text(
                        text = pair.first,
                        color = lightColor666666,
                        fontSize = 14.sp,
                        modifier = Modifier.weight(1f),
                        textAlign = TextAlign.Center
                    )

                    if (isFemale()) {
                        // The row index is matched as text against beautyLevel, so row 0 pairs
                        // with an entry whose beautyLevel is "0". firstOrNull takes the first
                        // match if there are duplicates. With no match, for example while the list
                        // is empty, the row ends after the requirement text.
                        val levelConfig = levelViewModel.leveInfo.levelConfigList.firstOrNull {
                            it.beautyLevel == index.toString()
                        }
                        levelConfig?.let { config ->
                            AsyncImage(
                                model = config.showPic,
                                contentDescription = "Picture",
                                modifier = Modifier.size(getDpx(18)),
                                placeholder = painterResource(com.fentator.quwan.im.chat.R.mipmap.icon_error_holder),
                                error = painterResource(com.fentator.quwan.im.chat.R.mipmap.icon_error_holder),
                                alignment = Alignment.Center,
                                contentScale = ContentScale.Crop
                            )
                            // X 数量
                            Text(
                                text = "X",
                                modifier = Modifier.padding(start = getDpx(4)),
                                color = colorRedFD4B90,
                                fontSize = 14.sp,
                                textAlign = TextAlign.Center
                            )
                            // gifCount is shown exactly as stored, with no formatting or range
                            // check.
                            Text(
                                text = config.gifCount,
                                modifier = Modifier.padding(start = getDpx(4)),
                                color = lightColor666666,
                                fontSize = 14.sp,
                                textAlign = TextAlign.Center
                            )

                            // 领取
                            Box(
                                modifier = Modifier.weight(1f).clickable(enabled = config.gifStatus == "2") {
                                    // This block runs only when gifStatus is "2", because the
                                    // clickable is disabled otherwise. The count refresh is nested
                                    // inside the claim callback, so it starts only after
                                    // getLoveHeartGif reports back, and the count from it is then
                                    // posted.
                                    levelViewModel.getLoveHeartGif(config.gifNo, config.beautyLevel) {
                                        chatViewModel.getBeautyLevelGifCount {
                                            // Hands the refreshed count to postLoveHeartCount
                                            // through the current Context, after converting it
                                            // with toInt().
                                            localContext.postLoveHeartCount(it.toInt())
                                        }
                                    }
                                },
                                contentAlignment = Alignment.TopStart
                            ){
                                // Status "0" draws nothing, but the weighted Box still keeps its
                                // column width. "1" shows the claimed label on a flat gray fill,
                                // made by a gradient of one color twice. "2" shows the claim label
                                // on levelProgressBrush and is the only clickable state.
                                if (config.gifStatus != "0") {
                                    Text(
                                        text = if (config.gifStatus == "1") "已領取" else "領取",
                                        color = Color.White,
                                        fontSize = 12.sp,
                                        textAlign = TextAlign.Center,
                                        modifier = Modifier.background(
                                                brush = if (config.gifStatus == "2") { levelProgressBrush }
                                                else { Brush.horizontalGradient(listOf(textColorD8D8D8, textColorD8D8D8)) },
                                                shape = RoundedCornerShape(getDpx(12))
                                            ).padding(horizontal = getDpx(10), vertical = getDpx(4)).align(Alignment.Center)
                                    )
                                }
                            }
                        }
                    }
                }
            }
            // Bottom padding so the last row does not end flush against the edge of the scroll
            // area.
            Spacer(modifier = Modifier.height(getDpx(20)))
        }
    }
}
