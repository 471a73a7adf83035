/*
 * Renders two modal bottom sheets that are both driven by the shared showGifsSheet flag: a
 * four-column grid for picking and sending a gift, and a table of gifts received. The send sheet
 * asks MainViewModel for the gift list when it appears and keeps the chosen cell in local state. A
 * successful sendGifToUser call closes it through dismissGifsSheet, queues a gift animation
 * message and passes the gift to giftCallback. Free gifts are gated by the shared freeGiftTime
 * against a 10 * 60 threshold. When gifChatType is "0", gifts above the shared intimacyLevel are
 * greyed and locked. The received-gifts sheet starts two fetches and shows one of the two result
 * lists depending on gifChatType.
 */
package com.fentator.quwan.chat.ui.sheet

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.Text
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel
import coil3.compose.AsyncImage
import com.tencent.qcloud.tuikit.tuicallkit.view.compose.ConfirmDialogItem
import com.tencent.qcloud.tuikit.tuicallkit.view.compose.dismissGifsSheet
import com.tencent.qcloud.tuikit.tuicallkit.view.compose.freeGiftTime
import com.tencent.qcloud.tuikit.tuicallkit.view.compose.getLightColorC8C8C8
import com.tencent.qcloud.tuikit.tuicallkit.view.compose.getLightColor999999
import com.tencent.qcloud.tuikit.tuicallkit.view.compose.giftCallPeerUserId
import com.tencent.qcloud.tuikit.tuicallkit.view.compose.giftCallback
import com.tencent.qcloud.tuikit.tuicallkit.view.compose.gifChatType
import com.tencent.qcloud.tuikit.tuicallkit.view.compose.intimacyLevel
import com.tencent.qcloud.tuikit.tuicallkit.view.compose.lockCallback
import com.tencent.qcloud.tuikit.tuicallkit.view.compose.showConfirm
import com.tencent.qcloud.tuikit.tuicallkit.view.compose.showGifsSheet
import com.fentator.quwan.chat.socket.UserMessage
import com.fentator.quwan.chat.ui.theme.getBlueTextColor
import com.fentator.quwan.chat.ui.theme.getDpx
import com.fentator.quwan.chat.ui.theme.getFreeGiftBrush
import com.fentator.quwan.chat.ui.theme.getMainButtonColor
import com.fentator.quwan.chat.ui.theme.getMainColor
import com.fentator.quwan.chat.ui.theme.getMainTextColor
import com.fentator.quwan.chat.ui.theme.getMinIntimacyGiftBrush
import com.fentator.quwan.chat.ui.theme.getSpx
import com.fentator.quwan.chat.utils.animationQueue
import com.fentator.quwan.chat.utils.ext.StringResUtils
import com.fentator.quwan.chat.utils.ext.Toast
import com.fentator.quwan.chat.utils.ext.toScreen
import com.fentator.quwan.chat.viewmodel.MainViewModel
import com.fentator.quwan.im.chat.R

/**
 ** description 礼物
 */

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun GifsBottomSheet(model: MainViewModel = viewModel()) {
    // Everything below is composed only while showGifsSheet is true. Closing the sheet therefore
    // drops its remembered state, and reopening it starts fresh with a new LaunchedEffect run.
    if (showGifsSheet) {
        val scope = rememberCoroutineScope()
        // skipPartiallyExpanded makes the sheet open straight to full height instead of stopping
        // at a half-expanded state.
        val sheetState = rememberModalBottomSheetState(
            skipPartiallyExpanded = true
        )

        // 弹出面板时获取礼物列表
        LaunchedEffect(showGifsSheet) {
            if (showGifsSheet) {
                // This block exists only while the flag is true, so the fetch fires once each time
                // the sheet opens. gifChatType decides which gift list the view model loads.
                model.fetchGifList(gifChatType)
            }
        }

        // Swiping down or tapping outside only clears showGifsSheet. Because the block above
        // depends on that flag, the selection and measured sizes in the content are discarded with
        // it.
        ModalBottomSheet(
            // 当用户点击外部区域或滑动关闭时，执行此操作
            onDismissRequest = {
                showGifsSheet = false
            },
            // 控制底板展开状态和行为的状态对象
            sheetState = sheetState,
            // 底板的背景颜色
            containerColor = Color(0xFF171A27),
            // 底板内容的主要内容颜色
            contentColor = Color.Unspecified,
        ) {
            // The content receives the same view model, so the fetch above and the grid read one
            // gifListResp.
            GifsBottomContent(model)
        }
    }
}

/**
 * Builds the gift grid four cells per row, with the per-cell selection and send flow, and a footer
 * with refresh, balance and deposit link. Each cell works out its free, locked and selected state
 * from gifListResp, freeGiftTime, intimacyLevel, gifChatType and selectedIndex while composing.
 */
@Composable
private fun GifsBottomContent(model: MainViewModel = viewModel()) {
    // The context is captured here because the click and send callbacks run outside composition,
    // where LocalContext cannot be read.
    val context = LocalContext.current

    // selectedIndex holds the global grid position of the chosen gift, with -1 meaning nothing is
    // selected. It has no key, so after a refresh the same position stays selected even if a
    // different gift now sits there.
    val selectedIndex = remember {
        mutableIntStateOf(-1)
    }

    Column(
        modifier = Modifier
            .fillMaxWidth(),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // The grid and the footer balance both come from this one gifListResp object.
        val gifsList = model.gifListResp.gifsList
        // chunked(4) splits the list into rows of at most four. For 10 gifts this gives rows of 4,
        // 4 and 2. An empty list renders no rows, only the footer.
        val chunkedGifs = gifsList.chunked(4)

        chunkedGifs.forEachIndexed { rowIndex, rowGifs ->
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = getDpx(16)),
                horizontalArrangement = Arrangement.spacedBy(getDpx(13)),
                verticalAlignment = Alignment.Top
            ) {
                // globalIndex maps a cell back to its position in gifsList. For example, row 2 and
                // column 1 give 1 + 2 * 4 = 9, which is the value selectedIndex stores.
                rowGifs.forEachIndexed { colIndex, gif ->
                    val globalIndex = colIndex + rowIndex * 4

                    // weight(1f) gives each cell an equal share of the row; the spacers added
                    // after this loop keep that share equal on a short last row.
                    Box(
                        modifier = Modifier
                            .weight(1f),
                        contentAlignment = Alignment.TopStart
                    ) {
                        // Only an autoFree value of "1" marks a gift as free; every other value is
                        // treated as a paid gift that shows its coin price.
                        val isFreeGif = gif.autoFree == "1"
                        // A gift level that does not parse as an Int falls back to 0, and the
                        // level badge further down needs a value above 0.
                        val giftIntimacyLevel = gif.intimacyLevel.toIntOrNull() ?: 0
                        // Locking applies only when gifChatType is "0". In any other chat type,
                        // every gift shows its normal picture and has no lock icon.
                        val needIntimacyLevel =
                            (gifChatType == "0" && intimacyLevel < giftIntimacyLevel)

                        // The tint and border appear only on the selected cell, and both use the
                        // same 10 dp rounding so the highlight follows the cell shape.
                        Column(
                            modifier = Modifier
                                .background(
                                    color = if (globalIndex == selectedIndex.intValue) {
                                        Color(0x336D8DFF)
                                    } else {
                                        Color.Transparent
                                    },
                                    shape = RoundedCornerShape(getDpx(10))
                                )
                                .border(
                                    width = getDpx(0.5f),
                                    color = if (globalIndex == selectedIndex.intValue) {
                                        Color(0xFFBCBCBC)
                                    } else {
                                        Color.Transparent
                                    },
                                    shape = RoundedCornerShape(getDpx(10))
                                )
                                .clickable {
                                    // A free gift cannot be selected until freeGiftTime reaches 10
                                    // * 60. At 420 the tap is ignored; at 600 or above it selects.
                                    // Paid gifts are never blocked here, and locked gifts can
                                    // still be selected so the send button can explain the lock.
                                    if (freeGiftTime < 10 * 60f && isFreeGif) {
                                        // 限免礼物，倒计时内无法选择
                                        return@clickable
                                    }
                                    selectedIndex.intValue = globalIndex
                                },
                            horizontalAlignment = Alignment.CenterHorizontally
                        ) {
                            // The top spacer and the bottom strip or spacer frame every cell, so
                            // cells in a row stay roughly the same height whether selected or not.
                            Spacer(Modifier.height(getDpx(10)))

                            Box {
                                val density = LocalDensity.current
                                // Both values start at zero and are filled only after the image is
                                // laid out, so on the first frame the countdown overlay has zero
                                // size.
                                val imageWidthDp = remember { mutableStateOf(0.dp) }
                                val halfHeightPx = remember { mutableFloatStateOf(0f) }

                                // Locked gifts show grayPic instead of showPic. The same
                                // placeholder resource is used while loading and on error.
                                AsyncImage(
                                    model = if (needIntimacyLevel) {
                                        gif.grayPic
                                    } else {
                                        gif.showPic
                                    },
                                    contentDescription = null,
                                    modifier = Modifier
                                        .size(getDpx(60))
                                        .padding(start = getDpx(2))
                                        .onGloballyPositioned { coordinates ->
                                            halfHeightPx.floatValue = coordinates.size.width / density.density
                                            // The stored float is the measured width divided by
                                            // density, which is the width in dp as a plain number.
                                            // imageWidthDp holds the same width as a Dp value, and
                                            // the overlay below uses both.
                                            imageWidthDp.value = with(density) {
                                                coordinates.size.width.toDp()
                                            }
                                        },
                                    placeholder = painterResource(id = R.mipmap.icon_error_holder),
                                    error = painterResource(id = R.mipmap.icon_error_holder)
                                )

                                // 限免礼物倒计时遮罩
                                if (isFreeGif) {
                                    // progress is the share of the countdown still remaining.
                                    // freeGiftTime 0 gives 1, 150 gives 0.75, and 600 or more
                                    // gives 0 after the clamp, so the dark overlay shrinks from
                                    // full height to nothing as the time grows.
                                    val progress = 1f - (freeGiftTime / (10 * 60f)).coerceIn(0f, 1f)
                                    // Top corners are rounded only when freeGiftTime is 20 or
                                    // less, which means progress is at least about 0.967 and the
                                    // overlay nearly covers the image. Otherwise the overlay's
                                    // flat top edge cuts across the picture.
                                    val topStartRadius = if (freeGiftTime <= 20) getDpx(10) else getDpx(0)
                                    val topEndRadius = if (freeGiftTime <= 20) getDpx(10) else getDpx(0)

                                    // At exactly 0, which is the value set right after a free gift
                                    // is sent, no overlay is drawn even though progress is 1.
                                    if (freeGiftTime > 0) {
                                        // Height is the stored width number turned into dp and
                                        // scaled by progress. With a width of 58 and progress
                                        // 0.75, the overlay is 43.5 dp tall, anchored to the
                                        // bottom of the image box. The alpha becomes fully
                                        // transparent once the threshold is reached, which matches
                                        // the zero height at that point.
                                        Box(
                                            modifier = Modifier
                                                .then(
                                                    Modifier
                                                        .width(imageWidthDp.value)
                                                        .height(halfHeightPx.floatValue.dp * progress)
                                                )
                                                .clip(
                                                    RoundedCornerShape(
                                                        topStart = topStartRadius,
                                                        topEnd = topEndRadius,
                                                        bottomStart = getDpx(10),
                                                        bottomEnd = getDpx(10),
                                                    )
                                                )
                                                .background(Color.Black.copy(alpha = if (freeGiftTime >= 10 * 60f) 0f else 0.5f))
                                                .align(Alignment.BottomCenter)
                                        )
                                    }

                                }
                            }

                            // Unselected cells show the lock icon and title here; the selected
                            // cell shows the send strip further down instead.
                            if (globalIndex != selectedIndex.intValue) {
                                Row(
                                    verticalAlignment = Alignment.CenterVertically
                                ) {
                                    // The lock icon appears under the same condition that swaps in
                                    // grayPic, so the picture and the icon always agree.
                                    if (needIntimacyLevel) {
                                        Icon(
                                            painter = painterResource(id = R.mipmap.icon_fee_lock),
                                            contentDescription = "鎖定图标",
                                            modifier = Modifier.size(getDpx(14)),
                                            tint = Color.Unspecified
                                        )
                                    }

                                    // The title is dimmed to 0.7 alpha while a free gift is still
                                    // counting down, under the same condition as the tap gate.
                                    Text(
                                        text = gif.title,
                                        modifier = Modifier
                                            .alpha(if (isFreeGif && freeGiftTime < 10 * 60f) 0.7f else 1f)
                                            .padding(top = getDpx(2)),
                                        color = Color.White,
                                        fontSize = getSpx(10),
                                        textAlign = TextAlign.Center
                                    )
                                }
                            }

                            // Free gifts show a free label, dimmed the same way, instead of the
                            // coin price that paid gifts show.
                            if (isFreeGif) {
                                Text(
                                    text = "免費",
                                    modifier = Modifier
                                        .alpha(if (freeGiftTime < 10 * 60f) 0.7f else 1f)
                                        .padding(top = getDpx(2)),
                                    color = getBlueTextColor(),
                                    fontSize = getSpx(10),
                                    textAlign = TextAlign.Center
                                )
                            } else {
                                Row(
                                    modifier = Modifier.padding(top = getDpx(2)),
                                    verticalAlignment = Alignment.CenterVertically
                                ) {
                                    Icon(
                                        painter = painterResource(id = R.mipmap.icon_gold),
                                        contentDescription = null,
                                        modifier = Modifier.size(getDpx(10)),
                                        tint = Color.Unspecified
                                    )

                                    // gif.coins is displayed exactly as received, with no number
                                    // formatting.
                                    Text(
                                        text = gif.coins,
                                        modifier = Modifier.padding(start = getDpx(2)),
                                        color = getLightColorC8C8C8(),
                                        fontSize = getSpx(9),
                                        textAlign = TextAlign.Center
                                    )
                                }
                            }

                            // Only the selected cell gets the send strip. Every other cell gets
                            // the 2 dp spacer in the else branch, so the bottom spacing stays
                            // close to the same.
                            if (globalIndex == selectedIndex.intValue) {
                                Box(
                                    modifier = Modifier
                                        .padding(top = getDpx(2))
                                        .fillMaxWidth()
                                        .background(
                                            getMainColor(),
                                            shape = RoundedCornerShape(
                                                bottomStart = getDpx(10),
                                                bottomEnd = getDpx(10)
                                            )
                                        )
                                ) {
                                    // The click handler sits on the text, so the tap target is the
                                    // label plus its 4 dp vertical padding rather than the whole
                                    // coloured strip.
                                    Text(
                                        text = "贈送",
                                        modifier = Modifier
                                            .padding(vertical = getDpx(4))
                                            .align(Alignment.Center)
                                            .clickable {
                                                // A locked gift never reaches sendGifToUser. A
                                                // confirm dialog states the required level, its
                                                // boolean result goes to lockCallback (which may be
                                                // null), and the click returns.
                                                if (needIntimacyLevel) {
                                                    showConfirm(
                                                        ConfirmDialogItem(
                                                            content = StringResUtils.getString(
                                                                R.string.unlock_at_x_closeness,
                                                                gif.intimacyLevel
                                                            ),
                                                            confirmText = StringResUtils.getString(R.string.i_know),
                                                            cancelText = StringResUtils.getString(R.string.go_check),
                                                            onClick = { confirmed ->
                                                                lockCallback?.invoke(confirmed)
                                                            }
                                                        )
                                                    )
                                                    return@clickable
                                                }
                                                // The result arrives as a success flag and a numeric
                                                // code. A failure with any code other than the one
                                                // checked below gets no feedback from this block.
                                                model.sendGifToUser(
                                                    giftCallPeerUserId,
                                                    gif.gifNo,
                                                    gifChatType
                                                ) { success, code ->
                                                    if (success) {
                                                        context.Toast(R.string.send_gif_success)
                                                        // Sending a free gift sets freeGiftTime to 0, so the
                                                        // overlay, the dimming and the tap gate apply again
                                                        // until the time climbs back to 10 * 60.
                                                        if (isFreeGif) {
                                                            freeGiftTime = 0f
                                                        }
                                                        // dismissGifsSheet runs before the animation is
                                                        // queued. The queued message carries the name, sound
                                                        // path and picture of this gif, and giftCallback
                                                        // then receives the gif object itself.
                                                        dismissGifsSheet()
                                                        animationQueue.add(
                                                            UserMessage.GetGifResp_4119.newBuilder()
                                                                .setGifName(gif.title)
                                                                .setSoundPath(gif.soundPath)
                                                                .setShowPic(gif.showPic)
                                                                .build()
                                                        )
                                                        giftCallback(gif)
                                                    } else if (code == 4321L) {
                                                        // 余额不足，提示去储值
                                                        showConfirm(
                                                            ConfirmDialogItem(
                                                                "",
                                                                "餘額不足，請儲值後繼續",
                                                                StringResUtils.getString(R.string.charge),
                                                                onClick = { confirmed ->
                                                                    if (confirmed) {
                                                                        // Confirming clears showGifsSheet directly and then
                                                                        // opens the deposit screen. Declining leaves the
                                                                        // sheet open with the selection intact.
                                                                        showGifsSheet = false
                                                                        context.toScreen("CoinDepositScreen")
                                                                    }
                                                                }
                                                            )
                                                        )
                                                    }
                                                }
                                            },
                                        color = getMainButtonColor(),
                                        fontSize = getSpx(10),
                                        textAlign = TextAlign.Center
                                    )
                                }
                            } else {
                                // Keeps unselected cells from collapsing to the bottom edge of
                                // their price row.
                                Spacer(Modifier.height(getDpx(2)))
                            }
                        }

                        // The free-gift badge appears only once freeGiftTime has reached 10 * 60.
                        // This is the same point where the tap gate opens and the overlay
                        // disappears.
                        if (isFreeGif && freeGiftTime >= 10 * 60f) {
                            Text(
                                text = "獲得一個免費禮物",
                                modifier = Modifier
                                    .align(Alignment.TopStart)
                                    .background(
                                        getFreeGiftBrush(),
                                        shape = RoundedCornerShape(
                                            getDpx(10),
                                            getDpx(10),
                                            getDpx(10),
                                            getDpx(0)
                                        )
                                    )
                                    .padding(horizontal = getDpx(4), vertical = getDpx(2)),
                                color = Color.White,
                                fontSize = getSpx(8)
                            )
                        }

                        // This badge needs both a positive gift level and the lock condition. It
                        // aligns to the same top-start spot as the free badge, so when both apply,
                        // this one is drawn on top.
                        if (giftIntimacyLevel > 0 && needIntimacyLevel) {
                            Text(
                                text = "親密LV$giftIntimacyLevel",
                                modifier = Modifier
                                    .align(Alignment.TopStart)
                                    .background(
                                        getMinIntimacyGiftBrush(),
                                        shape = RoundedCornerShape(
                                            getDpx(10),
                                            getDpx(10),
                                            getDpx(10),
                                            getDpx(0)
                                        )
                                    )
                                    .padding(horizontal = getDpx(4), vertical = getDpx(2)),
                                color = Color.White,
                                fontSize = getSpx(8)
                            )
                        }
                    }
                }

                // Pads a short last row with empty weighted spacers so its cells keep the same
                // width as full rows. A row of 2 gifts gets 2 spacers; a full row gets none.
                repeat(4 - rowGifs.size) {
                    Spacer(Modifier.weight(1f))
                }
            }
            // Added after every row, including the last, so the footer always sits 13 dp below the
            // grid.
            Spacer(Modifier.height(getDpx(13)))
        }

        // The footer row holds refresh, balance and the deposit link beneath the grid.
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = getDpx(16)),
            verticalAlignment = Alignment.CenterVertically
        ) {

            Icon(
                painter = painterResource(id = R.mipmap.icon_gift_refresh),
                contentDescription = null,
                modifier = Modifier
                    .size(getDpx(18))
                    .clickable {
                        // Refresh calls the same fetch as opening the sheet, with the current
                        // gifChatType. selectedIndex is not reset, so the highlighted position
                        // carries over.
                        model.fetchGifList(gifChatType)
                    },
                tint = Color.Unspecified
            )

            Spacer(Modifier.width(getDpx(18)))

            Icon(
                painter = painterResource(id = R.mipmap.icon_gold),
                contentDescription = null,
                modifier = Modifier.size(getDpx(18)),
                tint = Color.Unspecified
            )

            Spacer(Modifier.width(getDpx(5)))

            // The balance is read from the same gifListResp as the grid, so it reflects the most
            // recent gift-list fetch, such as one triggered by tapping refresh.
            Text(
                text = "餘額：${model.gifListResp.amt}",
                modifier = Modifier.padding(start = getDpx(2)),
                color = getLightColorC8C8C8(),
                fontSize = getSpx(12),
                textAlign = TextAlign.Center
            )

            Spacer(Modifier.width(getDpx(8)))

            Row(
                modifier = Modifier.clickable {
                    // Unlike the insufficient-balance dialog, this path navigates first and then
                    // calls dismissGifsSheet instead of clearing the flag directly.
                    context.toScreen("CoinDepositScreen")
                    dismissGifsSheet()
                },
                verticalAlignment = Alignment.CenterVertically
            ) {

                Text(
                    text = "儲值",
                    color = getMainColor(),
                    fontSize = getSpx(12)
                )

                Icon(
                    painter = painterResource(id = R.mipmap.ic_arrow_right),
                    contentDescription = null,
                    modifier = Modifier.size(getDpx(12)),
                    tint = getMainColor()
                )
            }
        }

        Spacer(Modifier.height(getDpx(30)))
    }
}

/**
 * 收到的礼物列表弹窗
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun GetGiftListBottomSheet(model: MainViewModel = viewModel()) {
    // GetGiftListBottomSheet uses the same showGifsSheet flag and dismiss handler as the send
    // sheet, so setting the flag opens whichever of the two is placed in the current screen.
    if (showGifsSheet) {
        val context = LocalContext.current
        val scope = rememberCoroutineScope()
        val sheetState = rememberModalBottomSheetState(
            skipPartiallyExpanded = true
        )

        // 弹出面板时获取礼物列表
        LaunchedEffect(showGifsSheet) {
            if (showGifsSheet) {
                // Two fetches start on each opening, one taking the peer user id and one taking
                // gifChatType. The table reads playerGifListResp when gifChatType is "0" and
                // playerGifListRespFromCall otherwise.
                model.fetchAllPlayerGifList(giftCallPeerUserId)
                model.fetchPlayerGifList(gifChatType)
            }
        }

        ModalBottomSheet(
            // 当用户点击外部区域或滑动关闭时，执行此操作
            onDismissRequest = {
                showGifsSheet = false
            },
            // 控制底板展开状态和行为的状态对象
            sheetState = sheetState,
            // 底板的背景颜色
            containerColor = Color.White,
            // 底板内容的主要内容颜色
            contentColor = Color.Unspecified,
        ) {
            // The fixed 500 dp height lets the LazyColumn take whatever space remains after the
            // title, header and footnote through weight(1f), and scroll when rows overflow.
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(getDpx(500))
                    .background(
                        Color.White,
                        shape = RoundedCornerShape(
                            topStart = getDpx(20),
                            topEnd = getDpx(20)
                        ),
                    )
                    .padding(horizontal = getDpx(16)),
                horizontalAlignment = Alignment.Start
            ) {

                // gifChatType "0" gets the per-user total heading; any other value gets the
                // general heading.
                Text(
                    text = if (gifChatType == "0") "收到該用戶的總禮物數據" else "收到的禮物數據",
                    modifier = Modifier
                        .fillMaxWidth(),
                    color = getMainTextColor(),
                    fontSize = getSpx(16),
                    textAlign = TextAlign.Center
                )

                Spacer(Modifier.height(getDpx(20)))

                // The header weights 2, 1.5 and 1 match the row cells below, so the three columns
                // line up.
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(bottom = getDpx(8)),
                    verticalAlignment = Alignment.CenterVertically
                ) {

                    Text(
                        text = "禮物名",
                        modifier = Modifier
                            .weight(2f),
                        color = getMainTextColor(),
                        fontSize = getSpx(14),
                        textAlign = TextAlign.Center,
                        maxLines = 1
                    )

                    Text(
                        text = "收到禮物數量",
                        modifier = Modifier
                            .weight(1.5f),
                        color = getMainTextColor(),
                        fontSize = getSpx(14),
                        textAlign = TextAlign.End,
                        maxLines = 1
                    )

                    Text(
                        text = "獲得鑽石",
                        modifier = Modifier
                            .weight(1f),
                        color = getMainTextColor(),
                        fontSize = getSpx(14),
                        textAlign = TextAlign.End,
                        maxLines = 1
                    )
                }

                // The list state lives inside the flag-guarded block, so the scroll position
                // resets each time the sheet reopens.
                val listState = rememberLazyListState()
                LazyColumn(
                    modifier = Modifier
                        .fillMaxWidth()
                        .weight(1f),
                    state = listState,
                    verticalArrangement = Arrangement.spacedBy(getDpx(12))
                ) {
                    // The choice between the two lists follows the same gifChatType test as the
                    // title, so the heading and the data always match.
                    val gifsList = if (gifChatType == "0") model.playerGifListResp.gifsList else model.playerGifListRespFromCall.gifsList
                    items(gifsList) { gif ->
                        Row(
                            modifier = Modifier
                                .fillMaxWidth(),
                        ) {
                            Text(
                                text = gif.name,
                                modifier = Modifier
                                    .weight(2f),
                                color = getMainTextColor(),
                                fontSize = getSpx(12),
                                textAlign = TextAlign.Center
                            )

                            // The count column adds 10 dp of end padding that its header does not
                            // have, so values sit slightly left of their heading.
                            Text(
                                text = gif.num,
                                modifier = Modifier
                                    .padding(end = getDpx(10))
                                    .weight(1.5f),
                                color = getMainTextColor(),
                                fontSize = getSpx(12),
                                textAlign = TextAlign.End
                            )

                            // A missing gain is shown as "0" instead of leaving the cell empty.
                            Text(
                                text = gif.gain?.num ?: "0",
                                modifier = Modifier
                                    .weight(1f),
                                color = getBlueTextColor(),
                                fontSize = getSpx(12),
                                textAlign = TextAlign.End
                            )
                        }
                    }
                }

                // The footnote appears only for gifChatType "2"; every other type shows no note
                // under the table.
                if (gifChatType == "2") {
                    Text(
                        text = "*當前通話每隔10分鐘用戶可獲得一個免費的月亮滑梯，提示用戶送出可獲得鑽石哦",
                        modifier = Modifier
                            .padding(top = getDpx(8))
                            .padding(horizontal = getDpx(16)),
                        color = getLightColor999999(),
                        fontSize = getSpx(10)
                    )
                }

                Spacer(Modifier.height(getDpx(30)))
            }
        }
    }
}
