/*
 * Saves an image burn-after-reading message with its element rewritten, then after 800 ms swaps it
 * into the chat list by msgID and reports it read through V2TIMHelper.
 */
package com.fentator.quwan.chat.ui.compose

import com.fentator.quwan.chat.dao.ImMessageDao
import com.fentator.quwan.chat.data.ImMessage
import com.fentator.quwan.chat.data.ImageBurnAfterReadingElem
import com.fentator.quwan.chat.socket.V2TIMHelper
import com.fentator.quwan.chat.viewmodel.ChatViewModel

import kotlinx.coroutines.delay

suspend fun applyImageBurnAfterReading(message: ImMessage, viewModel: ChatViewModel, elem: Any) {
    val newMessage = message.copy(
        isUpdate = true
    )
    newMessage.imageBurnAfterReadingElem = (elem as ImageBurnAfterReadingElem).copy("-")
    ImMessageDao.update(newMessage)
    delay(800)
    // Errors while swapping are swallowed so the read report still runs.
    try {
        val index1 = viewModel.messages.indexOfFirst { it.msgID == newMessage.msgID }
        if (index1 != -1) viewModel.messages[index1] = newMessage
    } catch (_: Exception) {
    }
    V2TIMHelper.modifyMessageRead(newMessage.msgID)
}
