/*
 * Displays an intimacy-level bottom sheet whose contents come from file-level Compose state
 * instead of parameters. showIntimacyBottomSheet copies an IntimacyLevelInfoResp_4310 response
 * into the mutableStateOf holders and then raises the visibility flag. IntimacyBottomSheet has to
 * sit somewhere in a composition; it watches that flag and hosts IntimacyContent in a
 * ModalBottomSheet. IntimacyContent reads the same holders to draw the avatars, the level, a
 * progress bar and a three-column privilege grid. Dismissing the sheet, pressing back or opening
 * the rules clears the flag, and each new call overwrites the data from the previous one.
 */
package com.fentator.quwan.chat.ui.sheet

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.Text
import androidx.compose.material3.rememberModalBottomSheetState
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
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.tencent.qcloud.tuikit.tuicallkit.view.compose.intimacyLevel
import com.fentator.quwan.chat.config.AppConfig
import com.fentator.quwan.chat.socket.UserMessage
import com.fentator.quwan.chat.ui.dialog.showPrivilegeDialog
import com.fentator.quwan.chat.ui.item.IntimacyPrivilegeItem
import com.fentator.quwan.chat.ui.theme.getDpx
import com.fentator.quwan.chat.ui.theme.getSpx
import com.fentator.quwan.chat.ui.theme.intimacyProgressBrush
import com.fentator.quwan.chat.ui.theme.lightColor666666
import com.fentator.quwan.chat.ui.theme.lightColor999999
import com.fentator.quwan.chat.ui.theme.mainTextColor
import com.fentator.quwan.chat.ui.views.IntimacyHeadView
import com.fentator.quwan.chat.ui.views.TitleBar
import com.fentator.quwan.chat.utils.ext.toScreen
import com.fentator.quwan.im.chat.R

import unnamed.IntimacyGifView

/**
 * Visibility flag read by IntimacyBottomSheet; only showIntimacyBottomSheet sets it true, and
 * dismiss, back and the rules link set it false.
 */
private var showIntimacyBottomSheet by mutableStateOf(false)

/**
 * Level details taken from the response; built from an empty builder so reads before the first
 * show get default field values.
 */
private var intimacy by mutableStateOf(UserMessage.IntimacyLevelInfo.newBuilder().build())

/**
 * The whole response, kept because the privilege section needs unLockCount and privilegesList,
 * which are not in the level details.
 */
private var intimacyResp by mutableStateOf(UserMessage.IntimacyLevelInfoResp_4310.newBuilder().build())

private var currIntimacyNum by mutableStateOf("")

/**
 * Avatar passed to the left IntimacyHeadView; chosen in showIntimacyBottomSheet.
 */
private var userAvatarUrl by mutableStateOf("")

/**
 * Public and overwritten on every show, so it always holds the diamond value from the latest
 * response.
 */
var diamondPer by mutableStateOf("")

/**
 * Same as diamondPer, but holds the coins value from the latest response.
 */
var coinsPer by mutableStateOf("")

/**
 * Every holder is assigned before the flag turns true, so when the sheet composes it reads this
 * response and not the previous one.
 */
fun showIntimacyBottomSheet(
    userAvatar: String, currIntimacyValue: String,
    intimacyInfo: UserMessage.IntimacyLevelInfoResp_4310
) {
    intimacy = intimacyInfo.intimacyLevelInfo
    val userAvatarsrc = intimacy.userAvatar
    // The response avatar wins when present; if it is empty, the caller's userAvatar is used, so
    // "" from the server plus "a.png" from the caller gives "a.png".
    userAvatarUrl = if (userAvatarsrc.isEmpty()) userAvatar else userAvatarsrc
    intimacyResp = intimacyInfo
    currIntimacyNum = currIntimacyValue
    diamondPer = intimacyInfo.diamondPerValue
    coinsPer = intimacyInfo.coinsPerValue
    showIntimacyBottomSheet = true
}

/**
 * 亲密度
 */
@Composable
fun IntimacyBottomSheet() {
    // The sheet stays in the composition only while the flag is true, so its remembered sheet
    // state is discarded on close and created fresh on each show.
    if (showIntimacyBottomSheet) {
        val context = LocalContext.current
        // skipPartiallyExpanded opens the sheet straight to full height with no half-open stop.
        val modalBottomSheetState = rememberModalBottomSheetState(skipPartiallyExpanded = true)
        val shape = RoundedCornerShape(0.getDpx())
        // Square corners, Unspecified colors and an empty dragHandle leave the look to the
        // background images drawn in IntimacyContent.
        ModalBottomSheet(onDismissRequest = {
            showIntimacyBottomSheet = false
        }, sheetState = modalBottomSheetState, shape = shape, containerColor = Color.Unspecified, contentColor = Color.Unspecified, dragHandle = {}) {
            IntimacyContent()
        }
    }
}

@Composable
internal fun IntimacyContent() {
    val context = LocalContext.current
    // The Box layers the background image under the content column; navigationBarsPadding keeps
    // the content above the system navigation bar.
    Box(modifier = Modifier.navigationBarsPadding().fillMaxWidth(), contentAlignment = Alignment.TopStart) {
        // FillBounds stretches the image to the box without keeping its aspect ratio.
        Image(painter = painterResource(R.mipmap.closeness_popup_bg1), contentDescription = "主背景", modifier = Modifier.fillMaxSize(), contentScale = ContentScale.FillBounds)
        Column(Modifier.fillMaxWidth(), verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {
            // The level string is formatted with an empty argument, so the title shows only the
            // label with no number.
            TitleBar(title = stringResource(R.string.intimacy_level, ""), onBackClick = {
                showIntimacyBottomSheet = false
            }, rowEndContent = {
                Text(text = stringResource(R.string.rules), modifier = Modifier.clickable {
                    // Navigates to the rules screen first, then hides the sheet so it does not
                    // stay open behind that screen.
                    context.toScreen("IntimacyRuleScreen")
                    showIntimacyBottomSheet = false
                }, style = TextStyle(color = lightColor666666, fontSize = 14.getSpx(),), overflow = TextOverflow.Ellipsis, maxLines = 1)
                Spacer(modifier = Modifier.width(12.getDpx()))
            })
            // Only the part below the TitleBar scrolls; the title row stays in place.
            Column(Modifier.fillMaxWidth().verticalScroll(rememberScrollState()), verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {
                // The badge is rounded on its left side only and aligned to the end, so it reads
                // as a tab attached to the right edge.
                Text(text = "已相識${intimacy.recognizeDay}天", modifier = Modifier
                    .padding(top = 25.getDpx())
                    .background(Color.White.copy(alpha = 0.5f), RoundedCornerShape(
                        topStart = 100.getDpx(), bottomStart = 100.getDpx()
                    ))
                    .border(1.getDpx(), Color.White, RoundedCornerShape(topStart = 100.getDpx(),
                        bottomStart = 100.getDpx())).padding(horizontal = 15.getDpx(), vertical = 8.getDpx()).align(Alignment.End),
                    color = mainTextColor, fontSize = 14.sp)
                // Equal weighted spacers on both sides center the avatar, level, avatar group
                // horizontally.
                Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.Start, verticalAlignment = Alignment.CenterVertically) {
                    Spacer(modifier = Modifier.weight(1f))
                    // The left head shows userAvatarUrl and the right head shows
                    // AppConfig.userInfo.avatar, and both get the same level and avatarFrameNo.
                    IntimacyHeadView(userAvatarUrl, 65, intimacy.currIntimacyLevel, intimacy.avatarFrameNo)
                    Column(modifier = Modifier.padding(horizontal = 20.getDpx()), verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.CenterHorizontally) {
                        // The animation is driven by the imported intimacyLevel value, not by
                        // intimacy.currIntimacyLevel.
                        IntimacyGifView(level = intimacyLevel, modifier = Modifier.size(94.getDpx()))
                        Text(text = stringResource(R.string.intimacy_level, intimacy.currIntimacyLevel),
                            color = mainTextColor, fontSize = 12.getSpx())
                    }
                    IntimacyHeadView(AppConfig.userInfo.avatar, 65, intimacy.currIntimacyLevel, intimacy.avatarFrameNo)
                    Spacer(modifier = Modifier.weight(1f))
                }
                // Modifier order matters: the first paddings act as an outer margin, then the
                // white rounded background is drawn, then the inner padding insets the content.
                Column(modifier = Modifier.padding(top = 15.getDpx()).padding(horizontal = 32.getDpx()).background(Color.White, RoundedCornerShape(10.getDpx())).padding(horizontal = 35.getDpx(), vertical = 10.getDpx()),
                    verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {
                    Row(Modifier.fillMaxWidth().wrapContentHeight(), verticalAlignment = Alignment.Top) {
                        Text(text = "親密等級${intimacy.currIntimacyLevel}", color = mainTextColor, fontSize = 12.sp, fontWeight = FontWeight.Bold)
                        Spacer(modifier = Modifier.weight(1f))
                        Text(text = "親密等級${intimacy.nextIntimacyLevel}", color = mainTextColor, fontSize = 12.sp, fontWeight = FontWeight.Bold)
                    }
                    Spacer(modifier = Modifier.height(5.getDpx()))
                    Box(modifier = Modifier.fillMaxWidth().height(22.getDpx()).clip(RoundedCornerShape(50.getDpx())).background(Color.Black.copy(alpha = 0.06f)), contentAlignment = Alignment.TopStart) {
                        // valueRate arrives as a string; "0.35" fills 35% of the track, and text
                        // that does not parse gives null, which falls back to an empty bar.
                        val valueRate = intimacy.valueRate.toFloatOrNull()
                        Box(modifier = Modifier.fillMaxWidth(valueRate ?: 0f).height(22.getDpx()).clip(RoundedCornerShape(50.getDpx())).background(brush = intimacyProgressBrush))
                        // The label is drawn after both bars, so it sits centered on top of the
                        // filled and unfilled parts.
                        Text(text = "距離升級還差${intimacy.updateIntimacyValue}親密值", modifier = Modifier.align(Alignment.Center), color = mainTextColor, fontSize = 10.sp, fontWeight = FontWeight.Medium, textAlign = TextAlign.Center)
                    }
                    Spacer(modifier = Modifier.height(5.getDpx()))
                    // The current and next values sit under the two ends of the bar, matching the
                    // level labels above it.
                    Row(Modifier.fillMaxWidth(), verticalAlignment = Alignment.Top) {
                        Text(text = intimacy.currIntimacyValue, color = mainTextColor, fontSize = 12.sp)
                        Spacer(modifier = Modifier.weight(1f))
                        Text(text = intimacy.nextIntimacyValue, color = mainTextColor, fontSize = 12.sp)
                    }
                }
                val density = LocalDensity.current
                // Height of the privileges area in dp, used to stretch the background image
                var bgHeight by remember { mutableFloatStateOf(0f) }
                // The measured height is in pixels, and dividing by density gives dp; for example
                // 900 px at density 3 gives 300 dp. It is 0 on the first frame, and writing the
                // state here triggers the recomposition that sizes the image.
                Box(Modifier.padding(top = 13.getDpx()).fillMaxWidth().onGloballyPositioned { coordinates ->
                    bgHeight = coordinates.size.height / density.density
                }, contentAlignment = Alignment.TopStart) {
                    // The image gets the measured height instead of filling, so the Column alone
                    // sets the Box height and the image follows it.
                    Image(painter = painterResource(R.mipmap.closeness_popup_bg2), contentDescription = null, modifier = Modifier
                        .fillMaxWidth()
                        .height(bgHeight.dp), contentScale = ContentScale.FillBounds)
                    Column(Modifier.padding(top = 50.getDpx()).padding(horizontal = 15.getDpx()).fillMaxWidth(), verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {
                        Box(modifier = Modifier.align(Alignment.CenterHorizontally)) {
                            Text(text = stringResource(R.string.unlocked_x_privileges, intimacyResp.unLockCount), color = mainTextColor,
                                fontSize = 16.getSpx(), fontWeight = FontWeight.Medium)
                        }

                        Column(Modifier.padding(top = 15.getDpx()).padding(horizontal = 15.getDpx()).fillMaxWidth(), verticalArrangement = Arrangement.spacedBy(8.getDpx()), horizontalAlignment = Alignment.Start) {
                            val privilegesList = intimacyResp.privilegesList
                            // chunked(3) splits the list into rows, so seven privileges give rows
                            // of 3, 3 and 1; an empty list draws no rows.
                            privilegesList.chunked(3).forEach { rowItems ->
                                Row(modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.spacedBy(8.getDpx()), verticalAlignment = Alignment.Top) {
                                    // Each item takes an equal weight, and its click passes the
                                    // clicked privilege's popPic to showPrivilegeDialog.
                                    rowItems.forEach { item ->
                                        IntimacyPrivilegeItem(privilege = item, modifier = Modifier.weight(1f), onClick = {
                                            showPrivilegeDialog(it.popPic)
                                        })
                                    }
                                    // Pads a short last row with weighted spacers; a one-item row
                                    // gets two, so that item keeps one third of the width.
                                    repeat(3 - rowItems.size) { Spacer(Modifier.weight(1f)) }
                                }
                            }
                        }

                        // Footer note placed after the grid, centered, with vertical padding that
                        // leaves room above the bottom of the background image.
                        Text(text = stringResource(R.string.more_interactions_coming), modifier = Modifier.padding(vertical = 30.getDpx()).align(Alignment.CenterHorizontally),
                            color = lightColor999999, fontSize = 10.getSpx())
                    }
                }
            }
        }
    }
}
