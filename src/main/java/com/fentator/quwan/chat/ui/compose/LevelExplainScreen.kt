/*
 * Shows a user's level page: a header card with the current level, the value still needed, a
 * progress bar and the values at both ends, then a white panel that lays out privileges three to a
 * row, under a title bar drawn on top. All data comes from LevelExplainViewModel's leveInfo, which
 * getLeveInfo fills for the user id read from the hosting activity's intent. When isFemale()
 * returns true, the title, the value label and an extra tappable banner above the card change. The
 * banner and the card each stretch a background image to the size of their own content. They do
 * this by measuring the container and storing that size in remembered state.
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
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavHostController
import androidx.navigation.compose.rememberNavController
import com.fentator.quwan.im.chat.R
import com.fentator.quwan.chat.ui.dialog.showPrivilegeDialog
import com.fentator.quwan.chat.ui.item.LevelPrivilegeItem
import com.fentator.quwan.chat.ui.theme.getDpx
import com.fentator.quwan.chat.ui.theme.getSpx
import com.fentator.quwan.chat.ui.theme.levelProgressBrush
import com.fentator.quwan.chat.ui.theme.lightColor999999
import com.fentator.quwan.chat.ui.theme.mainTextColor
import com.fentator.quwan.chat.ui.theme.textColor6E0130
import com.fentator.quwan.chat.ui.theme.textColor666666
import com.fentator.quwan.chat.ui.views.TitleBar
import com.fentator.quwan.chat.utils.isFemale
import com.fentator.quwan.chat.utils.ext.finish
import com.fentator.quwan.chat.viewmodel.LevelExplainViewModel

/**
 * Builds the whole screen from leveInfo, so every visible number updates when the ViewModel
 * replaces that object. The controller handles the two in-screen links, and the back button closes
 * the hosting context. Both navigate routes must be registered in the graph of the controller that
 * is passed in.
 */
@Composable
fun LevelExplainScreen(
    controller: NavHostController = rememberNavController(),
) {
    val context = LocalContext.current
    val isActivity = context is ComponentActivity

    // Inside an activity the ViewModel is scoped to it, otherwise to the local store owner
    val mViewModel: LevelExplainViewModel = if (isActivity) {
        viewModel<LevelExplainViewModel>(viewModelStoreOwner = context as ComponentActivity)
    } else {
        viewModel<LevelExplainViewModel>()
    }
    // The id comes from the activity intent's "userId" extra. It falls back to an empty string
    // when the extra is missing or there is no activity, so getLeveInfo may be called with "".
    val myUid = if (isActivity) {
        (context as ComponentActivity).intent.getStringExtra("userId") ?: ""
    } else {
        ""
    }
    // This runs again on every recomposition, which keeps userId matching the intent before the
    // effect below reads it.
    mViewModel.userId = myUid

    val title = if (isFemale()) "魅力等級" else "壕力等級"

    val valueName = if (isFemale()) "魅力值" else "壕力值"

    // Keyed on the id, so the fetch runs once when the screen first enters composition and again
    // only if the id changes. Recompositions caused by new leveInfo do not fetch again.
    LaunchedEffect(key1 = mViewModel.userId) {
        mViewModel.getLeveInfo(mViewModel.userId)
    }


    // Children are stacked, so the TitleBar declared last is drawn over the scrolling content. The
    // 90 dp top padding on the Column below keeps the first card from starting under the bar.
    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(Color(0xFFFDF1D9)),
        contentAlignment = Alignment.TopStart
    ) {
        Column(
            modifier = Modifier
                .padding(top = getDpx(90))
                .fillMaxWidth()
                .background(Color.Transparent)
                .verticalScroll(rememberScrollState()),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            Column(
                modifier = Modifier
                    .padding(horizontal = getDpx(15))
                    .fillMaxWidth(),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                // These width and height holders store dp values as plain floats and are filled by
                // layout callbacks, not by the data. Both start at 0, so on the first frame the
                // background image is 0 by 0 and only the text sets the box size.
                val density = LocalDensity.current
                val textHeight = remember {
                    mutableFloatStateOf(0f)
                }
                val textWidth = remember {
                    mutableFloatStateOf(0f)
                }

                // The tappable banner exists only in this branch, and the card below moves up 10
                // dp only in the same case, so the two overlap.
                if (isFemale()) {
                    Box(
                        modifier = Modifier
                            .onGloballyPositioned {
                                // After layout, the measured pixel size is turned into dp. For
                                // example, 300×100 px at density 2 gives 150×50. Writing this
                                // state triggers a recomposition in which the image takes the
                                // box's size. The box size then stays the same, because the image
                                // never exceeds the padded text.
                                textHeight.floatValue =
                                    with(density) { it.size.height.toDp() }.value
                                textWidth.floatValue =
                                    with(density) { it.size.width.toDp() }.value
                            }
                            .clickable {
                                controller.navigate("GetHeartsScreen")
                            },
                        contentAlignment = Alignment.TopStart
                    ) {
                        // FillBounds stretches the bitmap to exactly the measured box size instead
                        // of keeping its aspect ratio.
                        Image(
                            painter = painterResource(R.mipmap.grade_charm_bg_lovingheart_lv1_3),
                            contentDescription = null,
                            modifier = Modifier
                                .width(textWidth.floatValue.dp)
                                .height(textHeight.floatValue.dp),
                            contentScale = ContentScale.FillBounds
                        )
                        // The asymmetric padding decides the banner size, and the stretched image
                        // follows that size.
                        Text(
                            stringResource(R.string.claim_pounding_heart),
                            modifier = Modifier
                                .padding(
                                    start = getDpx(14),
                                    top = getDpx(6),
                                    end = getDpx(27),
                                    bottom = getDpx(17)
                                ),
                            color = Color.White,
                            fontSize = getSpx(12)
                        )
                    }
                }

                // A second pair of size holders, separate from the banner's, so that each
                // background matches only its own container.
                val textHeight2 = remember {
                    mutableFloatStateOf(0f)
                }
                val textWidth2 = remember {
                    mutableFloatStateOf(0f)
                }
                // fillMaxWidth makes the measured width the full padded width. The height comes
                // from the text column, and the image then fills both.
                Box(
                    modifier = Modifier
                        .offset(y = getDpx(if (isFemale()) -10 else 0))
                        .fillMaxWidth()
                        .onGloballyPositioned {
                            textHeight2.floatValue = with(density) { it.size.height.toDp() }.value
                            textWidth2.floatValue = with(density) { it.size.width.toDp() }.value
                        },
                    contentAlignment = Alignment.TopStart
                ) {
                    Image(
                        painter = painterResource(R.mipmap.grade_charm_bg_lv1_3),
                        contentDescription = null,
                        modifier = Modifier
                            .width(textWidth2.floatValue.dp)
                            .height(textHeight2.floatValue.dp),
                        contentScale = ContentScale.FillBounds
                    )
                    Column(
                        modifier = Modifier
                            .padding(horizontal = getDpx(20),vertical = getDpx(12))
                            ,
                        verticalArrangement = Arrangement.Top,
                        horizontalAlignment = Alignment.Start
                    ) {
                        Text(
                            "V${mViewModel.leveInfo.userLevel}",
                            color = textColor6E0130,
                            fontSize = getSpx(52),
                            fontWeight = FontWeight.SemiBold,
                        )
                        // The remaining amount and the value label are joined directly with no
                        // separator, so shortReachValue is shown exactly as the ViewModel supplies
                        // it.
                        Text(
                            "距離升級還差" + mViewModel.leveInfo.shortReachValue + valueName,
                            color = textColor6E0130,
                            fontSize = getSpx(14),
                            textAlign = TextAlign.Center,
                        )
                        // These label rows and the bar all use 0.7 of the width, so the level
                        // labels and value labels line up with the bar's two ends.
                        Row(
                            modifier = Modifier
                                .padding(top = getDpx(8))
                                .fillMaxWidth(0.7f),
                            horizontalArrangement = Arrangement.Start,
                            verticalAlignment = Alignment.Top
                        ) {
                            Text(
                                "V${mViewModel.leveInfo.userLevel}",
                                color = textColor6E0130,
                                fontSize = getSpx(12),
                                fontWeight = FontWeight.Bold
                            )
                            // The weighted spacer pushes the next-level label to the right end
                            // while the current level stays at the left.
                            Spacer(Modifier.weight(1f))
                            Text(
                                "V${mViewModel.leveInfo.nextUserLevel}",
                                color = textColor6E0130,
                                fontSize = getSpx(12),
                                fontWeight = FontWeight.Bold
                            )
                        }
                        Spacer(Modifier.height(getDpx(5)))
                        Box(
                            modifier = Modifier
                                .fillMaxWidth(0.7f)
                                .height(getDpx(4)),
                            contentAlignment = Alignment.TopStart
                        ) {
                            // The white rounded track is always full size, and the inner box draws
                            // the filled part on top of it from the start edge.
                            Row(
                                modifier = Modifier
                                    .fillMaxSize()
                                    .clip(RoundedCornerShape(getDpx(50)))
                                    .background(Color.White),
                                horizontalArrangement = Arrangement.Start,
                                verticalAlignment = Alignment.Top
                            ) {
                                // finishRate is a string used as a width fraction. For example,
                                // "0.35" fills 35% of the track. A value that does not parse, such
                                // as an empty string, gives 0, so the bar shows empty.
                                Box(
                                    modifier = Modifier
                                        .fillMaxWidth(mViewModel.leveInfo.finishRate.toFloatOrNull() ?: 0f)
                                        .fillMaxHeight()
                                        .clip(RoundedCornerShape(getDpx(50)))
                                        .background(levelProgressBrush)
                                )
                            }
                        }
                        Spacer(Modifier.height(getDpx(5)))
                        Row(
                            modifier = Modifier
                                .fillMaxWidth(0.7f),
                            horizontalArrangement = Arrangement.Start,
                            verticalAlignment = Alignment.Top
                        ) {
                            // The value for the current level and the value for the next level sit
                            // under the bar's left and right ends, matching the V labels above.
                            Text(
                                mViewModel.leveInfo.reachValue,
                                color = textColor6E0130,
                                fontSize = getSpx(12)
                            )
                            Spacer(Modifier.weight(1f))
                            Text(
                                mViewModel.leveInfo.nextReachValue,
                                color = textColor6E0130,
                                fontSize = getSpx(12)
                            )
                        }
                    }
                }
            }
            Column(
                modifier = Modifier
                    .padding(top = getDpx(16))
                    .fillMaxWidth()
                    .background(Color.White, RoundedCornerShape(topStart = getDpx(20), topEnd = getDpx(20)))
                    .padding(horizontal = getDpx(15),vertical = getDpx(20)),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                // Counts the privileges whose unLock equals "0" and shows that number as the
                // unlocked total, even when the list itself is empty.
                Text(
                    text = stringResource(R.string.unlocked_x_privileges, mViewModel.leveInfo.privilegesList.count { it.unLock == "0" }),
                    color = mainTextColor,
                    fontSize = getSpx(16),
                    fontWeight = FontWeight.Medium
                )
                Column(
                    modifier = Modifier
                        .padding(top = getDpx(15))
                        .fillMaxWidth(),
                    horizontalAlignment = Alignment.Start,
                    verticalArrangement = Arrangement.spacedBy(getDpx(8))
                ) {
                    val privileges = mViewModel.leveInfo.privilegesList
                    // Splits the list into rows of at most three. For example, 7 privileges give
                    // rows of 3, 3 and 1. The last row gets two spacers, so its single item is a
                    // third of the width and not the full width.
                    val rows = privileges.chunked(3)

                    rows.forEach { rowItems ->
                        Row(
                            modifier = Modifier.fillMaxWidth(),
                            verticalAlignment = Alignment.Top,
                            horizontalArrangement = Arrangement.spacedBy(getDpx(8))
                        ) {
                            // Each item has weight 1f, so with the spacers every row is split into
                            // three equal columns.
                            rowItems.forEach { item ->
                                LevelPrivilegeItem(
                                    privilege = item,
                                    modifier = Modifier.weight(1f)
                                ) {
                                    // Tapping a privilege opens a dialog with that item's popPic.
                                    showPrivilegeDialog(it.popPic)
                                }
                            }
                            // Pad incomplete rows so items keep the same width
                            for (i in 0 until 3 - rowItems.size) {
                                Spacer(Modifier.weight(1f))
                            }
                        }
                    }
                }
                // This footer is centred inside a start-aligned column, so it needs its own align
                // modifier.
                Text(
                    text= stringResource(R.string.more_interactions_coming),
                    modifier = Modifier.padding(vertical = getDpx(30)).align(Alignment.CenterHorizontally),
                    color = lightColor999999,
                    fontSize = getSpx(10)
                )
            }
        }

        // onBackClick calls the project's finish extension on the context, not a controller pop,
        // so back closes the host and does not return to an earlier screen in this graph.
        TitleBar(
            title = title,
            showBack = true,
            onBackClick = {
                context.finish()
            },
            rowEndContent = {
                Text(
                    stringResource(R.string.level_rules),
                    modifier = Modifier
                        .clickable {
                            // Opens the rules screen through the same controller that the banner
                            // uses for its own route.
                            controller.navigate("LevelExplainRuleScreen")
                        }
                        .padding(end = getDpx(12)),
                    style = TextStyle(color = textColor666666, fontSize = getSpx(14)),
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 1,
                )
            },
        )
    }
}
