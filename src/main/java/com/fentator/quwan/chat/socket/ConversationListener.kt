/*
 * Mirrors SDK conversation events into ChatDao and sends updates through V2TIMHelper. New and
 * changed conversations are stored when they are one-to-one chats with another user, and then the
 * last conversation of the batch is posted. Once server sync finishes, the conversation list is
 * fetched and whatever it returns is posted.
 */
package com.fentator.quwan.chat.socket

import com.blankj.utilcode.util.LogUtils
import com.tencent.imsdk.v2.V2TIMConversation
import com.tencent.imsdk.v2.V2TIMConversationListener
import com.fentator.quwan.chat.config.AppConfig
import com.fentator.quwan.chat.dao.ChatDao
import com.fentator.quwan.chat.data.toChat

/**
 * sdk 会话更新回调
 */
class ConversationListener : V2TIMConversationListener() {

    /**
     * 新会话回调（第一次收到消息时触发）
     * 消息来了，就会有新会话！
     */
    override fun onNewConversation(conversationList: MutableList<V2TIMConversation>?) {
        super.onNewConversation(conversationList)
        LogUtils.d("imsdk -> 有新會話數量: ${conversationList?.size}")
        // 新會話更新數據庫
        conversationList?.forEach {
            // Group conversations and the conversation with the logged-in user's own ID are not
            // stored.
            if (it != null && it.type == V2TIMConversation.V2TIM_C2C && it.userID != AppConfig.userId) {
                ChatDao.update(it.toChat())
            }
        }

        // 发送最新的会话
        conversationList?.lastOrNull()?.let {
            // Only the last entry is posted, and without the filter above, so it may be a group or
            // self conversation that was not stored.
            V2TIMHelper.postChat(it.toChat())
        }
    }

    /**
     * 会话更新回调
     * 编辑、删除、已读，刺激些什么，会有会话更新！
     */
    override fun onConversationChanged(conversationList: MutableList<V2TIMConversation>?) {
        super.onConversationChanged(conversationList)
        LogUtils.d("imsdk -> 會話有變更數量: ${conversationList?.size}")

        conversationList?.forEach {
            if (it != null && it.type == V2TIMConversation.V2TIM_C2C && it.userID != AppConfig.userId) {
                // Same filter as for new conversations.
                ChatDao.update(it.toChat())
            }
        }

        // 发送最新的会话
        conversationList?.lastOrNull()?.let {
            V2TIMHelper.postChat(it.toChat())
        }
    }

    /**
     * 同步服务端会话结束回调
     */
    override fun onSyncServerFinish() {
        super.onSyncServerFinish()
        LogUtils.d("imsdk -> onSyncServerFinish 同步服务端會話完成")

        // 拉取会话列表并发送
        V2TIMHelper.getConversationList {
            // Each non-null value handed to the callback is posted; a null one is dropped.
            it?.let {
                V2TIMHelper.postChat(it)
            }
        }
    }
}
