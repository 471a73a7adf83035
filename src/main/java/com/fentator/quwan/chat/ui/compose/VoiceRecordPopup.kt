/*
 * Shows the voice recording dialog in a centered popup while PopupManager.showVoiceRecordPopup is
 * true, and nothing otherwise.
 */
package com.fentator.quwan.chat.ui.compose

import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.window.Popup
import com.fentator.quwan.chat.ui.views.PopupManager

@Composable
fun VoiceRecordPopup() {
    if (PopupManager.showVoiceRecordPopup) {
        // Popup draws in its own window above the other screen content.
        Popup(
            alignment = Alignment.Center,
            // 指定对齐方式
        ) {
            VoiceRecordingDialog()
        }
    }
}
