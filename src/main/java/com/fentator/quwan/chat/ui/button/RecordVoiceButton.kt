/*
 * Draws a half-transparent black pill whose left end is rounded and right end square, holding an
 * optional record icon and a label; the label and icon depend on isRecording, and taps go to
 * onClick.
 */
package com.fentator.quwan.chat.ui.button

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource

import com.fentator.quwan.chat.ui.theme.dpx
import com.fentator.quwan.chat.ui.theme.spx
import com.fentator.quwan.im.chat.R

@Composable
fun RecordVoiceButton(
    isRecording: Boolean = false,
    onClick: (() -> Unit)? = null,
) {
    Row(
        modifier = Modifier
            .background(
                color = Color.Black.copy(alpha = 0.35f),
                shape = RoundedCornerShape(
                    topStart = 100.dpx,
                    topEnd = 0.dpx,
                    bottomEnd = 0.dpx,
                    bottomStart = 100.dpx,
                )
            )
            .padding(3.dpx)
            .clickable {
                // A null onClick still leaves the row clickable with a ripple, but a tap does
                // nothing.
                onClick?.invoke()
            },
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically
    ) {
        // The icon shows only when not recording, so the button narrows while recording.
        if (!isRecording) {
            Icon(
                modifier = Modifier
                    .size(26.dpx),
                tint = Color.Unspecified,
                painter = painterResource(id = R.mipmap.icon_user_details_button_record),
                contentDescription = "",
            )
        }
        // With isRecording true the label reads re_record, otherwise record_voice.
        Text(
            modifier = Modifier
                .padding(start = 4.dpx, end = 12.dpx)
                .padding(vertical = 2.dpx),
            fontSize = 12.spx,
            color = Color.White,
            text = stringResource(id = if (isRecording) R.string.re_record else R.string.record_voice),
        )
    }
}
