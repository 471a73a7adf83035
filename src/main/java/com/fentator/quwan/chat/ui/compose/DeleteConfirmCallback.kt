/*
 * Deletes a chat message once the user confirms. It removes the message from the view model's list
 * and then from the ImMessageDao store.
 */
package com.fentator.quwan.chat.ui.compose

import com.fentator.quwan.chat.dao.ImMessageDao
import com.fentator.quwan.chat.data.ImMessage
import com.fentator.quwan.chat.viewmodel.ChatViewModel

/**
 * 删除确认回调
 */
internal class DeleteConfirmCallback(
    private val viewModel: ChatViewModel,
    private val msg: ImMessage
) : Function1<Boolean, Unit> {
    override fun invoke(it: Boolean) {
        // A false answer (cancel) changes nothing.
        if (it) {
            viewModel.messages.remove(msg)
            ImMessageDao.remove(msg)
        }
    }
}
