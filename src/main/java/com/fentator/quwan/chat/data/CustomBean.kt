/*
 * A custom message payload in which isReply is true only when the reply has a non-empty root
 * message ID, so a null reply counts as no reply.
 */
package com.fentator.quwan.chat.data

data class CustomBean(
    val messageFeature: MessageFeature = MessageFeature(),
    val messageReply: MessageReply?
) {

    fun isReply(): Boolean {
        return !messageReply?.messageRootID.isNullOrEmpty()
    }

}
