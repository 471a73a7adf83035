package com.fentator.quwan.chat.utils.chat

/**
 * Holder for an optional chat event listener, which stays null until a caller sets it.
 */
class ChatEventConfig {

    /**
     * Listen to events occurring in message_list
     */
    var chatEventListener: ChatEventListener? = null
}
