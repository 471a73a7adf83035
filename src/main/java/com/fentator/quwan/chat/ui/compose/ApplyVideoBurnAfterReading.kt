package com.fentator.quwan.chat.ui.compose

import com.fentator.quwan.chat.dao.ImMessageDao
import com.fentator.quwan.chat.data.ImMessage
import com.fentator.quwan.chat.data.VideoBurnAfterReadingElem
import com.fentator.quwan.chat.socket.V2TIMHelper
import com.fentator.quwan.chat.viewmodel.ChatViewModel

import kotlinx.coroutines.delay

/**
 * Uses the caller's index rather than searching by msgID, and -1 skips the list swap.
 */
suspend fun applyVideoBurnAfterReading(message: ImMessage, index: Int, viewModel: ChatViewModel, elem: Any) {
    val newMessage = message.copy(
        isUpdate = true
    )
    newMessage.videoBurnAfterReadingElem = (elem as VideoBurnAfterReadingElem).copy("-")
    ImMessageDao.update(newMessage)
    delay(800)
    try {
        // An index error here is swallowed, so the read report below always runs.
        if (index != -1) viewModel.messages[index] = newMessage
    } catch (_: Exception) {
    }
    V2TIMHelper.modifyMessageRead(newMessage.msgID)
}
