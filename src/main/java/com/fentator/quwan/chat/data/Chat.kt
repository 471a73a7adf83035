package com.fentator.quwan.chat.data

/**
 * One conversation of userId with peerUserId, stored once per uniqueKey ("userId-peerUserId").
 * self is stored under the model's name isSelf.
 */
data class Chat(
    var id: Long = 0,
    var userId: String = "",
    var peerUserId: String = "",
    var avatar: String? = "",
    var name: String? = "",
    var unreadCount: Int = 0,
    var lastMessage: String = "",
    var content: String = "",
    var time: Long = 0,
    var self: Boolean = false,
    var isTopChat: Boolean? = false,
    var isLoadHistory: Boolean? = false,
    var intimacyLevel: Int? = 0,
    var conversationID: String? = "",
    var uniqueKey: String = "",
    var notesName: String? = ""
) {

    fun generateUniqueKey(): String {
        return "$userId-$peerUserId"
    }
}
