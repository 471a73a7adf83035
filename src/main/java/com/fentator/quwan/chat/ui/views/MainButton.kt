/*
 * Draws one Compose button whose colours and tap handling both depend on the isActive flag, and
 * keeps no state of its own. The caller's modifier is applied first, then the rounded clip, the
 * background colour, an optional stretched image painted over that colour, the click handler and
 * last the inner padding. Because the padding comes last, it shrinks only the content area, while
 * the painted and tappable area keeps the full size. Inside, a row places the optional icon and
 * the label side by side.
 */
package com.fentator.quwan.chat.ui.views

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
import androidx.compose.ui.draw.paint
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import com.fentator.quwan.chat.ui.theme.dpx
import com.fentator.quwan.chat.ui.theme.lightTextColor
import com.fentator.quwan.chat.ui.theme.spx
import com.fentator.quwan.chat.utils.ext.ColorResUtils
import com.fentator.quwan.im.chat.R

// A clipped, tappable pill with an optional leading icon and a single line of
// label text, whose colours and click action switch with its active state.
@Composable
fun MainButton(
    text: String = "按鈕",
    isActive: Boolean = true,
    iconRes: Int? = null,
    iconSize: Pair<Int, Int> = Pair(24, 24),
    iconTint: Color = Color.Unspecified,
    activeTextColor: Color = ColorResUtils.getComposeColor(R.color.main_button_color),
    activeBackgroundColor: Color = ColorResUtils.getComposeColor(R.color.main_color),
    horizontalPadding: Int = 10,
    bgResId: Int? = null,
    radius: Int = 22,
    modifier: Modifier = Modifier.fillMaxWidth(),
    onLockContent: () -> Unit = {},
    onClick: () -> Unit = {}
) {
    // When inactive, activeBackgroundColor is ignored and lightTextColor fills the pill; no
    // parameter sets the inactive background.
    val backgroundColor = if (isActive) activeBackgroundColor else lightTextColor

    // Clipping before background and paint cuts the image to the same radius as the colour.
    // Passing any modifier replaces the default fillMaxWidth, so a caller who wants full width
    // must add it.
    Box(
        modifier = modifier
            .clip(RoundedCornerShape(radius.dpx))
            .background(backgroundColor, shape = RoundedCornerShape(radius.dpx))
            .then(if (bgResId != null) Modifier.paint(painterResource(bgResId), contentScale = ContentScale.FillBounds) else Modifier)
            .clickable {
                // An inactive button still takes taps: they go to onLockContent, while onClick
                // runs only when isActive is true.
                if (isActive) onClick() else onLockContent()
            }
            .padding(
                horizontal = horizontalPadding.dpx,
                vertical = 10.dpx
            ),
        contentAlignment = Alignment.Center
    ) {
        // The row only wraps its content, so the Box's centre alignment is what centres the icon
        // and label as one group; Arrangement.Start has no visible effect.
        Row(
            modifier = Modifier,
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.Start
        ) {
            // The icon and its spacer appear only together, so a text-only button has no leading
            // gap.
            if (iconRes != null) {
                // iconSize is (width, height), so Pair(24, 24) gives a 24 by 24 icon. With the
                // default Color.Unspecified, an active icon is drawn without a tint, while an
                // inactive icon is always tinted white.
                Icon(
                    painter = painterResource(id = iconRes),
                    contentDescription = "图标",
                    modifier = Modifier
                        .width(iconSize.first.dpx)
                        .height(iconSize.second.dpx),
                    tint = if (isActive) iconTint else Color.White
                )

                Spacer(modifier = Modifier.width(2.dpx))
            }
            // Long labels are cut to one line with an ellipsis, and the text turns white when
            // inactive to match the icon.
            Text(
                text = text,
                color = if (isActive) activeTextColor else Color.White,
                fontSize = 16.spx,
                fontWeight = FontWeight.Medium,
                overflow = TextOverflow.Ellipsis,
                maxLines = 1
            )
        }
    }
}
