/*
 * Draws a single reusable pill-shaped button for the chat UI. One flag, useLoginButton, decides
 * the background brush, the icon tint, the text color and which click callback runs. All sizes go
 * through the theme's getDpx and getSpx helpers.
 */
package com.fentator.quwan.chat.ui.views

import androidx.annotation.DrawableRes
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import com.fentator.quwan.chat.ui.theme.getDpx
import com.fentator.quwan.chat.ui.theme.getSpx
import com.fentator.quwan.chat.ui.theme.getLoginBrush
import com.fentator.quwan.chat.ui.theme.getLightTextColor
import com.fentator.quwan.chat.ui.theme.getMainButtonColor

// Rounded button with a gradient or plain fill, an optional icon and a label.
@Composable
fun MainButton(
    text: String = "按鈕",
    useLoginButton: Boolean = true,
    @DrawableRes iconId: Int = 0,
    iconWidth: Int = 24,
    iconHeight: Int = 24,
    iconTint: Color = Color.Unspecified,
    modifier: Modifier = Modifier.fillMaxWidth(),
    paddingHor: Int = 10,
    onClick: () -> Unit = {},
    onLoginClick: () -> Unit = {},
) {
    // When useLoginButton is true the theme login brush is used. Otherwise the fill is still a
    // gradient, running left to right from the theme light text color to light gray.
    val brush =
        if (useLoginButton) getLoginBrush() else Brush.horizontalGradient(
            colors = listOf(getLightTextColor(), Color.LightGray),
        )

    // The caller's modifier comes first, so passing any modifier drops the default fillMaxWidth.
    // The clip sits before clickable, so the touch ripple follows the rounded corners. The padding
    // sits after clickable, so the padded area also takes clicks.
    Box(
        modifier = modifier
            .clip(RoundedCornerShape(getDpx(22)))
            .background(
                brush = brush,
                shape = RoundedCornerShape(getDpx(22)),
            )
            .clickable {
                // Each click fires exactly one callback, picked by the same flag, so onClick is
                // never called while useLoginButton is true.
                if (useLoginButton) onLoginClick() else onClick()
            }
            .padding(horizontal = getDpx(paddingHor), vertical = getDpx(10)),
        contentAlignment = Alignment.Center,
    ) {
        Row(
            modifier = Modifier,
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // The default iconId of 0, or any non-positive id, skips both the icon and its spacer.
            if (iconId > 0) {
                // 当 useLoginButton 是 false时，则使用白色作为颜色
                val iconTintColor = if (useLoginButton) iconTint else Color.White
                Icon(
                    painter = painterResource(iconId),
                    contentDescription = "图标",
                    modifier = Modifier
                        .width(getDpx(iconWidth))
                        .height(getDpx(iconHeight)),
                    tint = iconTintColor,
                )
                // This gap exists only next to an icon, so a text-only label has no leading
                // offset.
                Spacer(modifier = Modifier.width(getDpx(2)))
            }

            // Login style takes the theme button text color; the other style uses white, matching
            // the white icon tint.
            val textColor = if (useLoginButton) getMainButtonColor() else Color.White
            // Long labels are cut to one line with an ellipsis, so the button keeps its height.
            Text(
                text = text,
                color = textColor,
                fontSize = getSpx(16),
                fontWeight = FontWeight.Medium,
                overflow = TextOverflow.Ellipsis,
                maxLines = 1,
            )
        }
    }
}
