/*
 * Module-level Compose state lets any code open an avatar bottom sheet: showAvatarBottomSheet
 * raises the flag and stores the callback, and AvatarBottomSheet, which must already be in the
 * composition, shows the sheet while the flag is true and clears it on dismissal.
 */
package com.fentator.quwan.chat.ui.sheet

import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.graphics.Color

internal var showAvatarBottomSheet by mutableStateOf(false)
internal var avatarCallback by mutableStateOf<(Boolean)->Unit>( {})
/**
 * 显示头像底部选择菜单
 * @param callback 回调，true 为上传照片
 */
fun showAvatarBottomSheet(callback: (Boolean)->Unit = {}) {
    showAvatarBottomSheet = true
    // Replaces any earlier callback, so only the most recent caller receives the dismissal result.
    avatarCallback = callback
}

/** 头像上传底部弹出菜单 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun AvatarBottomSheet() {
    if (showAvatarBottomSheet) {
        // skipPartiallyExpanded makes the sheet open straight to full height, with no half-open
        // stop.
        val sheetState = rememberModalBottomSheetState(skipPartiallyExpanded = true)
        // Dismissing by back press or an outside tap reports false.
        ModalBottomSheet(
            onDismissRequest = {
                avatarCallback(false)
                showAvatarBottomSheet = false
            },
            sheetState = sheetState,
            containerColor = Color.Unspecified,
            contentColor = Color.Unspecified,
            dragHandle = null
        ) {
            BottomSheetLambda2()
        }
    }
}
