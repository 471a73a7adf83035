/*
 * Renders an empty-state placeholder as a column stacked from the top and centered horizontally: a
 * 150-size icon, a 16-high gap and a centered 14-size text line, followed by any extra content the
 * caller passes. Every parameter has a default, so a bare call shows the stock icon and text in
 * grey.
 */
package com.fentator.quwan.chat.ui.views

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.style.TextAlign

import com.fentator.quwan.chat.ui.theme.dpx
import com.fentator.quwan.chat.ui.theme.lightColor999999
import com.fentator.quwan.chat.ui.theme.spx
import com.fentator.quwan.im.chat.R

/**
 * 空数据状态视图（通用）
 * 支持自定义提示文字、图标、样式
 */
@Composable
fun EmptyView(
    text: String = "暫無數據~", // 默认提示文字
    iconRes: Int = R.mipmap.ic_dynamic_blankpage, // 默认空图标
    textColor: Color = lightColor999999, // 默认灰色文字
    iconColor: Color = Color.Unspecified, // 图标颜色（默认保留原图）
    modifier: Modifier = Modifier
        .fillMaxSize()
        .padding(top = 100.dpx), // 顶部间距
    content: @Composable () -> Unit = {}
) {
    // The caller's modifier replaces the default entirely. Passing any modifier drops both
    // fillMaxSize and the 100 top padding unless the caller adds them back.
    Column(
        modifier = modifier,
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // 空数据图标
        Icon(
            painter = painterResource(iconRes),
            contentDescription = "空状态",
            modifier = Modifier.size(150.dpx),
            tint = iconColor
        )
        Spacer(modifier = Modifier.height(16.dpx))
        // 空数据提示文字
        Text(
            text = text,
            color = textColor,
            fontSize = 14.spx,
            textAlign = TextAlign.Center
        )
        // Caller content is placed below the text in the same centered column. The default lambda
        // adds nothing.
        content()
    }
}
