/*
 * Draws a compact pill-shaped Compose button whose background, text color and click target all
 * switch on one selected flag. The outer Box owns the shape, fill and click handling. The caller's
 * modifier is applied only to the inner Row, so padding passed in sets the space between the pill
 * edge and its content, not an outer margin.
 */
package com.fentator.quwan.chat.ui.views

import androidx.annotation.DrawableRes
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import com.fentator.quwan.chat.ui.theme.dpx
import com.fentator.quwan.chat.ui.theme.spx
import com.fentator.quwan.chat.ui.theme.lightTextColor
import com.fentator.quwan.chat.utils.ext.ColorResUtils
import com.fentator.quwan.im.chat.R

// A small rounded, clickable button with an optional leading icon and a text label.
// When selected, a click goes to onSelectedClick, otherwise to onClick.
@Composable
fun LittleButton(
    text: String = "小按钮",
    selected: Boolean = true,
    @DrawableRes iconRes: Int? = null,
    iconSize: Pair<Int, Int> = 16 to 16,
    iconTint: Color = Color.Unspecified,
    textColor: Color = ColorResUtils.getComposeColor(R.color.main_button_color),
    backgroundColor: Color = ColorResUtils.getComposeColor(R.color.main_color),
    modifier: Modifier = Modifier.padding(horizontal = 8.dpx, vertical = 4.dpx),
    onClick: () -> Unit = {},
    onSelectedClick: () -> Unit = {}
) {
    // The clip and the background share a 14.dpx corner radius, and clip comes before clickable,
    // so the press ripple stays inside the drawn pill.
    Box(
        modifier = Modifier
            .wrapContentSize()
            .clip(RoundedCornerShape(14.dpx))
            .background(
                color = when (selected) {
                    // When unselected, the fill uses the theme's lightTextColor and the
                    // backgroundColor argument is ignored.
                    true -> backgroundColor
                    else -> lightTextColor
                },
                shape = RoundedCornerShape(14.dpx)
            )
            .clickable {
                when (selected) {
                    true -> onSelectedClick()
                    else -> onClick()
                }
            },
        contentAlignment = Alignment.Center
    ) {
        // iconSize is read as (width, height) in dpx; the default 16 to 16 gives a 16 by 16 icon.
        val (iconWidth, iconHeight) = iconSize
        // A caller who passes a plain Modifier replaces the default and loses its 8 by 4 dpx
        // padding, leaving the content flush with the pill edge.
        Row(
            modifier = modifier.then(Modifier.wrapContentSize()),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // With iconRes null no Icon is emitted, so the text sits alone without the 2.dpx gap.
            iconRes?.let {
                Icon(
                    painter = painterResource(id = it), contentDescription = "图标",
                    modifier = Modifier
                        .padding(end = 2.dpx)
                        .size(iconWidth.dpx, iconHeight.dpx),
                    tint = iconTint
                )
            }
            Text(
                text = text,
                color = when (selected) {
                    // Unselected text is drawn white and textColor goes unused, to contrast with
                    // the lightTextColor fill.
                    true -> textColor
                    else -> Color.White
                },
                fontSize = 12.spx,
                fontWeight = FontWeight.Medium
            )
        }
    }
}
