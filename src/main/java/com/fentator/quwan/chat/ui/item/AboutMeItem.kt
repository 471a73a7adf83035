/*
 * Draws a compact two-line info card: a small muted label above a slightly larger value in the
 * main text color, stacked in a Column on a rounded light-grey fill. The caller's modifier comes
 * first, so any size or outer spacing it sets applies outside the card's background.
 */
package com.fentator.quwan.chat.ui.item

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextAlign

import com.fentator.quwan.chat.ui.theme.ColorF9F9F9
import com.fentator.quwan.chat.ui.theme.LightColor999999
import com.fentator.quwan.chat.ui.theme.MainTextColor
import com.fentator.quwan.chat.ui.theme.getDpx
import com.fentator.quwan.chat.ui.theme.getSpx
import androidx.compose.foundation.layout.Spacer

@Composable
fun AboutMeItem(
    label: String = "常駐城市",
    value: String = "台北市",
    modifier: Modifier = Modifier
) {
    // Background is applied before padding, so the 8-unit padding sits inside the rounded fill;
    // swapping the order would leave the padding outside the colored area.
    Column(
        modifier = modifier
            .background(color = ColorF9F9F9, shape = RoundedCornerShape(getDpx(10)))
            .padding(getDpx(8)),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.Start
    ) {
        // The Column aligns children at Start and each Text wraps its content, so center alignment
        // only shows when a string wraps onto several lines.
        Text(
            text = label,
            color = LightColor999999,
            fontSize = getSpx(10),
            textAlign = TextAlign.Center
        )
        // Fixed 3-unit gap keeps label and value visually grouped.
        Spacer(Modifier.height(getDpx(3)))
        Text(
            text = value,
            color = MainTextColor,
            fontSize = getSpx(12),
            textAlign = TextAlign.Center
        )
    }
}
