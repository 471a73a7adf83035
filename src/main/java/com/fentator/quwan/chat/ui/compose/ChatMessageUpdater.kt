package com.fentator.quwan.chat.ui.compose

import androidx.compose.runtime.MutableState
import com.fentator.quwan.chat.data.ImMessage
import com.fentator.quwan.chat.viewmodel.ChatViewModel

/**
 * Named lambda for message updates — receives a new ImMessage and applies it
 * via updateMessage.
 */
internal class ChatMessageUpdater(
    private val viewModel: ChatViewModel,
    private val isAdd: MutableState<Boolean>
) : (ImMessage) -> Unit {
    /**
     * Every message goes through updateMessage with the same isAdd state, so all updates
     * share that flag.
     */
    override fun invoke(it: ImMessage) {
        updateMessage(viewModel, isAdd, it)
    }
}
