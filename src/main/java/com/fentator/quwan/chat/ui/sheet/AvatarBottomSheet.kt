package com.fentator.quwan.chat.ui.sheet

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ContactPage
import androidx.compose.material.icons.filled.Forum
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.Text
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.fentator.quwan.chat.ui.views.BottomDialogItem
import kotlinx.coroutines.launch

/**
 * File-level state, so only one avatar sheet exists at a time, and it renders only where
 * AvatarBottomSheet() is composed.
 */
private var showAvatarBottomSheet by mutableStateOf(false)
/**
 * Each show call replaces this callback. The default does nothing.
 */
private var avatarCallback by mutableStateOf<(Boolean)->Unit>( {})
/**
 * 显示头像底部选择菜单
 * @param callback 回调，isManager true为启动管理界面，false为启动聊天界面
 */
fun showAvatarBottomSheet(callback: (Boolean)->Unit = {}) {
    showAvatarBottomSheet = true
    avatarCallback = callback
}

/** 长按头像底部弹出菜单 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun AvatarBottomSheet() {
    // While the flag is false nothing is composed, so each opening creates a fresh sheet state.
    if (showAvatarBottomSheet) {
        val context = LocalContext.current
        val scope = rememberCoroutineScope()

        // The sheet opens fully expanded, so hide() animates straight to hidden.
        val sheetState = rememberModalBottomSheetState(skipPartiallyExpanded = true)
        // Dismissing by back press or an outside tap reports false, the same as choosing chat.
        ModalBottomSheet(
            onDismissRequest = {
                avatarCallback(false)
                showAvatarBottomSheet = false
            },
            sheetState = sheetState,
            containerColor = Color.Unspecified,
            contentColor = Color.Unspecified,
            dragHandle = {
                Text(
                    text = "点击头像的动作",
                    style = MaterialTheme.typography.titleMedium,
                    color = MaterialTheme.colorScheme.onSurface,
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(top = 14.dp, bottom = 10.dp)
                )
            }
        ) {
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(bottom = 30.dp)
            ) {
                BottomDialogItem(
                    Icons.Default.Forum,
                    "聊天",
                    iconBg = RoundedCornerShape(44.dp),
                    lineHeight = 22.sp,
                    padding = PaddingValues(18.dp,16.dp)
                ) {
                    // hide() suspends until the slide-out finishes. The flag is cleared afterwards
                    // so the sheet is not removed mid-animation.
                    scope.launch {
                        sheetState.hide()
                        showAvatarBottomSheet = false
                        // The flag is cleared before the callback runs, so the callback can call
                        // showAvatarBottomSheet again and reopen the sheet.
                        avatarCallback(false)
                    }
                }
                BottomDialogItem(
                    Icons.Default.ContactPage,
                    "个人管理",
                    iconBg = RoundedCornerShape(44.dp),
                    lineHeight = 22.sp,
                    padding = PaddingValues(18.dp,16.dp)
                ) {
                    scope.launch {
                        sheetState.hide()
                        showAvatarBottomSheet = false
                        avatarCallback(true)
                    }
                }
            }
        }
    }
}
