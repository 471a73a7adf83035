/*
 * Shows a modal that confirms newcomer rewards were claimed, driven by a file-level Compose flag
 * instead of state owned by the caller. showNewbieRewardDialog stores a close callback and raises
 * the flag, and NewbieRewardClaimedDialog, which must already be in a composition, then opens the
 * Dialog. The content places one card per entry of newUserRewardList over a background image, and
 * the image's measured height sizes that overlay. Only the close icon calls
 * dismissNewbieRewardDialog, which lowers the flag and runs the stored callback. Every caller
 * shares the flag and the callback, so a later show call replaces the earlier callback.
 */
package com.fentator.quwan.chat.ui.dialog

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
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Dialog

import com.fentator.quwan.chat.data.newUserRewardList
import com.fentator.quwan.chat.ui.theme.COLOR_FFEB81
import com.fentator.quwan.chat.ui.theme.getDpx
import com.fentator.quwan.chat.ui.theme.getSpx
import com.fentator.quwan.chat.ui.theme.mainTextColor
import com.fentator.quwan.chat.ui.theme.newbieRewardClaimedBrush
import com.fentator.quwan.chat.ui.theme.textColor666666
import com.fentator.quwan.im.chat.R

/**
 * Backed by mutableStateOf so that a composition reading it in NewbieRewardClaimedDialog
 * recomposes whenever show or dismiss flips it.
 */
private var isShowNewbieReward by mutableStateOf(false)
/**
 * This is a plain var, not state, because it is only read at dismiss time. It holds the callback
 * from the latest show call and starts as a no-op.
 */
private var onClose: () -> Unit = {}
/**
 * The callback is stored before the flag is raised, so it is in place before the dialog can
 * appear. Calling this while the dialog is already shown only swaps the callback.
 */
fun showNewbieRewardDialog(close: () -> Unit = {}) {
    onClose = close
    isShowNewbieReward = true
}

/**
 * The callback is never cleared after it runs. A second dismiss call runs the same callback again,
 * even if the dialog was not showing.
 */
fun dismissNewbieRewardDialog() {
    isShowNewbieReward = false
    onClose()
}

@Composable
fun NewbieRewardClaimedDialog() {
    // The Dialog is composed only while the flag is true, so lowering the flag removes the window
    // from composition and closes it.
    if (isShowNewbieReward) {
        // The empty onDismissRequest means a back press or an outside tap does not close the
        // dialog, which leaves the close icon as the only way out.
        Dialog(
            onDismissRequest = { },
            content = { NewbieRewardClaimedContent() }
        )
    }
}

@Composable
internal fun NewbieRewardClaimedContent() {
    // Used to turn the measured pixel height of the background into dp.
    val density = LocalDensity.current
    // Holds the background height in dp. It starts at 0, so the overlay Box has zero height until
    // the image is positioned and recomposition runs. For example, 900 px at density 3 gives 300
    // dp.
    var imgHeight by remember {
        mutableFloatStateOf(0f)
    }
    // The transparent colour lets the background image's own outline show. The dialog spans 95% of
    // the width the Dialog allows.
    Surface(
        modifier = Modifier.fillMaxWidth(.95f),
        color = Color.Transparent,
    ) {
        // Stacks the image block above the close icon, so the icon sits below the artwork and not
        // on it.
        Column(modifier = Modifier.fillMaxWidth()) {
            // This Box layers the overlay directly on top of the full-width image.
            Box(
                modifier = Modifier.fillMaxWidth()
            ) {
                // 背景
                Image(
                    painter = painterResource(id = R.mipmap.bg_newbie_reward_claimed),
                    contentDescription = null,
                    modifier = Modifier
                        .fillMaxWidth()
                        .onGloballyPositioned { layoutCoordinates ->
                            imgHeight = layoutCoordinates.size.height / density.density
                        },
                    contentScale = ContentScale.FillWidth
                )
                // The overlay is given exactly the image's height, so the cards and text are laid
                // out within the image area.
                Box(
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(imgHeight.dp)
                ) {
                    // The 15 padding on every side plus the 60 spacer keep the top of the image
                    // free before the reward row begins.
                    Column(
                        modifier = Modifier
                            .fillMaxSize()
                            .padding(getDpx(15)),
                        horizontalAlignment = Alignment.CenterHorizontally
                    ) {
                        // 占位
                        Spacer(modifier = Modifier.height(getDpx(60)))
                        // Each reward gets weight 1, so all cards share the row equally after the
                        // 8 gaps. With three rewards, two 8 gaps are taken from the row width and
                        // the rest is split three ways.
                        Row(
                            modifier = Modifier
                                .fillMaxWidth()
                                .padding(horizontal = getDpx(15)),
                            horizontalArrangement = Arrangement.spacedBy(getDpx(8)),
                            verticalAlignment = Alignment.Top
                        ) {
                            // An empty list leaves the row blank, while both headings below are
                            // still shown.
                            newUserRewardList.forEach { item ->
                                Box(
                                    modifier = Modifier.weight(1f)
                                ) {
                                    Column(
                                        modifier = Modifier
                                            .fillMaxWidth()
                                            .clip(RoundedCornerShape(getDpx(12)))
                                            .background(brush = newbieRewardClaimedBrush)
                                            .padding(vertical = getDpx(15)),
                                        verticalArrangement = Arrangement.Center,
                                        horizontalAlignment = Alignment.CenterHorizontally
                                    ) {
                                        // rewardType is compared as a string. Types "3" and "4"
                                        // share one icon, and any other value falls back to the
                                        // same icon as "1".
                                        val icon = when (item.rewardType) {
                                            "1" -> R.mipmap.icon_gold
                                            "2" -> R.mipmap.ic_diamond
                                            "3" -> R.mipmap.award_popup_card_video
                                            "4" -> R.mipmap.award_popup_card_video
                                            else -> R.mipmap.icon_gold
                                        }
                                        // The fixed height of 35 combined with FillHeight scales
                                        // each icon to the same height, whatever its aspect ratio.
                                        Image(
                                            painter = painterResource(id = icon),
                                            contentDescription = null,
                                            modifier = Modifier
                                                .padding(top = getDpx(9))
                                                .height(getDpx(35)),
                                            contentScale = ContentScale.FillHeight
                                        )
                                        // 奖励文案
                                        Spacer(modifier = Modifier.height(getDpx(8)))
                                        // The title uses a fixed colour rather than a theme value.
                                        Text(
                                            item.title,
                                            color = Color(0xFFF8A72B),
                                            fontSize = getSpx(12),
                                            fontWeight = FontWeight.SemiBold
                                        )
                                    }
                                    // 角标
                                    if (item.rewardType == "3" || item.rewardType == "4") {
                                        // A count badge appears only for types "3" and "4",
                                        // aligned to the card Box's top-end corner over the card.
                                        // A count of 2 shows as "x2". The shape rounds only the
                                        // top-end and bottom-start corners.
                                        Text(
                                            "x${item.count}",
                                            modifier = Modifier
                                                .background(
                                                    color = COLOR_FFEB81,
                                                    shape = RoundedCornerShape(
                                                        getDpx(0),
                                                        getDpx(10),
                                                        getDpx(0),
                                                        getDpx(10)
                                                    )
                                                )
                                                .padding(
                                                    horizontal = getDpx(8),
                                                    vertical = getDpx(3)
                                                )
                                                .align(Alignment.TopEnd),
                                            color = mainTextColor,
                                            fontSize = getSpx(13)
                                        )
                                    }
                                }
                            }
                        }
                        // Both headings sit below the reward row inside the image-height overlay.
                        // Their text is inline rather than taken from string resources.
                        Text(
                            "新人獎勵領取成功",
                            modifier = Modifier
                                .padding(top = getDpx(35))
                                .align(Alignment.CenterHorizontally),
                            color = mainTextColor,
                            fontSize = getSpx(22),
                            fontWeight = FontWeight.Bold
                        )
                        // The subtitle uses the secondary text colour and a smaller size than the
                        // heading, but it is still bold.
                        Text(
                            "獎勵已下發到對應的背包！",
                            modifier = Modifier
                                .padding(top = getDpx(14))
                                .align(Alignment.CenterHorizontally),
                            color = textColor666666,
                            fontSize = getSpx(12),
                            fontWeight = FontWeight.Bold
                        )
                    }
                }
            }
            // 关闭
            Icon(
                painter = painterResource(id = R.mipmap.ic_popup_close_withe),
                contentDescription = null,
                modifier = Modifier
                    .padding(top = getDpx(30))
                    .size(getDpx(36))
                    .align(Alignment.CenterHorizontally)
                    .clickable { dismissNewbieRewardDialog() },
                tint = Color.Unspecified
            )
        }
    }
}
