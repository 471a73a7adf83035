/*
 * Draws a full-width, right-aligned row about access to who-viewed-me. It can show an unlock hint
 * with a lock icon, a visitor-count badge, or both. Hint and badge are decided independently from
 * AppConfig.userInfo and viewModel.visitCount each time the row composes.
 */
package com.fentator.quwan.chat.ui.compose

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import com.fentator.quwan.chat.config.AppConfig
import com.fentator.quwan.chat.ui.theme.getDpx
import com.fentator.quwan.chat.ui.theme.getSpx
import com.fentator.quwan.chat.ui.theme.lightColor999999
import com.fentator.quwan.chat.ui.theme.redMsgColor
import com.fentator.quwan.chat.viewmodel.MainViewModel
import com.fentator.quwan.im.chat.R

/**
 * 谁看过我的状态：
 * 1、没有开通时，显示开通条件提示和锁图标
 * 2、访问人数大于 0 时，右侧显示谁看过我的人数
 */
@Composable
fun ColumnScope.LookMeStatus(
    viewModel: MainViewModel
) {
    // When neither the hint nor the badge applies, the row is composed with only the Spacer.
    Row(modifier = Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
        // Leading weighted Spacer fills free width, so every shown item sits at the right edge.
        Spacer(modifier = Modifier.weight(1f))
        // This check does not exclude the badge below, so a locked user with visits sees hint,
        // lock and count together.
        if (!AppConfig.userInfo.isCanGotoWhoLookMe) {
            // The string is chosen by isFemale; a null required level falls back to "5", so a
            // female user with no beauty level sees the beauty string formatted with 5.
            Text(
                text = if (AppConfig.userInfo.isFemale) stringResource(
                    R.string.beauty_lv_x_unlock,
                    AppConfig.userInfo.showWhoLookMeByBeautyLevel ?: "5"
                ) else stringResource(
                    R.string.wealth_lv_x_unlock,
                    AppConfig.userInfo.showWhoLookMeByRichLevel ?: "5"
                ),
                color = lightColor999999,
                fontSize = getSpx(12)
            )

            // Lock icon follows the hint with a 2dp gap at 16dp size.
            Icon(
                painterResource(R.mipmap.icon_fee_lock),
                contentDescription = null,
                modifier = Modifier
                    .padding(start = getDpx(2))
                    .size(getDpx(16)),
                tint = Color.Unspecified
            )
        }
        // A count of zero or less hides the badge; a count of 3 shows "3" in white on a red
        // circle, and the horizontal padding widens it into a pill for longer numbers.
        if (viewModel.visitCount > 0) {
            Text(
                text = "${viewModel.visitCount}",
                Modifier
                    .background(color = redMsgColor, shape = CircleShape)
                    .padding(horizontal = getDpx(5), vertical = getDpx(1)),
                color = Color.White,
                fontSize = getSpx(12),
                fontWeight = FontWeight.SemiBold
            )
        }
    }
}
