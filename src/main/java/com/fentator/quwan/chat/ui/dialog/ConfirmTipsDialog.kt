/*
 * Shows one app-wide confirmation popup, driven by two top-level Compose state values.
 * showTipsDialog stores a ConfirmTipsDialogItem and raises the visibility flag. ConfirmTipsDialog,
 * once placed in a composition, recomposes and draws the dialog from that item. The popup stays
 * open until the confirm image or the optional close image is tapped; each tap lowers the flag and
 * then reports true or false to the item's onClick. Only one item is held, so a second call while
 * the popup is open replaces what is shown.
 */
package com.fentator.quwan.chat.ui.dialog

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import com.fentator.quwan.im.chat.R

/**
 * Visibility flag; because it is snapshot state, writing it from showTipsDialog or from a click
 * recomposes ConfirmTipsDialog.
 */
private var isTipsConfirm by mutableStateOf(false)

/**
 * Replaced whole on each showTipsDialog call, so no field of an earlier item carries over.
 */
private var confirmTipsDialogItem by mutableStateOf(ConfirmTipsDialogItem())

/**
 * Called with no argument, it shows the default item, whose onClick does nothing.
 */
fun showTipsDialog(
    confirmItem: ConfirmTipsDialogItem = ConfirmTipsDialogItem()
) {
    confirmTipsDialogItem = confirmItem
    isTipsConfirm = true
}

@Composable
fun ConfirmTipsDialog() {
    if (isTipsConfirm) {
        // onDismissRequest is empty, so a back press or a tap outside does not close the popup;
        // only the two clickable images lower the flag.
        Dialog(
            onDismissRequest = {},
            content = {
                Box(
                    modifier = Modifier
                        .size(width = 355.dp, height = 319.dp),
                    contentAlignment = Alignment.Center
                ) {
                    // Fills the 355x319dp box and draws the white rounded card; the 65dp top
                    // padding keeps the content clear of the top edge, where the close image sits.
                    Column(
                        modifier = Modifier
                            .fillMaxSize()
                            .background(Color.White, RoundedCornerShape(25.dp))
                            .padding(top = 65.dp),
                        horizontalAlignment = Alignment.CenterHorizontally
                    ) {
                        confirmTipsDialogItem.imgRes?.let {
                            Image(
                                modifier = Modifier
                                    .width(148.dp)
                                    .height(120.dp),
                                painter = painterResource(id = it),
                                contentDescription = null,
                            )
                        }

                        // The background 0x6B794023 is the text colour 0xff794023 at partial
                        // alpha; heightIn keeps the panel at least 65dp tall for short tips and
                        // lets it grow for long ones.
                        Text(
                            modifier = Modifier
                                .width(291.dp)
                                .heightIn(min = 65.dp)
                                .background(
                                    Color(0x6B794023),
                                    RoundedCornerShape(20.dp)
                                ),
                            text = confirmTipsDialogItem.tips,
                            fontSize = 14.sp,
                            textAlign = TextAlign.Center,
                            lineHeight = 14.sp,
                            color = Color(0xff794023)
                        )

                        // Optional composable from the caller, placed between the tips and the
                        // confirm button in the same centred column.
                        confirmTipsDialogItem.contentView?.invoke()

                        Spacer(modifier = Modifier.height(20.dp))

                        Image(
                            modifier = Modifier
                                .width(241.dp)
                                .height(53.dp)
                                .clickable {
                                    // The flag is cleared before the callback runs, so an onClick
                                    // that calls showTipsDialog again leaves the new popup open.
                                    isTipsConfirm = false
                                    confirmTipsDialogItem.onClick.invoke(true)
                                },
                            painter = painterResource(id = R.mipmap.ic_popup_button_confirm),
                            contentDescription = null,
                        )
                    }

                    // When canClose is false or closeRes is null, no close image is drawn, and the
                    // confirm image becomes the only way to dismiss the popup.
                    if (confirmTipsDialogItem.canClose) {
                        confirmTipsDialogItem.closeRes?.let {
                            // Drawn after the Column inside the Box, so it sits on top at the
                            // card's top-end corner; a tap reports false.
                            Image(
                                modifier = Modifier
                                    .align(Alignment.TopEnd)
                                    .size(36.dp)
                                    .clickable {
                                        isTipsConfirm = false
                                        confirmTipsDialogItem.onClick.invoke(false)
                                    },
                                painter = painterResource(id = it),
                                contentDescription = null,
                            )
                        }
                    }
                }
            }
        )
    }
}
