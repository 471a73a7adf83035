package com.fentator.quwan.chat.ui.compose

import com.fentator.quwan.chat.data.ImMessage
import com.fentator.quwan.chat.socket.V2TIMHelper

/**
 * Callback that sends the message when invoked with true.
 */
internal class GifSendConfirmHandler(private val imMessage: ImMessage) : (Boolean) -> Unit {
    /**
     * A false answer sends nothing. A true answer sends the held message and ignores its result.
     */
    override fun invoke(isOk: Boolean) {
        if (isOk) V2TIMHelper.sendMessage(imMessage, NoopIntHandler)
    }
}
