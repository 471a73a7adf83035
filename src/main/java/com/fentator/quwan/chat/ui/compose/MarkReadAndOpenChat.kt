/*
 * When invoked, copies the captured chat with unreadCount set to 0. It writes that copy to the
 * chats state list and to ChatDao, then calls V2TIMHelper.postAllMessageCount. Finally it opens
 * the chat screen for the chat's peerUserId.
 */
package com.fentator.quwan.chat.ui.compose

import android.content.Context
import androidx.compose.runtime.snapshots.SnapshotStateList
import com.fentator.quwan.chat.dao.ChatDao
import com.fentator.quwan.chat.data.Chat
import com.fentator.quwan.chat.socket.V2TIMHelper
import com.fentator.quwan.chat.utils.ext.toChatScreen

class MarkReadAndOpenChat(
    val chat : Chat,
    val context : Context,
    val chats : SnapshotStateList<Chat>
) : (Chat) -> Unit {
    override fun invoke(it: Chat) {
        // 標記已讀
        val updatedChat = chat.copy(unreadCount = 0)
        updateChats(chats, updatedChat)
        ChatDao.update(updatedChat) //更新數據庫
        V2TIMHelper.postAllMessageCount()
        // 打開聊天
        context.toChatScreen(chat.peerUserId)
    }
}
