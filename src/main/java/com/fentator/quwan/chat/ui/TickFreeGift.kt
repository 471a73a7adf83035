/*
 * Adds one second to freeGiftTime after each one-second delay while the call stays accepted.
 */
package com.fentator.quwan.chat.ui

import com.tencent.qcloud.tuikit.tuicallengine.TUICallDefine
import com.tencent.qcloud.tuikit.tuicallkit.view.compose.freeGiftTime
import kotlinx.coroutines.delay

suspend fun onCallVideoStarted(activity: MainActivity) {
    while (activity.chatViewModel.status == TUICallDefine.Status.Accept) {
        // Status is checked before the delay, so one more increment follows the call leaving
        // Accept.
        delay(1000)
        freeGiftTime += 1F
    }
}
