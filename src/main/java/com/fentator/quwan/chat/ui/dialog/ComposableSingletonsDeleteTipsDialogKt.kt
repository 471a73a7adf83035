/*
 * Holds a composable lambda that draws a white rounded card with a right-aligned close icon, an
 * optional bold title and the deleteTips text. It reads deleteTitle, deleteTips and onClose, and
 * it sets isDeleteTips to false when the icon is tapped.
 */
package com.fentator.quwan.chat.ui.dialog

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp
import com.fentator.quwan.chat.ui.theme.MainTextColor
import com.fentator.quwan.chat.ui.theme.dpx
import com.fentator.quwan.chat.ui.theme.spx
import com.fentator.quwan.im.chat.R

object `ComposableSingletons$DeleteTipsDialogKt` {
    internal val lambda_1: @Composable () -> Unit = {
        Column(
            modifier = Modifier
                .background(Color.White, RoundedCornerShape(20.dpx))
                .padding(16.dpx),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            Row(modifier = Modifier.fillMaxWidth()) {
                // The weighted spacer takes all free width in the row, which pushes the close icon
                // to the right edge.
                Spacer(modifier = Modifier.weight(1f))
                // The close button is only offered when a close callback is registered
                if (onClose != null) {
                    // Size 28 followed by padding 4 leaves a 20dpx area for the icon. Because
                    // clickable comes after the padding, only that inner 20dpx square reacts to
                    // taps.
                    Image(
                        painter = painterResource(id = R.mipmap.ic_popup_button_close),
                        contentDescription = null,
                        modifier = Modifier
                            .size(28.dpx)
                            .padding(4.dpx)
                            .clickable {
                                // The flag is cleared before the callback runs, so onClose already
                                // sees it as false.
                                isDeleteTips = false
                                onClose?.invoke()
                            }
                    )
                }
            }

            // An empty title drops both the text and its 8dpx spacer, which leaves only the fixed
            // 8dpx gap above the tips. With a title, the gap between the title and the tips is
            // 16dpx.
            if (deleteTitle.isNotEmpty()) {

                Text(
                    text = deleteTitle,
                    fontSize = 16.spx,
                    color = MainTextColor,
                    fontWeight = FontWeight.Bold
                )
                Spacer(modifier = Modifier.height(8.dpx))
            }

            Spacer(modifier = Modifier.height(8.dpx))

            Text(text = deleteTips, fontSize = 14.spx, lineHeight = 20.sp, color = MainTextColor)

            Spacer(modifier = Modifier.height(20.dpx))
        }
    }
}
