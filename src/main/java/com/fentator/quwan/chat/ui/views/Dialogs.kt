/*
 * Builds the chat screens' modal pieces in Compose: two bottom-anchored option lists, a capture
 * choice prompt, a loading overlay and a confirm prompt. Each of the four composables draws only
 * while its matching DialogManager flag is set, and each dismissal path clears that flag through
 * the DialogManager setter. A caller therefore shows one of them by setting the flag and keeping
 * the composable in its layout. BottomDialog and BottomSheetDialog render the same rows with the
 * same click order: the first does it inside a Dialog window, the second as a dimmed overlay
 * inside the caller's own layout. BaseLoadingDialog ties the loading flag to a timer that hides
 * it, and showTalentDialog opens a confirm prompt from a Context and navigates only if the user
 * accepts.
 */
package com.fentator.quwan.chat.ui.views

import android.content.Context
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
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.window.Dialog
import com.tencent.qcloud.tuikit.tuicallkit.view.compose.ConfirmDialogItem
import com.tencent.qcloud.tuikit.tuicallkit.view.compose.showConfirm
import com.fentator.quwan.chat.ui.theme.getDpx
import com.fentator.quwan.chat.ui.theme.getMainTextColor
import com.fentator.quwan.chat.ui.theme.getSpx
import com.fentator.quwan.chat.utils.ext.Toast
import com.fentator.quwan.chat.utils.ext.toScreen
import kotlinx.coroutines.delay

/**
 * Shows the items as a list anchored to the bottom of a Dialog window while
 * DialogManager.isBottomDialog is true. With the defaults it shows two placeholder rows with empty
 * actions, and showCancel adds one more row after them.
 */
@Composable
fun BottomDialog(
    items: List<BottomDialogItem> = listOf(
        BottomDialogItem(title = "标题", onConfirm = {}),
        BottomDialogItem(
            title = "取消",
            onConfirm = {},
        )
    ),
    showCancel: Boolean = false,
    onDismissRequest: () -> Unit = {},
) {
    // When the flag is false nothing is composed, so no callback can fire from this function.
    if (DialogManager.isBottomDialog) {
        // The window's own dismiss (back press or outside touch) only clears the flag and does not
        // call onDismissRequest. The tap paths below clear the flag and then call
        // onDismissRequest. The transparent full-size Box inside is clickable, so a tap anywhere
        // around the white card takes the second path.
        Dialog(
            onDismissRequest = { DialogManager.setBottomDialog(false) },
            content = {
                Box(
                    modifier = Modifier
                        .fillMaxSize()
                        .background(Color.Transparent)
                        .clickable(onClick = {
                            DialogManager.setBottomDialog(false)
                            onDismissRequest()
                        })
                        .padding(getDpx(0))
                ) {
                    // Pins the card to the bottom center, with getDpx(30) of vertical padding so
                    // the card sits above the bottom edge.
                    Box(
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(
                                horizontal = getDpx(0), vertical = getDpx(30)
                            )
                            .align(Alignment.BottomCenter)
                    ) {
                        // The clip comes before the background, so the white fill takes the
                        // rounded corners. The card's vertical padding plus the top and bottom
                        // Spacers give the space above the first row and below the last.
                        Column(
                            modifier = Modifier
                                .fillMaxWidth()
                                .wrapContentHeight()
                                .clip(RoundedCornerShape(getDpx(5)))
                                .background(Color.White)
                                .padding(vertical = getDpx(8)),
                            verticalArrangement = Arrangement.Top,
                            horizontalAlignment = Alignment.Start
                        ) {
                            Spacer(
                                modifier = Modifier
                                    .height(getDpx(8))
                            )
                            // Each row first clears the flag, then runs the item's action, then
                            // calls onDismissRequest. Anything the action does to the flag
                            // therefore happens after the hide.
                            items.forEachIndexed { index, item ->
                                Text(
                                    text = item.title,
                                    fontSize = getSpx(16),
                                    color = getMainTextColor(),
                                    modifier = Modifier
                                        .fillMaxWidth()
                                        .clickable(
                                            onClick = {
                                                DialogManager.setBottomDialog(false)
                                                item.onConfirm()
                                                onDismissRequest()
                                            })
                                        .padding(vertical = getDpx(12))
                                        .align(Alignment.CenterHorizontally),
                                    textAlign = TextAlign.Center
                                )
                                // Gaps go only between rows. With three items, spacers follow
                                // index 0 and index 1 but not index 2. An empty list draws no
                                // rows, only the outer spacers.
                                if (index < items.size - 1)
                                    Spacer(
                                        modifier = Modifier
                                            .height(getDpx(4))
                                    )
                            }
                            // This row does not depend on items, and the default items already end
                            // with a row carrying the same label, so defaults plus showCancel show
                            // that label twice. Its click calls onDismissRequest before clearing
                            // the flag, the reverse of the item rows, and runs no item action.
                            if (showCancel) {
                                Spacer(
                                    modifier = Modifier
                                        .height(getDpx(8))
                                )
                                Text(
                                    text = "取消",
                                    fontSize = getSpx(16),
                                    color = getMainTextColor(),
                                    modifier = Modifier
                                        .fillMaxWidth()
                                        .clickable(
                                            onClick = {
                                                onDismissRequest()
                                                DialogManager.setBottomDialog(false)
                                            })
                                        .padding(vertical = getDpx(12))
                                        .align(Alignment.CenterHorizontally),
                                    textAlign = TextAlign.Center
                                )
                            }
                            // Matches the top spacer so the rows sit evenly inside the card.
                            Spacer(
                                modifier = Modifier
                                    .height(getDpx(8))
                            )
                        }
                    }
                }
            })
    }
}

/**
 * Same rows, spacing and click order as BottomDialog, gated by DialogManager.isBottomSheetDialog.
 * It is drawn in the caller's composition, not in a separate Dialog window. It covers only the
 * space the caller gives it and does not react to a back press.
 */
@Composable
fun BottomSheetDialog(
    items: List<BottomDialogItem> = listOf(
        BottomDialogItem(title = "标题", onConfirm = {}),
        BottomDialogItem(
            title = "取消",
            onConfirm = {},
        )
    ),
    showCancel: Boolean = false,
    onDismissRequest: () -> Unit = {},
) {
    if (DialogManager.isBottomSheetDialog) {
        // The full-size Box paints a translucent black scrim (alpha byte 0xB3, 179 of 255, about
        // 70%). Because it is clickable, a tap outside the card clears the flag and calls
        // onDismissRequest.
        Box(
            modifier = Modifier
                .fillMaxSize()
                .background(Color(0xB3000000))
                .clickable(onClick = {
                    DialogManager.setBottomSheetDialog(false)
                    onDismissRequest()
                })
                .padding(getDpx(0))
        ) {
            // Horizontal padding of getDpx(15) insets the card from the sides, where BottomDialog
            // uses 0.
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(
                        horizontal = getDpx(15), vertical = getDpx(30)
                    )
                    .align(Alignment.BottomCenter)
            ) {
                Column(
                    modifier = Modifier
                        .fillMaxWidth()
                        .wrapContentHeight()
                        .clip(RoundedCornerShape(getDpx(5)))
                        .background(Color.White)
                        .padding(vertical = getDpx(8)),
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start
                ) {
                    Spacer(
                        modifier = Modifier
                            .height(getDpx(8))
                    )
                    // The order matches BottomDialog: clear the flag, run the item's action, then
                    // call onDismissRequest.
                    items.forEachIndexed { index, item ->
                        Text(
                            text = item.title,
                            fontSize = getSpx(16),
                            color = getMainTextColor(),
                            modifier = Modifier
                                .fillMaxWidth()
                                .clickable(
                                    onClick = {
                                        DialogManager.setBottomSheetDialog(false)
                                        item.onConfirm()
                                        onDismissRequest()
                                    })
                                .padding(vertical = getDpx(12))
                                .align(Alignment.CenterHorizontally),
                            textAlign = TextAlign.Center
                        )
                        if (index < items.size - 1)
                            Spacer(
                                modifier = Modifier
                                    .height(getDpx(4))
                            )
                    }
                    // As in BottomDialog, the cancel row calls onDismissRequest first and clears
                    // the flag second.
                    if (showCancel) {
                        Spacer(
                            modifier = Modifier
                                .height(getDpx(8))
                        )
                        Text(
                            text = "取消",
                            fontSize = getSpx(16),
                            color = getMainTextColor(),
                            modifier = Modifier
                                .fillMaxWidth()
                                .clickable(
                                    onClick = {
                                        onDismissRequest()
                                        DialogManager.setBottomSheetDialog(false)
                                    })
                                .padding(vertical = getDpx(12))
                                .align(Alignment.CenterHorizontally),
                            textAlign = TextAlign.Center
                        )
                    }
                    Spacer(
                        modifier = Modifier
                            .height(getDpx(8))
                    )
                }
            }
        }
    }
}

/**
 * Shows a centered card with a prompt and two side-by-side options while
 * DialogManager.isCaptureMediaDialog is true. Both option taps and the window's dismiss only clear
 * the flag. The function takes no parameters, so nothing here tells a caller which option was
 * picked.
 */
@Composable
fun CaptureMediaDialog() {
    if (DialogManager.isCaptureMediaDialog) {
        Dialog(
            onDismissRequest = { DialogManager.setCaptureMediaDialog(false) }, content = {
                Box(
                    modifier = Modifier
                        .fillMaxSize()
                        .background(Color.Transparent)
                        .padding(getDpx(10))
                ) {
                    Column(
                        modifier = Modifier
                            .align(Alignment.Center)
                            .fillMaxWidth()
                            .wrapContentHeight()
                            .clip(RoundedCornerShape(getDpx(5)))
                            .background(Color.White)
                            .padding(vertical = getDpx(8)),
                    ) {
                        Text(
                            "拍摄照片/视频？",
                            fontSize = getSpx(18),
                            color = getMainTextColor(),
                            modifier = Modifier
                                .padding(horizontal = getDpx(20), vertical = getDpx(15))
                        )
                        // The Row lays out its two Boxes one after the other. Each Box centers its
                        // label inside its share of the width.
                        Row(
                            modifier = Modifier
                                .fillMaxWidth()
                                .wrapContentHeight()
                        ) {
                            // fillMaxWidth(0.5f) takes half of the Row's width. The second Box's
                            // fillMaxWidth(1f) then fills whatever width the Row has left, so a
                            // 300-wide Row splits 150 and 150.
                            Box(
                                modifier = Modifier
                                    .fillMaxWidth(0.5f)
                                    .wrapContentHeight(Alignment.CenterVertically),
                                contentAlignment = Alignment.Center
                            ) {
                                // The padding comes before clickable, so the tap area is only the
                                // text itself. It does not include the padding or the rest of the
                                // half-width Box.
                                Text(
                                    text = "拍照",
                                    fontSize = getSpx(16),
                                    color = getMainTextColor(),
                                    modifier = Modifier
                                        .padding(vertical = getDpx(10))
                                        .clickable(
                                            onClick = {
                                                DialogManager.setCaptureMediaDialog(false)
                                            }), textAlign = TextAlign.Center
                                )
                            }

                            Box(
                                modifier = Modifier
                                    .fillMaxWidth(1f)
                                    .wrapContentHeight(Alignment.CenterVertically),

                                contentAlignment = Alignment.Center
                            ) {
                                // Same click handling as the first option: it only clears the
                                // flag.
                                Text(
                                    text = "视频录像",
                                    fontSize = getSpx(16),
                                    color = getMainTextColor(),
                                    modifier = Modifier
                                        .padding(vertical = getDpx(10))
                                        .clickable(
                                            onClick = {
                                                DialogManager.setCaptureMediaDialog(false)
                                            }), textAlign = TextAlign.Center
                                )
                            }
                        }
                    }
                }
            })
    }
}

/**
 * Shows the DialogManager loading text in a Dialog while DialogManager.isLoading() is true, and
 * hides it after a fixed timeout.
 */
@Composable
fun BaseLoadingDialog() {
    if (DialogManager.isLoading()) {
        // This value keys the LaunchedEffect below. A new loadingText cancels the running timer
        // and starts a fresh 20-second one, while the same text keeps the running timer.
        val mLodingText = DialogManager.loadingText
        // Give up on the request after 20 seconds
        LaunchedEffect(mLodingText) {
            // 20 * 1000 ms is 20 seconds. If loading ends sooner, this block leaves composition
            // and the effect is cancelled during the delay. Then neither the toast nor the hide
            // below runs.
            delay(20 * 1000)
            // The timeout toast appears only if loading is still on. hideLoading is called either
            // way once the delay completes.
            if (DialogManager.isLoading()) Toast(com.fentator.quwan.im.chat.R.string.request_timeout)
            DialogManager.hideLoading()
        }
        // The empty onDismissRequest means a back press or an outside touch does nothing. Only a
        // hideLoading call, from the caller or the timer above, closes the dialog.
        Dialog(
            onDismissRequest = {},
            content = {
                Column(
                    modifier = Modifier
                        .fillMaxSize(),
                    verticalArrangement = Arrangement.Center,
                    horizontalAlignment = Alignment.CenterHorizontally
                ) {
                    // When the text is empty the Column has no child, so the dialog shows nothing.
                    // The text is drawn in white.
                    if (mLodingText.isNotEmpty()) Text(
                        mLodingText,
                        modifier = Modifier.padding(top = getDpx(5)),
                        fontSize = getSpx(14),
                        color = Color.White
                    )
                }
            })
    }
}

/**
 * Opens a confirm prompt through showConfirm with a fixed title, body and confirm label. It uses
 * this Context as the receiver for both the prompt and the navigation call.
 */
fun Context.showTalentDialog() {
    showConfirm(
        ConfirmDialogItem(
            title = "達人認證",
            content = "完成達人認證才能進行該操作",
            confirmText = "去认证"
        ) {
            // The callback receives a Boolean. Only true navigates, to the route named
            // "TalentApplyStatusScreen", and false does nothing here.
            if (it) {
                toScreen("TalentApplyStatusScreen")
            }
        })
}
