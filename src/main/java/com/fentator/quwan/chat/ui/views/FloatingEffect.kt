/*
 * Shows caller content centered in a full-size box raised to zIndex 1, so it draws above siblings
 * in the same parent that keep the default zIndex 0. When visible is false, nothing is composed.
 */
package com.fentator.quwan.chat.ui.views

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.zIndex

/**
 * 浮层组件（通用，覆盖在界面上层）
 */
@Composable
fun FloatingEffect(
    visible: Boolean = true, // 控制显示/隐藏
    modifier: Modifier = Modifier,
    content: @Composable () -> Unit = {}
) {
    if (visible) {
        // 覆盖全屏的容器
        Box(
            modifier = modifier
                .fillMaxSize()
                .zIndex(1f), // 保证在上层
            contentAlignment = Alignment.Center
        ) {
            content()
        }
    }
}
