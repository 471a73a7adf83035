/*
 * Shows a full-width loading row with a centered spinner, fading it in and out as visible changes.
 * Nothing is drawn once the fade-out ends.
 */
package com.fentator.quwan.chat.ui.views

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import com.fentator.quwan.chat.ui.theme.getBlueTextColor
import com.fentator.quwan.chat.ui.theme.getWhiteBrush

@Composable
fun LoadMoreAnimate(
    visible: Boolean = false,
    hasBackground: Boolean = true,
    modifier: Modifier = Modifier
) {

    // The caller's modifier applies to the animated container. The fade-in takes 100 ms and the
    // fade-out takes 200 ms.
    AnimatedVisibility(
        modifier = modifier,
        visible = visible,
        enter = fadeIn(animationSpec = tween(100)),
        exit = fadeOut(animationSpec = tween(200))
    ) {
        // The 24 dp spinner plus 8 dp of padding above and below makes the row 40 dp tall.
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .background(if (hasBackground) getWhiteBrush() else Brush.linearGradient(listOf(Color.Transparent, Color.Transparent)))
                .padding(vertical = 8.dp),
            contentAlignment = Alignment.Center
        ) {
            CircularProgressIndicator(
                modifier = Modifier.size(24.dp),
                color = getBlueTextColor(),
                strokeWidth = 6.dp,
            )
        }
    }
}
