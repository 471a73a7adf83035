/*
 * Video counterpart of the image burn-after-reading flow: persists an isUpdate copy with its
 * element rewritten, waits 800 ms, updates the chat list, then reports the message read.
 */
package com.fentator.quwan.chat.ui.compose

import com.fentator.quwan.chat.dao.ImMessageDao
import com.fentator.quwan.chat.data.ImMessage
import com.fentator.quwan.chat.data.VideoBurnAfterReadingElem
import com.fentator.quwan.chat.socket.V2TIMHelper
import com.fentator.quwan.chat.viewmodel.ChatViewModel

import kotlinx.coroutines.delay

/**
 * Re-locates the message by msgID after the delay; a caller index of -1 skips the list swap.
 */
suspend fun applyVideoBurnAfterReading(message: ImMessage, index: Int, viewModel: ChatViewModel, elem: Any) {
    val newMessage = message.copy(
        isUpdate = true
    )
    newMessage.videoBurnAfterReadingElem = (elem as VideoBurnAfterReadingElem).copy("-")
    ImMessageDao.update(newMessage)
    delay(800)
    try {
        if (index != -1) {
            // The copy keeps msgID, so searching by the original's ID finds the entry to replace
            // even if it has moved.
            val current = viewModel.messages.indexOfFirst { it.msgID == message.msgID }
            if (current != -1) viewModel.messages[current] = newMessage
        }
    } catch (_: Exception) {
    }
    V2TIMHelper.modifyMessageRead(newMessage.msgID)
}
