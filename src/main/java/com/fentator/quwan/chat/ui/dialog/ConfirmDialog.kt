/*
 * Shows a blocking confirm dialog driven entirely by shared state imported from elsewhere:
 * isConfirm decides whether it appears, confirmDialogItem supplies its texts and result callback,
 * and imgRes an optional picture. ConfirmDialog wraps ConfirmDialogContent in a Dialog, and the
 * content stacks an optional title, image and message above a cancel/confirm button row. Either
 * button resets its own label, hides the dialog by clearing isConfirm, and then reports the choice
 * through confirmDialogItem.onClick.
 */
package com.fentator.quwan.chat.ui.dialog

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.window.Dialog

import com.tencent.qcloud.tuikit.tuicallkit.view.compose.confirmDialogItem
import com.tencent.qcloud.tuikit.tuicallkit.view.compose.imgRes
import com.tencent.qcloud.tuikit.tuicallkit.view.compose.isConfirm
import com.fentator.quwan.chat.ui.theme.getDpx
import com.fentator.quwan.chat.ui.theme.getSpx
import com.fentator.quwan.chat.ui.theme.loginBrush
import com.fentator.quwan.chat.ui.theme.mainTextColor
import com.fentator.quwan.chat.utils.ext.StringResUtils
import com.fentator.quwan.im.chat.R

@Composable
fun ConfirmDialog() {
    if (isConfirm) {
        // onDismissRequest does nothing, so back presses and outside taps leave the dialog open;
        // only the two buttons clear isConfirm.
        Dialog(
            onDismissRequest = {},
            content = { ConfirmDialogContent() }
        )
    }
}

@Composable
private fun ConfirmDialogContent() {
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(getDpx(20)))
            .background(Color.White)
            .padding(horizontal = getDpx(15), vertical = getDpx(30)),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // Empty title or content strings skip both the text and its trailing spacer, so the gaps
        // collapse too.
        if (confirmDialogItem.title.isNotEmpty()) {
            Text(
                text = confirmDialogItem.title,
                color = mainTextColor,
                fontSize = getSpx(16),
                fontWeight = FontWeight.Bold
            )
            Spacer(modifier = Modifier.height(getDpx(16)))
        }

        // -1 marks "no image"; any other value must be a valid drawable id or painterResource
        // fails.
        if (imgRes != -1) {
            // Padding before width adds a 10 dp margin above and below, while the bottom padding
            // after width sits inside the 137 dp box, giving about 26 dp beneath the picture.
            Image(
                painter = painterResource(id = imgRes),
                contentDescription = null,
                modifier = Modifier
                    .padding(vertical = getDpx(10))
                    .width(getDpx(137))
                    .wrapContentHeight()
                    .padding(bottom = getDpx(16)),
                contentScale = ContentScale.FillWidth
            )
        }

        if (confirmDialogItem.content.isNotEmpty()) {
            Text(
                text = confirmDialogItem.content,
                color = mainTextColor,
                fontSize = getSpx(14),
                lineHeight = getSpx(20)
            )
            Spacer(modifier = Modifier.height(getDpx(20)))
        }

        // Both buttons carry weight 1f, so they split what the 8 dp spacer leaves: in a 300 dp row
        // each gets 146 dp, and SpaceEvenly has no free space to spread.
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.SpaceEvenly,
            verticalAlignment = Alignment.Top
        ) {
            // The label is reset to the fixed cancel text before the callback runs, so a custom
            // label lasts for one showing. isConfirm is already false when onClick(false) runs.
            OutlinedButton(
                onClick = {
                    confirmDialogItem.cancelText = "取消"
                    isConfirm = false
                    confirmDialogItem.onClick(false)
                },
                modifier = Modifier
                    .weight(1f)
                    .height(getDpx(40))
                    .clip(RoundedCornerShape(getDpx(20)))
                    .padding(getDpx(0)),
                colors = ButtonDefaults.outlinedButtonColors(
                    containerColor = Color.Transparent
                ),
                border = BorderStroke(getDpx(1), Color.Gray)
            ) {
                Text(
                    text = confirmDialogItem.cancelText,
                    color = mainTextColor,
                    fontSize = getSpx(14)
                )
            }

            Spacer(modifier = Modifier.width(getDpx(8)))

            // Confirm mirrors cancel: it restores the resource-based label, hides the dialog, then
            // passes true to onClick.
            Button(
                onClick = {
                    confirmDialogItem.confirmText = StringResUtils.getString(R.string.confirm)
                    isConfirm = false
                    confirmDialogItem.onClick(true)
                },
                modifier = Modifier
                    .weight(1f)
                    .height(getDpx(40))
                    .clip(RoundedCornerShape(getDpx(20)))
                    .padding(getDpx(0))
                    .background(loginBrush, RoundedCornerShape(getDpx(20))),
                colors = ButtonDefaults.buttonColors(
                    containerColor = Color.Transparent
                )
            ) {
                // fillMaxSize followed by both wrapContent modifiers centres the label inside the
                // 40 dp gradient button.
                Text(
                    text = confirmDialogItem.confirmText,
                    color = Color.White,
                    fontSize = getSpx(14),
                    modifier = Modifier
                        .fillMaxSize()
                        .wrapContentHeight(Alignment.CenterVertically)
                        .wrapContentWidth(Alignment.CenterHorizontally)
                )
            }
        }
    }
}
