/*
 * Builds Chat list rows from IM SDK messages, local ImMessage records and SDK conversations. Each
 * conversion fetches the stored Chat for the peer through ChatDao and changes it in place, or
 * starts a new Chat when none exists, so fields not reassigned here carry over. A non-empty
 * peerUid that differs from the source ID replaces peerUserId. The message paths raise the unread
 * count for incoming messages and clear it for outgoing ones, while the conversation path keeps it
 * and builds the preview from the last message's element type.
 */
package com.fentator.quwan.chat.data

import com.tencent.imsdk.v2.V2TIMConversation
import com.tencent.imsdk.v2.V2TIMMessage
import com.fentator.quwan.chat.config.AppConfig
import com.fentator.quwan.chat.dao.ChatDao
import com.fentator.quwan.chat.dao.PlayerDao
import com.fentator.quwan.chat.data.tuichat.CallingMessageBean
import com.fentator.quwan.chat.socket.V2TIMHelper
import com.fentator.quwan.chat.socket.getElemTypeText
import com.fentator.quwan.chat.utils.chat.getBusinessId
import com.fentator.quwan.chat.utils.chat.parseCustomMessage

/**
 * The lookup uses the message's userID, not peerUid, so an override changes only the stored
 * peerUserId.
 */
fun V2TIMMessage.toChat(peerUid: String = "") = ChatDao.getChatByToUserId(userID).let { chat ->
    (chat ?: Chat()).apply {
        userId = AppConfig.userId
        self = isSelf
        peerUserId = userID
        if (peerUid.isNotEmpty() && peerUid != userID) {
            peerUserId = peerUid
        }
        // Only incoming messages update name and avatar, so sending a message never copies the
        // current user's profile onto the peer.
        if (!isSelf) {
            name = nickName
            avatar = faceUrl
        }
        lastMessage = this@toChat.getElemTypeText()
        content = this@toChat.getElemTypeText()
        time = timestamp
        uniqueKey = generateUniqueKey()
        // Example: a stored chat with 2 unread gets an incoming message and becomes 3, while any
        // outgoing message sets it to 0.
        unreadCount = if (!isSelf) {
            unreadCount + 1
        } else {
            0
        }
    }
}

fun ImMessage.toChat(peerUid: String = "") = ChatDao.getChatByToUserId(peerUserID).let { chat ->
    (chat ?: Chat()).apply {
        userId = this@toChat.userId
        self = isSelf
        peerUserId = peerUserID
        if (peerUid.isNotEmpty() && peerUid != peerUserID) {
            peerUserId = peerUid
        }
        if (!isSelf) {
            // A null or empty nickname or face URL keeps the stored value instead of clearing it.
            nickName.takeIf { !it.isNullOrEmpty() }?.let { name = it }
            faceUrl.takeIf { !it.isNullOrEmpty() }?.let { avatar = it }
        }
        lastMessage = this@toChat.getElemTypeText()
        content = this@toChat.getElemTypeText()
        time = timestamp
        uniqueKey = generateUniqueKey()
        unreadCount = if (!isSelf) {
            unreadCount + 1
        } else {
            0
        }
        // The intimacy level changes only when the peer is found in PlayerDao, and a non-numeric
        // value becomes 0.
        PlayerDao.getPlayerByPlayerId(peerUserID)?.let {
            intimacyLevel = it.intimacyLevel?.toIntOrNull() ?: 0
        }
    }
}

fun V2TIMConversation.toChat(peerUid: String = ""): Chat {
    return ChatDao.getChatByToUserId(userID).let { chat ->
        (chat ?: Chat()).apply {
            userId = AppConfig.userId
            // Here self is true only when the conversation is with the current user's own ID.
            self = AppConfig.userId == userID
            peerUserId = userID
            conversationID = this@toChat.conversationID
            if (peerUid.isNotEmpty() && peerUid != userID) {
                peerUserId = peerUid
            }
            if (AppConfig.userId != userID) {
                showName.takeIf { !it.isNullOrEmpty() }?.let { name = it }
                faceUrl.takeIf { !it.isNullOrEmpty() }?.let { avatar = it }
            }
            val text = this@toChat.lastMessage?.textElem?.text ?: ""
            val businessId = this@toChat.lastMessage.getBusinessId()
            // Custom messages are mapped to display types by their business ID
            val elType = if (this@toChat.lastMessage?.elemType == V2TIMMessage.V2TIM_ELEM_TYPE_CUSTOM) {
                when (businessId) {
                    "TUIRecover" -> 13
                    "TUIGift" -> 12
                    "TUIBurnAfterReadingImage" -> 15
                    "TUIBurnAfterReadingVideo" -> 14
                    "TUIAddress" -> 16
                    else -> {
                        // The non-null assertion holds because the custom-type branch is reached
                        // only when lastMessage is not null.
                        if (this@toChat.lastMessage!!.parseCustomMessage() is CallingMessageBean) {
                            11
                        } else {
                            -1
                        }
                    }
                }
            } else {
                this@toChat.lastMessage?.elemType ?: -1
            }
            lastMessage = V2TIMHelper.getElemTypeText(elType, text)
            content = V2TIMHelper.getElemTypeText(elType, text)
            // With no last message, the time falls back to the current time, converted from
            // milliseconds to seconds.
            time = this@toChat.lastMessage?.timestamp ?: (System.currentTimeMillis() / 1000)
            uniqueKey = generateUniqueKey()
            PlayerDao.getPlayerByPlayerId(userID)?.let {
                intimacyLevel = it.intimacyLevel?.toIntOrNull() ?: 0
            }
        }
    }
}
