/*
 * Provides two stateless Compose widgets. The first is a round checkbox row with optional leading
 * and trailing slots and a text label. The second is a pill-shaped status label whose background
 * reflects an online flag. Both take their state from the caller and keep none of their own.
 */
package com.fentator.quwan.chat.ui.views

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Checkbox
import androidx.compose.material3.CheckboxDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.sp
import com.fentator.quwan.chat.ui.theme.dpx
import com.fentator.quwan.chat.ui.theme.spx
import com.fentator.quwan.chat.ui.theme.mainColor
import com.fentator.quwan.chat.ui.theme.mainTextColor
import com.fentator.quwan.chat.ui.theme.onlineTextColor
import com.fentator.quwan.chat.ui.theme.textColorD8D8D8
import com.fentator.quwan.chat.ui.theme.unCheckColor

/**
 * The caller owns the checked state: it must store the value passed to onCheckedChange and pass it
 * back as checked, or the circle never changes.
 */
@Composable
fun CheckBoxCompose(
    text: String = "勾選框",
    checked: Boolean = false,
    modifier: Modifier = Modifier.fillMaxWidth(),
    leadingContent: @Composable () -> Unit = {},
    trailingContent: @Composable () -> Unit = {},
    onCheckedChange: (Boolean) -> Unit = {}
) {
    Row(
        modifier = modifier.padding(0.dpx),
        horizontalArrangement = Arrangement.Center,
        verticalAlignment = Alignment.CenterVertically
    ) {
        leadingContent()
        Spacer(modifier = Modifier.width(6.dpx))
        // The Box draws the visible circle: filled and ringed with mainColor when checked,
        // transparent with an unCheckColor ring otherwise.
        Box(
            modifier = Modifier
                .size(20.dpx)
                .clip(CircleShape)
                .background(
                    if (checked) mainColor else Color.Transparent
                )
                .border(
                    1.dpx, // 边框宽度
                    if (checked) mainColor else unCheckColor, // 边框颜色
                    CircleShape // 圆角形状
                ),
            contentAlignment = Alignment.TopStart
        ) {
            // An unchecked color of Transparent hides the Checkbox's own outline, so the Box
            // border is the only ring seen in that state.
            val checkboxColors = CheckboxDefaults.colors(
                checkedColor = mainColor,
                uncheckedColor = Color.Transparent,
                checkmarkColor = Color.White,
            )
            // The callback reports the negation of the current checked value, so a tap with
            // checked = false sends true.
            Checkbox(
                checked = checked,
                onCheckedChange = {
                    onCheckedChange(!checked)
                },
                modifier = Modifier
                    .size(20.dpx)
                    .clip(CircleShape),
                colors = checkboxColors
            )
        }
        Spacer(modifier = Modifier.width(6.dpx))
        // An empty label skips only the Text; the 6-unit spacer before it is still laid out.
        if (text.isNotEmpty()) {
            Text(
                text = text,
                color = mainTextColor,
                fontSize = 12.sp
            )
        }
        trailingContent()
    }
}
@Composable
fun OnlineStatus(text: String = "离线", online: Boolean = true) {
    // Only the online flag picks the color; the text is shown as given, whatever its content.
    val backgroundColor = if (online) onlineTextColor else textColorD8D8D8

    // The background is applied before the padding, so the rounded color covers the padded area.
    Text(
        text = text,
        modifier = Modifier
            .background(backgroundColor, RoundedCornerShape(50.dpx))
            .padding(horizontal = 8.dpx, vertical = 2.dpx),
        color = Color.White,
        fontSize = 10.spx
    )
}
