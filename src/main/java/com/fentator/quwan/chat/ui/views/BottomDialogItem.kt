/*
 * Describes bottom-sheet entries as data and draws one entry as a tappable row. A BottomDialogItem
 * holds a title, sub text, text colour and tap action, and its derived properties use the same
 * names as the composable's parameters. The row shows an icon only when one is given, and a second
 * line only when the description is non-empty.
 */
package com.fentator.quwan.chat.ui.views

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.fentator.quwan.chat.utils.ext.ColorResUtils
import com.fentator.quwan.im.chat.R

/**
 * Equality and copy include onConfirm, so two items with the same text but different lambda
 * instances compare unequal.
 */
data class BottomDialogItem(
    val title: String,
    val subText:String="",
    val color: Color = ColorResUtils.getComposeColor(R.color.main_text_color),
    val onConfirm: () -> Unit
) {
    /** The chat manager sheet's form of an item: [action] runs on a tap. */
    constructor(title: String, color: Color = ColorResUtils.getComposeColor(R.color.main_text_color), action: () -> Unit) : this(title, "", color, action)

    /**
     * Always null, so an item never supplies an icon; description passes subText through, and
     * onItemClick exposes onConfirm as a nullable.
     */
    val imageVector: ImageVector? get() = null
    val description: String get() = subText
    val onItemClick: (() -> Unit)? get() = onConfirm
}

/** One row of a bottom sheet: an optional icon on its shaped background, the title and a description. */
@Composable
fun BottomDialogItem(
    imageVector: ImageVector?,
    title: String,
    description: String = "",
    modifier: Modifier = Modifier,
    tint: Color = Color.Unspecified,
    iconBg: Shape = RectangleShape,
    lineHeight: TextUnit = TextUnit.Unspecified,
    padding: PaddingValues = PaddingValues(0.dp),
    onClick: () -> Unit
) {
    // clickable comes before padding, so taps on the padded area also fire onClick across the full
    // width.
    Row(
        modifier = modifier
            .fillMaxWidth()
            .clickable(onClick = onClick)
            .padding(padding),
        verticalAlignment = Alignment.CenterVertically
    ) {
        if (imageVector != null) {
            // The grey background is drawn in the iconBg shape first, then 8dp of padding keeps
            // the glyph inside it.
            Icon(
                imageVector, null, tint = tint,
                modifier = Modifier.background(Color.LightGray.copy(alpha = 0.3f), iconBg).padding(8.dp)
            )
            Spacer(modifier = Modifier.width(12.dp))
        }
        Column {
            // tint colours both the icon and the title; with the default Color.Unspecified, Text
            // falls back to its style colour.
            Text(text = title, color = tint, lineHeight = lineHeight)
            if (description.isNotEmpty()) Text(text = description, color = Color.Gray, fontSize = 12.sp)
        }
    }
}
