/*
 * Requests the peer's player info every 15 seconds after an initial 15-second wait, skipping
 * requests while the lifecycle is not resumed.
 */
package com.fentator.quwan.chat.ui.compose

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import com.fentator.quwan.chat.viewmodel.ChatViewModel
import kotlinx.coroutines.delay

suspend fun pollPlayerInfo(peerUserId: String, lifecycleOwner: LifecycleOwner, viewModel: ChatViewModel) {
        delay(15000L)
        // An empty peer id never enters the loop; otherwise the loop ends only when the calling
        // coroutine is cancelled during a delay.
        while (peerUserId.isNotEmpty()) {
            if (lifecycleOwner.lifecycle.currentState == Lifecycle.State.RESUMED) {
                viewModel.getPlayerInfoRequest(peerUserId, "interval")
            }
            delay(15000L)
        }
    }
