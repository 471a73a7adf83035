/*
 * Two Compose buttons are built the same way: a Box whose background is clipped to a rounded
 * shape, that reacts to clicks only while enabled, and that centres one Text. The enabled flag
 * picks both the background brush and the text colour, so one flag switches the whole look. A
 * disabled button also ignores taps, because the flag is passed to clickable. Sizes come from the
 * theme's dpx and spx helpers.
 */
package com.fentator.quwan.chat.ui.views

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import com.fentator.quwan.chat.ui.theme.dpx
import com.fentator.quwan.chat.ui.theme.getLightTextColor
import com.fentator.quwan.chat.ui.theme.getLoginBrush
import com.fentator.quwan.chat.ui.theme.getMainButtonColor
import com.fentator.quwan.chat.ui.theme.spx

// Enabled buttons use the login brush, disabled ones a light grey gradient.
@Composable
fun SendButton(
    text: String = "發送",
    enabled: Boolean = true,
    modifier: Modifier = Modifier,
    onClick: () -> Unit = {}
) {
    // Padding is applied last in the chain, so it sits inside the clipped background and the
    // clickable area, and it enlarges both the fill and the tap target.
    val vpadDp = 8.dpx
    // Order matters here: clip runs before background and clickable, so the fill and the ripple
    // both follow the 6 corner radius. wrapContentSize sizes the box to the text plus padding.
    Box(
        modifier = modifier
            .wrapContentSize()
            .clip(RoundedCornerShape(6.dpx))
            .background(
                brush = if (enabled)
                    getLoginBrush()
                else Brush.horizontalGradient(
                    colors = listOf(getLightTextColor(), Color.LightGray)
                ),
                shape = RoundedCornerShape(6.dpx)
            )
            .clickable(enabled = enabled) { onClick() }
            .padding(horizontal = 16.dpx, vertical = vpadDp),
        contentAlignment = Alignment.Center
    ) {
        // White text on the grey disabled gradient, and the theme's main button colour on the
        // enabled brush.
        Text(
            text = text,
            color = if (enabled) getMainButtonColor() else Color.White,
            fontSize = 14.spx,
            fontWeight = FontWeight.Medium
        )
    }
}

/**
 * Same pattern as SendButton, but the button stretches to full width and has a 22 corner radius,
 * 14 vertical padding and bold 16 text.
 */
@Composable
fun LoginButton(
    text: String = "登入",
    enabled: Boolean = true,
    modifier: Modifier = Modifier,
    onClick: () -> Unit = {}
) {
    // The caller's modifier comes first in the chain, so its constraints apply before
    // fillMaxWidth.
    Box(
        modifier = modifier
            .fillMaxWidth()
            .wrapContentHeight()
            .clip(RoundedCornerShape(22.dpx))
            .background(
                brush = if (enabled) {
                    getLoginBrush()
                } else {
                    Brush.horizontalGradient(
                        colors = listOf(getLightTextColor(), Color.LightGray)
                    )
                },
                shape = RoundedCornerShape(22.dpx)
            )
            .clickable(enabled = enabled) { onClick() }
            .padding(vertical = 14.dpx),
        contentAlignment = Alignment.Center
    ) {
        Text(
            text = text,
            color = if (enabled) getMainButtonColor() else Color.White,
            fontSize = 16.spx,
            fontWeight = FontWeight.Bold
        )
    }
}
