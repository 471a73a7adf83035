/*
 * Renders one button whose look depends on isMain: loginBrush with mainButtonColor text, or a
 * lightTextColor-to-light-gray horizontal gradient with white text. It sizes itself to its
 * content, with the icon size set by iA and iB and the padding by pA and pB, all passed through
 * getDpx.
 */
package com.fentator.quwan.chat.ui.views

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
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

// The MediumButton composable draws a rounded, clickable button with an optional
// leading icon and a label; it is only clickable when isMain is true.
@Composable
fun MediumButton(
    text: String = "中按钮",
    isMain: Boolean = true,
    icon: Int = 0,
    iA: Int = 16,
    iB: Int = 16,
    pA: Int = 6,
    pB: Int = 18,
    function:() -> Unit = {}) {
    // Both branches use the same 14-unit corner radius as the clip below, so the painted
    // background and the clipped bounds line up.
    val backgroundModifier = if (isMain) {
        Modifier.background(loginBrush, shape = RoundedCornerShape(getDpx(14)))
    } else {
        Modifier
            .background(
                brush = Brush.horizontalGradient(
                    colors = listOf(lightTextColor, Color.LightGray)
                ),
                shape = RoundedCornerShape(getDpx(14))
            )
    }

    // Modifier order matters here. Clip comes before the background and click handler, so both
    // stay inside the rounded shape. Padding comes after clickable, so the padded margin (by
    // default 18 horizontal and 6 vertical) is part of the touch target.
    Box(
        modifier = Modifier
            .wrapContentSize()
            .clip(shape = RoundedCornerShape(getDpx(14)))
            .then(backgroundModifier)
            .clickable(enabled = isMain) { function() }
            .padding(horizontal = getDpx(pB), vertical = getDpx(pA))
        ,
        contentAlignment = Alignment.Center
    ) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            // An icon id that is not positive, such as the default 0, skips both the image and its
            // spacer, leaving only the label.
            if(icon > 0) {
                Image(
                    painter = painterResource(id = icon),
                    contentDescription = "图标",
                    modifier = Modifier
                        .width(getDpx(iA))
                        .height(getDpx(iB))
                )
                // Adds a small gap between the icon and the label, and is present only when an
                // icon is drawn.
                Spacer(Modifier.width(getDpx(2)))
            }
            Text(
                text = text,
                color = if (isMain) mainButtonColor else Color.White,
                fontSize = getSpx(12),
                fontWeight = FontWeight.Medium
            )
        }

    }
}
