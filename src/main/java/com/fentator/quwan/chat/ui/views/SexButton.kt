/*
 * Draws a small clickable chip: an icon, a narrow gap and a short white label on a rounded
 * background in the given color. Because clickable comes after padding in the modifier chain, the
 * background covers the padding but only the inner area responds to taps.
 */
package com.fentator.quwan.chat.ui.views

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import com.fentator.quwan.chat.ui.theme.getDpx
import com.fentator.quwan.chat.ui.theme.getRedMsgColor
import com.fentator.quwan.chat.ui.theme.getSpx
import com.fentator.quwan.im.chat.R

// The modifier parameter is applied to the row.
@Composable
fun SexButton(
    text: String = "18",
    icon: Int = R.mipmap.icon_home_female_avatar,
    color: Color = getRedMsgColor(),
    modifier: Modifier = Modifier,
    onClick: () -> Unit = {}
) = Row(
    modifier = modifier
        .background(color, RoundedCornerShape(getDpx(50)))
        .padding(horizontal = getDpx(5), vertical = getDpx(2))
        .clickable(onClick = onClick),
    verticalAlignment = Alignment.CenterVertically,
) {
    // The icon is fixed to a getDpx(8) square whatever the image's size. The content description
    // stays the same for any icon passed in.
    Image(
        painter = painterResource(icon), contentDescription = "性别", contentScale = ContentScale.FillWidth,
        modifier = Modifier.size(getDpx(8)),
    )
    // Keeps the label from touching the icon.
    Spacer(modifier = Modifier.width(getDpx(2)))
    // The label is always white, so the chosen background color must contrast with white.
    Text(text = text, color = Color.White, fontSize = getSpx(10))
}
