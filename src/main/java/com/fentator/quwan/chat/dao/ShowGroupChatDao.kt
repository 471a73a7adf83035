package com.fentator.quwan.chat.dao

import com.fentator.quwan.chat.config.AppConfig
import com.fentator.quwan.chat.data.getCurrentUnReadSysMessage

object ShowGroupChatDao {

    /**
     * The count the messages badge shows: the unread messages of the user's chats plus the unread
     * system notices.
     */
    fun getShowChatTopUnReadCount(): Int {
        return ChatDao.getChatsByUserId(AppConfig.userId).sumOf { it.unreadCount } + getCurrentUnReadSysMessage()
    }
}
