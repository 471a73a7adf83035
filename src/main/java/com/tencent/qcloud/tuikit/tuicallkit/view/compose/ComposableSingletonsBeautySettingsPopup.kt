/*
 * Draws a full-screen transparent overlay with a dark, top-rounded panel anchored at the bottom,
 * and any tap on the overlay outside the panel calls BeautyPopupManager.hide(). The panel holds
 * three rows for smoothing, whitening and rosiness. Each row reads its value from
 * BeautyPopupManager through collectAsState, so it recomposes whenever the manager's value
 * changes. Each edit goes back through the matching update method, and this lambda keeps no state
 * of its own.
 */
package com.tencent.qcloud.tuikit.tuicallkit.view.compose

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.unit.dp
import com.tencent.qcloud.tuikit.tuicallkit.R

/**
 * 美颜设置弹窗组件
 *
 * 只提供磨皮、美白、红润三个基础美颜参数的调节
 */
internal val beautySettingsPopupContent: @Composable () -> Unit = {
    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(Color.Transparent)
            .padding(0.dp)
            .clickable { BeautyPopupManager.hide() },
        contentAlignment = Alignment.BottomCenter,
    ) {
        // The empty clickable consumes taps on the panel, so they never reach the outer Box's hide
        // handler; removing it would close the popup on every touch inside the panel.
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .clip(RoundedCornerShape(20.dp, 20.dp))
                .background(colorResource(R.color.tuicallkit_text_color_black), RoundedCornerShape(20.dp, 20.dp))
                .clickable { }
                .wrapContentHeight(),
        ) {
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .wrapContentHeight()
                    .padding(horizontal = 16.dp, vertical = 20.dp),
            ) {
                // 磨皮
                val smoothingValue by BeautyPopupManager.smoothingValue.collectAsState()
                // The row works on the stored value divided by 9, and its callback result is
                // multiplied by 9 before storing. For example, a stored 4.5 shows as 0.5, and a
                // reported 0.2 is stored as 1.8.
                BeautySettingRow(
                    value = smoothingValue / 9.0f,
                    iconRes = R.drawable.icon_beauty_buffing,
                    label = "磨皮",
                    onValueChange = { value -> BeautyPopupManager.updateSmoothingValue(value * 9.0f) },
                )

                Spacer(modifier = Modifier.height(12.dp))

                // 美白
                val whiteningValue by BeautyPopupManager.whiteningValue.collectAsState()
                BeautySettingRow(
                    value = whiteningValue / 9.0f,
                    iconRes = R.drawable.icon_beauty_white,
                    label = "美白",
                    onValueChange = { value -> BeautyPopupManager.updateWhiteningValue(value * 9.0f) },
                )

                Spacer(modifier = Modifier.height(12.dp))

                // 红润
                val rosyValue by BeautyPopupManager.rosyValue.collectAsState()
                // Uses the same divide-by-9 and multiply-by-9 mapping as the other two rows, so
                // all three share one scale.
                BeautySettingRow(
                    value = rosyValue / 9.0f,
                    iconRes = R.drawable.icon_beauty_ruddy,
                    label = "紅潤",
                    onValueChange = { value -> BeautyPopupManager.updateRosyValue(value * 9.0f) },
                )

                // The trailing 24dp spacer adds to the 20dp vertical padding, which leaves extra
                // room under the last row.
                Spacer(modifier = Modifier.height(24.dp))
            }
        }
    }
}
