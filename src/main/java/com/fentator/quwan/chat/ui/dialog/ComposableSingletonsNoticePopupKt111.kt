package com.fentator.quwan.chat.ui.dialog

import kotlinx.coroutines.delay

// 自动关闭逻辑（5秒）
internal suspend fun autoDismissNoticePopup() {
    // The flag is checked only once, then cleared after 5000 ms.
    if (showNoticePopup) {
        delay(5000)
        showNoticePopup = false
    }
}
