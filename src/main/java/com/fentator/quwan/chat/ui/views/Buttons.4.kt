/*
 * One composable builds the button by stacking a clipped, padded Box around a Row holding an
 * optional icon and a text label. The isEnable flag drives three things together: it picks
 * bgColorToEnable or lightTextColor for the background, picks textColorToEnable or white for the
 * label, and turns click handling on or off. All sizes pass through dpx and spx.
 */
package com.fentator.quwan.chat.ui.views

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import com.fentator.quwan.chat.ui.theme.dpx
import com.fentator.quwan.chat.ui.theme.lightTextColor
import com.fentator.quwan.chat.ui.theme.spx
import com.fentator.quwan.chat.utils.ext.ColorResUtils
import com.fentator.quwan.im.chat.R

// MediumButton draws a rounded, clickable label button with an optional leading icon.
@Composable
fun MediumButton(
    text: String = "中按鈕",
    isEnable: Boolean = true,
    iconRes: Int? = null,
    iconSize: Pair<Int, Int> = 16 to 16,
    color: Color = Color.Unspecified,
    textColorToEnable: Color = ColorResUtils.getComposeColor(R.color.main_button_color),
    bgColorToEnable: Color = ColorResUtils.getComposeColor(R.color.main_color),
    paddingHeight : Int = 6,
    paddingHorizontal : Int = 18,
    onClick: () -> Unit = {}
) {
    // The clip comes before background and clickable so the press ripple stays inside the 14 dpx
    // rounded corners. Padding comes after clickable, so the padded margin still responds to taps.
    // With the defaults 6 and 18, the box is 12 dpx taller and 36 dpx wider than its content.
    Box(
        modifier = Modifier.wrapContentSize()
            .clip(RoundedCornerShape(14.dpx))
            .background(if (isEnable) bgColorToEnable else lightTextColor, RoundedCornerShape(14.dpx))
            .clickable(enabled = isEnable) { onClick() }
            .padding(vertical = paddingHeight.dpx, horizontal = paddingHorizontal.dpx),
        contentAlignment = Alignment.Center
    ) {
        // The Row has no fixed width, so it wraps the icon and text. It keeps them vertically
        // centred even when iconSize is taller than the 12 sp label.
        Row(
            modifier = Modifier,
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // 图标（动态尺寸）
            iconRes?.let { res ->
                Image(
                    painter = painterResource(id = res),
                    contentDescription = "图标",
                    modifier = Modifier
                        .width(iconSize.first.dpx)    // 动态设置宽度
                        .height(iconSize.second.dpx)  // 动态设置高度
                )
                // The 2 dpx gap is emitted only inside the iconRes branch, so a text-only button
                // gets no leading space.
                Spacer(modifier = Modifier.width(2.dpx))
            }

            // 文本
            Text(
                text = text,
                color = if (isEnable) textColorToEnable else Color.White, // 动态颜色
                fontSize = 12.spx,
                fontWeight = FontWeight.Medium
            )
        }
    }
}
