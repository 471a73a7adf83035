/*
 * Reads up to model.limit messages for one peer from the DAO, bounded by the timestamp, then
 * replaces the model's list on a first load or appends on load-more.
 */
package com.fentator.quwan.chat.viewmodel

import com.blankj.utilcode.util.LogUtils
import com.fentator.quwan.chat.dao.ImMessageDao

/**
 * 加载消息任务.
 * 负责处理加载消息的主要业务逻辑和状态管理.
 */
internal class LoadMessagesTask(
    private val peerUserId: String,
    private val timestamp: Long,
    private val model: ChatViewModel,
    private val isLoadMore: Boolean,
) {

    fun execute() {
        // 从数据库获取消息
        val messages = ImMessageDao.getMessagesByPeerUserId(
            peerUserId = peerUserId,
            timestamp = timestamp,
            limit = model.limit
        )

        // 添加本地消息到列表
        if (!isLoadMore) {
            // Clearing first keeps messages from a previous first load out of the new list.
            model.messages.clear()
            model.messages.addAll(messages)
        } else {
            model.messages.addAll(messages)
        }

        LogUtils.d("onRefresh: 加载更多\n" + "消息数量: ${messages.size}\n" + "查询时间戳: $timestamp")
        // The loading flag is reset even when the query returned no messages.
        model.getState().loadingMore = false
    }
}
