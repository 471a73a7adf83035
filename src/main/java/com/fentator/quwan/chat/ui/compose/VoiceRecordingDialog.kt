/*
 * Draws the recording panel as a fixed dark square and keeps no state of its own. Each time it
 * composes, it reads the loudness, the elapsed time and the tip from PopupManager, then stacks the
 * microphone, the loudness bar and the two texts from top to bottom.
 */
package com.fentator.quwan.chat.ui.compose

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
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
import com.fentator.quwan.chat.ui.theme.dpx
import com.fentator.quwan.chat.ui.theme.spx
import com.fentator.quwan.chat.ui.views.PopupManager
import com.fentator.quwan.chat.utils.ext.toMinutesSeconds
import com.fentator.quwan.im.chat.R

/**
 * What a voice recording shows while the finger is down: the time recorded, the loudness
 * (0 to 100) and the tip to slide up to cancel, from PopupManager.
 */
@Composable
fun VoiceRecordingDialog() {
    // SpaceBetween spreads the four children over the 150 square less 14 of padding on each side.
    // The icon sits against the top and the tip against the bottom, with equal gaps between them.
    Column(
        modifier = Modifier
            .size(150.dpx)
            .background(Color.Black.copy(alpha = 0.7f), RoundedCornerShape(10.dpx))
            .padding(14.dpx),
        horizontalAlignment = Alignment.CenterHorizontally,
        verticalArrangement = Arrangement.SpaceBetween
    ) {
        Icon(painterResource(R.mipmap.icon_record_button_microphone), null, tint = Color.Unspecified, modifier = Modifier.size(44.dpx))
        Box(Modifier.fillMaxWidth().height(4.dpx).background(Color.Gray)) {
            // The white fill covers a share of the grey track equal to the loudness divided by
            // 100. An amplitude of 45 gives 0.45, so 45 percent of the width is white.
            Box(Modifier.fillMaxWidth(PopupManager.recordAmplitude / 100f).fillMaxHeight().background(Color.White))
        }
        Text(PopupManager.recordTime.toMinutesSeconds(def = "00:00"), color = Color.White, fontSize = 16.spx)
        Text(PopupManager.recordTip, color = Color.White, fontSize = 12.spx)
    }
}
