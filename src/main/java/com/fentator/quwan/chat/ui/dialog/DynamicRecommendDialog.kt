/*
 * Shows one app-wide two-choice popup whose state lives in six top-level Compose values.
 * showDynamicRecommend stores the message, both button labels and two callbacks, then raises the
 * flag; DynamicRecommendDialog, once placed in a composition, draws the card from them. The left
 * button reports false and the right button reports true through the choice callback. The close
 * icon, a back press or a tap outside instead lower the flag and run the close callback. Each path
 * lowers the flag before its callback runs.
 */
package com.fentator.quwan.chat.ui.dialog

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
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
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import com.fentator.quwan.chat.utils.ext.StringResUtils
import com.fentator.quwan.im.chat.R

/**
 * Visibility flag; every exit path lowers it before the matching callback runs.
 */
private var showRecommend by mutableStateOf(false)

private var tipsContent by mutableStateOf("提示內容")

private var leftButton by mutableStateOf("不推薦")

private var rightButton by mutableStateOf("推薦")

/**
 * Choice callback: it receives false for the left button and true for the right; the close paths
 * never call it.
 */
private var onClick: (Boolean) -> Unit by mutableStateOf<(Boolean) -> Unit>({})

/**
 * Runs for the close icon and for dialog dismissal, but not after either button.
 */
private var onClose: () -> Unit by mutableStateOf<() -> Unit>({})

/**
 * close and callback have no defaults, so every caller must supply both; content defaults to an
 * empty message.
 */
fun showDynamicRecommend(
    content: String = "",
    leftText: String = StringResUtils.getString(R.string.no_recommend),
    rightText: String = StringResUtils.getString(R.string.recommend),
    close: () -> Unit,
    callback: (Boolean) -> Unit
) {
    showRecommend = true
    onClick = callback
    onClose = close
    tipsContent = content
    leftButton = leftText
    rightButton = rightText
}

@Composable
fun DynamicRecommendDialog() {
    if (showRecommend) {
        // Unlike the other two popups, onDismissRequest here closes the dialog and runs onClose,
        // so a back press or a tap outside acts like the close icon.
        Dialog(
            onDismissRequest = {
                showRecommend = false
                onClose.invoke()
            },
            content = {
                Box(modifier = Modifier
                    .size(width = 346.dp, height = 193.dp)
                    .background(Color.White, RoundedCornerShape(25.dp))) {
                    Column(
                        modifier = Modifier.fillMaxSize()
                    ) {
                        // The message area is at least 120dp tall and centres the text both ways;
                        // the 53dp button row follows directly below it.
                        Column(
                            modifier = Modifier.fillMaxWidth()
                                .heightIn(min = 120.dp),
                            horizontalAlignment = Alignment.CenterHorizontally,
                            verticalArrangement = Arrangement.Center,
                        ) {
                            Text(
                                text = tipsContent,
                                color = Color(0xFF202124),
                                fontSize = 14.sp,
                                fontWeight = FontWeight.W400,
                                lineHeight = 14.sp,
                            )
                        }

                        Row(modifier = Modifier.fillMaxWidth()) {
                            // weight(1f) on both labels splits the row evenly on either side of
                            // the 1dp divider; a lineHeight of 53.sp equals the 53dp height at
                            // default font scale, which centres one line vertically.
                            Text(text = leftButton,
                                modifier = Modifier.weight(1f)
                                    .height(53.dp)
                                    .clickable {
                                        // The flag is cleared before the callback runs, so a
                                        // callback that calls showDynamicRecommend again keeps
                                        // its dialog shown.
                                        showRecommend = false
                                        onClick.invoke(false)
                                    },
                                fontSize = 16.sp,
                                textAlign = TextAlign.Center,
                                lineHeight = 53.sp,
                                color = Color(0xff3d74dd),
                                fontWeight = FontWeight.W700
                            )

                            // A faint 1dp divider between the two buttons, at the same 53dp
                            // height.
                            Box(modifier = Modifier
                                .width(1.dp)
                                .height(53.dp)
                                .background(Color(0x19000000)))

                            // Follows the same order as the left button but reports true.
                            Text(text = rightButton,
                                modifier = Modifier.weight(1f)
                                    .height(53.dp)
                                    .clickable {
                                        showRecommend = false
                                        onClick.invoke(true)
                                    },
                                fontSize = 16.sp,
                                textAlign = TextAlign.Center,
                                lineHeight = 53.sp,
                                color = Color(0xff3d74dd),
                                fontWeight = FontWeight.W700
                            )
                        }
                    }

                    // The padding comes after size, so the icon is drawn at 19dp inside the 24dp
                    // clickable area, inset 5dp from the top and end edges.
                    Image(
                        modifier = Modifier.size(24.dp)
                            .clickable {
                                // The close button clears the flag first, the same order as
                                // the two buttons, so onClose can reopen the dialog.
                                showRecommend = false
                                onClose.invoke()
                            }
                            .align(alignment = Alignment.TopEnd)
                            .padding(top = 5.dp, end = 5.dp),
                        painter = painterResource(id = R.mipmap.login_top_button_close),
                        contentDescription = null,
                    )
                }
            }
        )
    }
}
