/*
 * Shows one app-wide notice popup from four top-level Compose state values. showDeleteTips writes
 * the title, text and close callback and raises the flag; DeleteTipsDialog, once placed in a
 * composition, redraws from them. The card shows a fixed image, an optional bold title and the
 * message in a grey panel. The only way out is the top-end close image, which lowers the flag and
 * then runs the stored callback, if there is one.
 */
package com.fentator.quwan.chat.ui.dialog

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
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
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import com.fentator.quwan.im.chat.R

/**
 * Visibility flag read by DeleteTipsDialog; only showDeleteTips raises it, and only the close
 * image lowers it.
 */
private var isDeleteTips by mutableStateOf(false)

private var deleteTitle by mutableStateOf("")

private var deleteTips by mutableStateOf("該用戶已經刪除賬號")

/**
 * Nullable; a call to showDeleteTips without close stores null here, which drops any callback from
 * an earlier call.
 */
private var onClose: (() -> Unit)? by mutableStateOf(null)

fun showDeleteTips(
    title: String = "",
    text: String = "該用戶已經刪除賬號",
    close: (() -> Unit)? = null
) {
    // All four values are overwritten on every call, so nothing from a previous popup carries
    // over.
    deleteTitle = title
    deleteTips = text
    isDeleteTips = true
    onClose = close
}

@Composable
fun DeleteTipsDialog() {
    if (isDeleteTips) {
        // The empty onDismissRequest keeps the dialog open on a back press or a tap outside.
        Dialog(
            onDismissRequest = {},
            content = {
                Box(modifier = Modifier
                    .size(width = 356.dp, height = 321.dp)) {
                    Column(
                        modifier = Modifier
                            .fillMaxSize()
                            .background(Color.White, RoundedCornerShape(24.dp))
                            .padding(top = 64.dp),
                        horizontalAlignment = Alignment.CenterHorizontally
                    ) {
                        Image(painter = painterResource(id = R.mipmap.login_ic_button_popup_xxx),
                            modifier = Modifier.width(135.dp)
                                .height(111.dp),
                            contentDescription = null)


                        // An empty title, which is the default, removes both the title and its
                        // 14dp spacer, so the message panel sits 10dp under the image.
                        if (deleteTitle.isNotEmpty()) {
                            Spacer(modifier = Modifier.height(14.dp))
                            Text(text= deleteTitle,
                                fontSize = 20.sp,
                                lineHeight = 20.sp,
                                fontWeight = FontWeight.W700,
                                color = Color(0xff222222),
                            )
                        }

                        Spacer(modifier = Modifier.height(10.dp))

                        // The row is fixed at 316dp wide with a faint black rounded background;
                        // its height wraps the message plus the 24dp top padding.
                        Row(
                            modifier = Modifier.width(316.dp)
                                .wrapContentHeight()
                                .background(Color(0x0a000000), RoundedCornerShape(size = 24.dp))
                                .padding(top = 24.dp, start = 20.dp, end = 20.dp),
                        ) {
                            Text(text = deleteTips,
                                fontSize = 14.sp,
                                fontWeight = FontWeight.W500,
                                textAlign = TextAlign.Center,
                                lineHeight = 14.sp,
                                color = Color(0xff222222),
                            )
                        }
                    }

                    // Placed after the Column in the Box, so it draws over the card's top-end
                    // corner; the flag is cleared before onClose, which lets the callback open a
                    // new popup.
                    Image(
                        modifier = Modifier.size(36.dp)
                            .clickable {
                                isDeleteTips = false
                                onClose?.invoke()
                            }
                            .align(alignment = Alignment.TopEnd),
                        painter = painterResource(id = R.mipmap.ic_popup_button_close),
                        contentDescription = null,
                    )
                }
            }
        )
    }
}
