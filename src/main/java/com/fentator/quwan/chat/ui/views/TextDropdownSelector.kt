/*
 * Draws a small clickable label, the chosen text plus an arrow icon, that opens a Material 3
 * dropdown of string options. Two remembered state values, expanded and selectedItem, are shared
 * by the label row and the menu. Tapping the label toggles expanded, and the arrow's rotation
 * reads it. Choosing an option stores it, passes it to the optional callback and closes the menu.
 * The menu's width is kept between 100 and 250 and its height is capped at 200, and a remembered
 * scroll state lets longer lists scroll.
 */
package com.fentator.quwan.chat.ui.views

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.Icon
import androidx.compose.material3.MenuDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.rotate
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.DpOffset
import com.fentator.quwan.chat.ui.theme.dpx
import com.fentator.quwan.chat.ui.theme.getMainTextColor
import com.fentator.quwan.chat.ui.theme.spx
import com.fentator.quwan.im.chat.R

/**
 * 一个文本式的下拉菜单选择器 Composable。
 * @param items 下拉列表中要显示的选项列表。
 * @param initialItem 默认选中的项。如果未提供，则默认为 items 列表的第一项。
 * @param showSelected 是否显示所选项。默认为 true。
 * @param startExpanded 初始构建时是否处于展开状态。默认为 false。
 * @param modifier 应用于选择器的修饰符。
 * @param onItemSelected 当一个项被选中时的回调。
 */
@Composable
fun TextDropdownSelector(
    items: List<String> = listOf("男", "女", "老", "少", "儿童"),
    initialItem: String = items.firstOrNull() ?: "",
    showSelected: Boolean = true,
    startExpanded: Boolean = false,
    modifier: Modifier = Modifier.background(Color.Transparent), // 提供默认值
    onItemSelected: ((String) -> Unit)? = null,
) {
    // remember has no keys, so startExpanded is read only on first composition, and later changes
    // to that argument neither open nor close the menu.
    var expanded by remember { mutableStateOf(startExpanded) }
    // Likewise initialItem only seeds the selection, so later changes from the caller are ignored.
    // With an empty items list and no initialItem, the label shows an empty string.
    var selectedItem by remember { mutableStateOf(initialItem) }
    val scrollState = rememberScrollState()

    // The clickable is chained after the caller's modifier, so the whole Box area, including any
    // size or padding the caller adds, acts as the toggle.
    Box(
        modifier = modifier
            .padding(0.dpx)
            .clickable { expanded = !expanded },
        contentAlignment = Alignment.TopStart
    ) {
        Row(
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // When showSelected is false only the arrow is drawn, but selectedItem is still
            // updated on each choice.
            if (showSelected) {
                Text(
                    text = selectedItem,
                    color = getMainTextColor(),
                    style = TextStyle(
                        fontSize = 14.spx,
                    )
                )
                Spacer(modifier = Modifier.width(4.dpx))
            }
            Icon(
                painter = painterResource(id = R.mipmap.ic_dropdown),
                contentDescription = "Arrow",
                // Rotate the arrow when the dropdown is expanded or collapsed
                modifier = Modifier.rotate(if (expanded) 180f else 0f),
            )
        }

        // The menu anchors to this Box. A dismiss request only closes it and leaves the current
        // selection unchanged.
        DropdownMenu(
            expanded = expanded,
            onDismissRequest = { expanded = false },
            // Set minimum width and maximum height
            // 设置最小宽度和最大高度
            modifier = Modifier
                // Set minimum width to 100 dp
                .widthIn(min = 100.dpx, max = 250.dpx)
                .heightIn(max = 200.dpx),
            // No offset from the anchor
            // 相对锚点无偏移
            offset = DpOffset(
                x = 0.dpx,
                y = 0.dpx,
            ),
            // Enable scrolling when the content exceeds the max height
            // 当内容超过最大高度时启用滚动
            scrollState = scrollState,
            // Rounded corners
            // 圆角
            shape = RoundedCornerShape(16.dpx),
            // Use a white background color
            // 使用白色背景
            containerColor = Color.White,
            // Add elevation for a shadow effect
            // 添加阴影效果的高度
            tonalElevation = 4.dpx,
            shadowElevation = 8.dpx
        ) {
            // Duplicate strings in items produce separate rows, but choosing either stores the
            // same text. Each row's click lambda is remembered with item and onItemSelected as
            // keys, so a caller passing a fresh lambda on every recomposition rebuilds every row's
            // handler.
            items.forEach { item ->
                // 使用 remember 缓存点击回调
                val onClick = remember(item, onItemSelected) {
                    {
                        // The local selection is set before the callback runs, so the label
                        // already holds the new text when the caller hears of it. The menu is
                        // closed last, after the callback returns.
                        selectedItem = item
                        onItemSelected?.invoke(item)
                        expanded = false
                    }
                }
                // contentPadding is emptied and spacing comes from the modifier instead, 8
                // horizontally and 4 vertically, while fillMaxWidth lets the centered text span
                // the menu's width.
                DropdownMenuItem(
                    text = {
                        Text(
                            text = item,
                            modifier = Modifier.fillMaxWidth(),
                            textAlign = TextAlign.Center,
                        )
                    },
                    onClick = onClick,
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(horizontal = 8.dpx, vertical = 4.dpx),
                    enabled = true,
                    colors = MenuDefaults.itemColors(),
                    contentPadding = PaddingValues(),
                    interactionSource = remember { MutableInteractionSource() },
                )
            }
        }
    }
}
