/*
 * Renders a read-only, scrollable page that explains level rules, and switches its wording, value
 * label and table source on isFemale(). A TitleBar sits above a verticalScroll column, and its
 * back action pops the NavHostController that is passed in. The scroll body has three numbered
 * sections: a tinted description card, a four-column icon grid built from a local HeadBean list,
 * and a striped table whose rows come from LevelConfig.charmIcons or LevelConfig.wealthIcons. Two
 * view models are obtained at the start and scoped to the hosting activity when the context is
 * one.
 */
package com.fentator.quwan.chat.ui.compose

import androidx.activity.ComponentActivity
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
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
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.sp
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavHostController
import androidx.navigation.compose.rememberNavController
import com.fentator.quwan.chat.config.LevelConfig
import com.fentator.quwan.chat.data.HeadBean
import com.fentator.quwan.chat.ui.theme.getDpx
import com.fentator.quwan.chat.ui.theme.getSpx
import com.fentator.quwan.chat.ui.theme.lightColor666666
import com.fentator.quwan.chat.ui.theme.textColorFFFAFC
import com.fentator.quwan.chat.ui.views.TitleBar
import com.fentator.quwan.chat.utils.isFemale
import com.fentator.quwan.chat.utils.safePopBackStack
import com.fentator.quwan.chat.viewmodel.ChatViewModel
import com.fentator.quwan.chat.viewmodel.LevelExplainViewModel
import com.fentator.quwan.im.chat.R

/**
 * The default controller comes from rememberNavController(), so it is a new, standalone
 * controller. Callers inside a NavHost should pass the host's controller so that the back button
 * acts on the real back stack.
 */
@Composable
fun LevelExplainRuleScreen(controller: NavHostController = rememberNavController()) {

    // The context is checked with an is-test against ComponentActivity. A context that only wraps
    // an activity fails that test, and both view models then come from the default owner.
    val context = LocalContext.current

    // 使用 Activity 或当前 ViewModelStoreOwner 的作用域共享 ViewModel
    val ruleViewModel: LevelExplainViewModel =
        if (context is ComponentActivity) viewModel(viewModelStoreOwner = context) else viewModel()
    // When the context is a ComponentActivity, this returns the instance held by the activity's
    // ViewModelStore, which other composables using the same owner share. Otherwise viewModel()
    // uses LocalViewModelStoreOwner, which inside a NavHost is the current back stack entry, so
    // the instance belongs to this destination only.
    val viewModel: ChatViewModel =
        if (context is ComponentActivity) viewModel(viewModelStoreOwner = context) else viewModel()

    // The second argument is the drawable that the grid passes to painterResource, and the third
    // is the caption under it. The list order is the grid order: the first four entries fill row
    // one and the last two fill row two.
    val iconList = listOf(
        HeadBean(0, R.mipmap.grade_icon_gift, "收禮物"),
        HeadBean(1, R.mipmap.grade_icon_phone, "語音通話"),
        HeadBean(2, R.mipmap.grade_icon_video, "視訊通話"),
        HeadBean(3, R.mipmap.grade_icon_dynamic, "私密動態"),
        HeadBean(4, R.mipmap.grade_icon_message, "文字訊息"),
        HeadBean(5, R.mipmap.grade_icon_online, "在線時長")
    )

    // 动态确定标签文本
    val levelLabel = if (isFemale()) "魅力等級" else "壕力等級"
    // levelLabel and levelValueLabel only feed the two header cells of the table in section 3.
    val levelValueLabel = if (isFemale()) "魅力值" else "壕力值"

    // UI 布局
    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(color = Color.White),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // The TitleBar is placed outside the scrolling column, so it stays pinned while the
        // sections below it scroll.
        TitleBar(
            title = stringResource(id = R.string.level_rules),
            showBack = true,
            onBackClick = { controller.safePopBackStack() }
        )
        // 可滚动内容
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .verticalScroll(rememberScrollState()),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // This heading block uses the same 15 horizontal padding as the content block below,
            // so the heading and the card share a left edge.
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .wrapContentHeight()
                    .padding(horizontal = getDpx(15)),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                Spacer(
                    modifier = Modifier
                        .height(getDpx(20))
                )
                // The heading chooses between the charm-level and wealth-level wording on each
                // composition by calling isFemale() again.
                Text(
                    text = if (isFemale())"1.什麼是魅力等級" else "1.什麼是壕力等級",
                    color = Color.Black,
                    fontSize = 16.sp,
                    fontWeight = FontWeight.Bold
                )
            }
            // This spacer sits directly in the scroll column with no horizontal padding. It only
            // sets height, so the missing padding has no visible effect.
            Spacer(
                modifier = Modifier
                    .height(getDpx(10))
            )
            // 描述文本
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .wrapContentHeight()
                    .padding(horizontal = getDpx(15)),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                // Modifier order matters here. clip comes before background, so the tint gets
                // rounded corners. padding comes after background, so the text sits 13 in from the
                // sides and 15 in from the top and bottom, inside the tint.
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .clip(shape = RoundedCornerShape(getDpx(14)))
                        .background(textColorFFFAFC)
                        .padding(horizontal = getDpx(13), vertical = getDpx(15)),
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // No maxLines is set, so long text wraps and the card grows taller instead of
                    // cutting the text off.
                    Text(
                        text = if (isFemale()) "魅力等級是您在平台魅力的象徵，等級越高表示您越受歡迎，平台也會為您提供更好更優質的推薦版位。"
                        else "壕力等級是您在平台身份的象徵，等級越高受歡迎程度越高，平台也會提供更好的配套功能服務。",
                        color = lightColor666666,
                        fontSize = 12.sp
                    )
                }

                Spacer(
                    modifier = Modifier
                        .height(getDpx(24))
                )

                Text(
                    text = "2.如何升級",
                    color = Color.Black,
                    fontSize = 16.sp,
                    fontWeight = FontWeight.Bold
                )
                Spacer(
                    modifier = Modifier
                        .height(getDpx(12))
                )

                // 渲染 4 列网格布局
                val rowSize = 4
                // chunked(4) on the six icons gives [0,1,2,3] and [4,5]. Only the last chunk can
                // be shorter than 4, and an empty list gives no rows at all.
                val childRows = iconList.chunked(rowSize)
                Column(
                    modifier = Modifier,
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start
                ) {
                    // Each chunk becomes one Row. Together with the filler spacers below, this
                    // keeps cell widths the same in every row.
                    childRows.forEach { rowItems ->
                        Row(
                            modifier = Modifier
                                .fillMaxWidth(),
                            horizontalArrangement = Arrangement.Start,
                            verticalAlignment = Alignment.Top
                        ) {
                            // weight(1f) gives each cell an equal share of the row width. Without
                            // filler, a two-item row would split the width in halves and its icons
                            // would not line up with row one.
                            rowItems.forEach { bean ->
                                Column(
                                    modifier = Modifier.weight(1f),
                                    horizontalAlignment = Alignment.CenterHorizontally
                                ) {
                                    // bean.res must be a resource id that painterResource can
                                    // load. Each icon is drawn in a fixed 44 square.
                                    Image(
                                        painter = painterResource(id = bean.res),
                                        contentDescription = "Picture",
                                        modifier = Modifier
                                            .size(getDpx(44))
                                    )
                                    Spacer(
                                        modifier = Modifier
                                            .height(getDpx(4))
                                    )
                                    // The caption is centered under the icon because the cell
                                    // Column uses CenterHorizontally and wrapContentWidth sizes
                                    // the text to its content.
                                    Text(
                                        text = bean.name,
                                        modifier = Modifier
                                            .wrapContentWidth(),
                                        color = lightColor666666,
                                        fontSize = getSpx(12),
                                        textAlign = TextAlign.Center
                                    )
                                    // This trailing 12 spacer inside each cell is what spaces the
                                    // grid rows apart vertically.
                                    Spacer(
                                        modifier = Modifier
                                            .height(getDpx(12))
                                    )
                                }
                            }
                            // 如果行中元素不足 4 个，填充空白
                            if (rowItems.size < 4) {
                                // For example, the second row holds 2 items, so 2 spacers with
                                // weight 1f are added. That makes 4 weights in total, and each
                                // icon takes a quarter of the width, matching the row above. These
                                // literal 4s must stay equal to rowSize.
                                repeat(4 - rowItems.size) {
                                    Spacer(
                                        modifier = Modifier
                                            .weight(1f)
                                    )
                                }
                            }
                        }
                    }
                }

                Spacer(
                    modifier = Modifier
                        .height(getDpx(12))
                )

                Text(
                    text = "3.等級數值",
                    color = Color.Black,
                    fontSize = 16.sp,
                    fontWeight = FontWeight.Bold
                )
                Spacer(
                    modifier = Modifier
                        .height(getDpx(12))
                )
                // The conversion rate is display text only; nothing in this function computes with
                // it.
                Text(
                    text = if (isFemale()) "10鑽石等於1魅力值" else "50金幣等於1壕力值",
                    color = lightColor666666,
                    fontSize = 12.sp
                )
                Spacer(
                    modifier = Modifier
                        .height(getDpx(12))
                )
                // 表格头部
                Box(
                    modifier = Modifier
                        .fillMaxWidth()
                ) {
                    // The header gets 8 of top space for the female variant and 0 otherwise. This
                    // padding is applied before background, so the gap is not tinted.
                    val paddingTop = if (isFemale()) getDpx(8) else getDpx(0)
                    // The second padding comes after the rounded top-only background, so it is
                    // inner spacing: 13 at the sides and 10 above and below the labels.
                    Row(
                        modifier = Modifier
                            .padding(top = paddingTop)
                            .fillMaxWidth()
                            .background(
                                color = textColorFFFAFC,
                                shape = RoundedCornerShape(
                                    topStart = getDpx(14),
                                    topEnd = getDpx(14),
                                    bottomEnd = getDpx(0),
                                    bottomStart = getDpx(0)
                                )
                            )
                            .padding(horizontal = getDpx(13), vertical = getDpx(10)),
                        horizontalArrangement = Arrangement.Start,
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        // This 25-wide spacer indents the level label before the two weighted
                        // columns split the remaining width.
                        Spacer(
                            modifier = Modifier
                                .width(getDpx(25))
                        )
                        Text(
                            text = levelLabel,
                            modifier = Modifier
                                .weight(1f),
                            color = Color.Black,
                            fontSize = 14.sp
                        )
                        // Both header Texts use weight(1f), so the value label's half is centered.
                        // This mirrors the data rows, where the icon fills the left half and the
                        // value is centered in the right half.
                        Text(
                            text = levelValueLabel,
                            modifier = Modifier
                                .weight(1f),
                            color = Color.Black,
                            fontSize = 14.sp,
                            textAlign = TextAlign.Center
                        )
                    }
                }
                // 表格内容
                val list:  List<Pair<String, Int>> = if (isFemale()) LevelConfig.charmIcons else LevelConfig.wealthIcons
                // Each pair holds a display string in first and a drawable id in second. If the
                // list is empty, only the header is drawn.
                for ((i, pair) in list.withIndex()) {
                    // Odd rows are tinted: i=0 is white, i=1 is tinted, i=2 is white. The first
                    // data row therefore contrasts with the tinted header above it.
                    val bgColor = if (i % 2 != 0) textColorFFFAFC else Color.White
                    // background comes before the vertical padding, so the stripe colour also
                    // covers the 12 of space above and below each row.
                    Row(
                        modifier = Modifier
                            .background(bgColor)
                            .fillMaxWidth()
                            .padding(vertical = getDpx(12)),
                        horizontalArrangement = Arrangement.Start,
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        // This 15 spacer plus the 10 spacer inside the left half puts the icon 25
                        // from the row's start.
                        Spacer(
                            modifier = Modifier
                                .width(getDpx(15))
                        )

                        Row(
                            modifier = Modifier
                                .weight(1f),
                            horizontalArrangement = Arrangement.Start,
                            verticalAlignment = Alignment.Top
                        ) {
                            Spacer(
                                modifier = Modifier
                                    .width(getDpx(10))
                            )
                            // Each level image is fit into a fixed 79 by 19 box, so images of
                            // different sizes line up in one column.
                            Image(
                                painter = painterResource(id = pair.second),
                                contentDescription = "Picture",
                                modifier = Modifier
                                    .width(getDpx(79))
                                    .height(getDpx(19))
                            )
                        }

                        // pair.first is shown exactly as stored, with no formatting or number
                        // conversion.
                        val value = pair.first
                        Text(
                            text = value,
                            modifier = Modifier
                                .weight(1f),
                            color = lightColor666666,
                            fontSize = 14.sp,
                            textAlign = TextAlign.Center
                        )
                    }
                }
                // This closing spacer leaves 20 below the last table row, so the row does not
                // touch the bottom when the page is scrolled to the end.
                Spacer(
                    modifier = Modifier
                        .height(getDpx(20))
                )
            }
        }
    }
}
