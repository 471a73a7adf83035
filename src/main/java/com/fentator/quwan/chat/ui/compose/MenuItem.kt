/*
 * Draws one full-width menu row: an icon, a title, then either caller-supplied content or a
 * flexible gap, an optional value label, and a trailing switch or arrow. Taps run onClick when
 * enabled and onDisabledClick otherwise. The switch receives the same enabled flag and disabled
 * handler, plus onCheckedChange.
 */
package com.fentator.quwan.chat.ui.compose

import androidx.annotation.DrawableRes
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.TextStyle
import com.fentator.quwan.chat.ui.theme.dpx
import com.fentator.quwan.chat.ui.theme.spx
import com.fentator.quwan.chat.ui.views.SwitchButton
import com.fentator.quwan.im.chat.R

/**
 * 通用菜单项
 */
@Composable
fun MenuItem(
    @DrawableRes icon: Int,
    title: String,
    isSwitch: Boolean = false,
    checked: Boolean = false,
    value: String = "",
    valueColor: Color = Color.Gray,
    enabled: Boolean = true,
    extraContent: (@Composable RowScope.() -> Unit)? = null,
    onCheckedChange: (Boolean) -> Unit = {},
    onDisabledClick: () -> Unit = {},
    onClick: () -> Unit = {}
) {
    // The outer clickable spans the 14.dpx padding and runs the same action as the handler
    // below, so taps anywhere on the row reach it.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .clickable(onClick = { if (enabled) onClick() else onDisabledClick() })
            .padding(14.dpx)
            .clickable(onClick = {
                // Enabled rows run the main action, disabled ones the alternative
                if (enabled) onClick() else onDisabledClick()
            }),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // Color.Unspecified leaves the drawable's own colours untinted, and the title doubles as
        // the accessibility description.
        Icon(
            painter = painterResource(icon),
            contentDescription = title,
            modifier = Modifier.size(24.dpx), // 图标大小
            tint = Color.Unspecified
        )

        Spacer(modifier = Modifier.width(8.dpx))

        Text(
            text = title,
            color = Color.Black,
            fontSize = 16.spx
        )
        // When extraContent is given, no weighted spacer is added, so the value and trailing
        // widget follow it directly unless extraContent itself uses weight to push them right.
        if (extraContent != null) {
            extraContent()
        } else {
            // weight(1f) takes all remaining width, pushing the value and trailing widget to the
            // row's end.
            Spacer(modifier = Modifier.weight(1f))
        }

        // With the default empty value, no label is drawn at all.
        if (value.isNotEmpty()) {
            Text(
                text = value,
                style = TextStyle(color = valueColor, fontSize = 12.spx)
            )
        }

        // checked only has an effect here; a non-switch row ignores it and onCheckedChange.
        if (isSwitch) {
            SwitchButton(checked, enabled, onDisabledClick, onCheckedChange)
        } else {
            // The arrow is decorative, so it has no content description.
            Icon(
                painter = painterResource(id = R.mipmap.ic_arrow_right),
                contentDescription = null,
                tint = Color.Gray
            )
        }
    }
}
