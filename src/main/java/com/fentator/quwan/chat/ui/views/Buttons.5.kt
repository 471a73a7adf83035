/*
 * Draws a small pill-shaped button in Compose: a rounded Box with a gradient background wraps a
 * Row holding an optional icon and a short label. The primary flag chooses the background brush
 * and the text colour, and decides which of the two click callbacks runs. The caller's modifier
 * applies only to the inner Row, so it sets the padding inside the pill rather than any spacing
 * outside it.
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
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import com.fentator.quwan.chat.ui.theme.getDpx
import com.fentator.quwan.chat.ui.theme.getSpx
import com.fentator.quwan.chat.ui.theme.lightTextColor
import com.fentator.quwan.chat.ui.theme.loginBrush
import com.fentator.quwan.chat.ui.theme.mainButtonColor

/**
 * 小圆角按钮
 */
@Composable
fun LittleButton(
    text: String = "小按鈕",
    primary: Boolean = true,
    iconRes: Int = 0,
    iconWidth: Int = 16, // 默认16dp
    iconHeight: Int = 16, // 默认16dp
    modifier: Modifier = Modifier.padding(horizontal = getDpx(8), vertical = getDpx(4)),
    onClick: () -> Unit = {},
    onPrimaryClick: () -> Unit = {},
) {
    // Non-primary buttons get a horizontal gradient from lightTextColor to light gray, while
    // primary buttons use loginBrush from the theme.
    val bg = if (primary) loginBrush else Brush.horizontalGradient(
        listOf(
            lightTextColor,
            Color.LightGray
        )
    )
    // Clip comes before clickable and uses the same 14-unit rounded shape as the background, so
    // the touch ripple stays inside the rounded corners.
    Box(
        modifier = Modifier
            .wrapContentSize()
            .clip(RoundedCornerShape(getDpx(14)))
            .background(
                brush = bg,
                shape = RoundedCornerShape(getDpx(14))
            )
            .clickable {
                // Each tap runs exactly one callback: onPrimaryClick when primary is true,
                // otherwise onClick.
                if (primary) onPrimaryClick() else onClick()
            },
        contentAlignment = Alignment.Center
    ) {
        // The passed-in modifier sets the content padding inside the pill; its default adds 8
        // horizontal and 4 vertical.
        Row(
            modifier = modifier
                .wrapContentSize(),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.Start
        ) {
            // Only a positive resource id draws an icon, so the default 0 lays out neither the
            // image nor its 2-unit spacer.
            if (iconRes > 0) {
                Image(
                    painter = painterResource(id = iconRes),
                    contentDescription = "图标",
                    modifier = Modifier
                        .width(getDpx(iconWidth))
                        .height(getDpx(iconHeight))
                )
                Spacer(modifier = Modifier.width(getDpx(2)))
            }
            // Primary text uses mainButtonColor over loginBrush; otherwise it is white over the
            // gray gradient.
            val textColor = if (primary) mainButtonColor else Color.White
            Text(
                text = text,
                color = textColor,
                fontSize = getSpx(12),
                fontWeight = FontWeight.Medium
            )
        }
    }
}
