/*
 * Marks the view model as loading more, pauses 200 ms, records the last listed message's id, then
 * asks the view model to load from that message's timestamp.
 */
package com.fentator.quwan.chat.ui.compose

import androidx.compose.runtime.MutableState
import com.fentator.quwan.chat.viewmodel.ChatViewModel
import kotlinx.coroutines.delay

internal suspend fun loadMoreMessages(
    viewModel: ChatViewModel,
    peerUserId: String,
    firstMessageId: MutableState<String>,
) {
    viewModel.getState().isLoadingMore = true
    delay(200L)
    // Remember the oldest loaded message and page further back from its timestamp
    val oldMsg = viewModel.messages.lastOrNull()
    // With no messages the timestamp falls back to 0, so the second loadMessages argument becomes
    // false.
    val oldTimestamp = oldMsg?.timestamp ?: 0L
    val oldMsgId = oldMsg?.msgID ?: ""
    firstMessageId.value = oldMsgId
    viewModel.loadMessages(
        peerUserId,
        oldTimestamp != 0L,
        oldTimestamp,
    )
}
