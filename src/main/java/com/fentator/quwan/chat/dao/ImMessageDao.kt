/*
 * Persists chat messages in an ObjectBox box, each found by a unique key built from owner, peer
 * and message id. Reads return a whole conversation in time order, pages of older history newest
 * first, or single messages by key or msgID. update merges an incoming message into the stored one
 * field by field and writes only on change, while remove and cleanByPeerUserId delete messages;
 * init must be called first.
 */
package com.fentator.quwan.chat.dao

import com.blankj.utilcode.util.LogUtils
import com.fentator.quwan.chat.config.AppConfig
import com.fentator.quwan.chat.data.Chat
import com.fentator.quwan.chat.data.ImMessage
import com.fentator.quwan.chat.data.ImMessage_
import io.objectbox.Box
import io.objectbox.BoxStore
import io.objectbox.exception.DbException
import java.lang.reflect.Modifier

object ImMessageDao {

    private lateinit var mBox: Box<ImMessage>

    fun init(boxStore: BoxStore) {
        mBox = boxStore.boxFor(ImMessage::class.java)
    }

    fun getMessageByUniqueKey(uniqueKey: String): ImMessage? {
        val query = mBox.query(ImMessage_.uniqueKey.equal(uniqueKey)).build()
        val result = query.findFirst()
        query.close()
        return result
    }

    fun getMessagesByChat(chat: Chat?): List<ImMessage> {
        chat ?: return emptyList()
        // A null chat or empty ids return an empty list without a query; otherwise the whole
        // conversation comes back oldest first.
        if (chat.userId.isEmpty()) return emptyList()
        if (chat.peerUserId.isEmpty()) return emptyList()
        val query = mBox.query(ImMessage_.userId.equal(chat.userId).and(ImMessage_.peerUserID.equal(chat.peerUserId)))
            .order(ImMessage_.timestamp).build()
        val result = query.find()
        query.close()
        return result
    }

    fun getMessagesByPeerUserId(
        userId: String = AppConfig.userId,
        peerUserId: String?,
        timestamp: Long = 0L,
        limit: Long = 0L
    ): List<ImMessage> {
        if (peerUserId.isNullOrEmpty()) return emptyList()
        val query = mBox.query(
            ImMessage_.userId.equal(userId)
                .and(ImMessage_.peerUserID.equal(peerUserId))
                .and(ImMessage_.timestamp.less(if (timestamp == 0L) System.currentTimeMillis() else timestamp))
        )
            // Timestamps are in seconds: messages of the same second come last stored first.
            .orderDesc(ImMessage_.timestamp).orderDesc(ImMessage_.id).build()
        // Offset 0 with limit 20 returns the 20 newest matches; the default limit 0 lets ObjectBox
        // return all matches.
        val result = query.find(0, limit)
        query.close()
        return result
    }

    fun getMessagesByMsgId(userId: String = AppConfig.userId, msgID: String?, peerUserId: String?): ImMessage? {
        if (peerUserId.isNullOrEmpty()) return null
        if (msgID.isNullOrEmpty()) return null
        // Looks up the key "<userId>-<peerUserId>-<msgID>", for example "a-b-m1".
        return getMessageByUniqueKey("$userId-$peerUserId-$msgID")
    }

    fun getMessagesByMsgIdOnly(msgID: String?): ImMessage? {
        if (msgID.isNullOrEmpty()) return null
        val query = mBox.query(ImMessage_.msgID.equal(msgID)).build()
        val result = query.findFirst()
        query.close()
        return result
    }

    fun update(message: ImMessage?): Boolean {
        message ?: return false
        // Messages with elemType -1 are rejected and never stored.
        if (message.elemType == -1) return false
        val old = getMessageByUniqueKey(message.generateUniqueKey())
        if (old != null) {
            //遍历改变的属性
            var hadModify = false
            // Reflection copies each non-static declared field except id, so the stored row keeps
            // its id and takes every other value from the incoming message; boxed values are
            // compared with equals.
            for (field in ImMessage::class.java.declaredFields) {
                if (!Modifier.isStatic(field.modifiers) && field.name != "id") { //跳过静态属性
                    field.isAccessible = true
                    if (field.get(old) != field.get(message)) {
                        field.set(old, field.get(message))
                        hadModify = true
                    }
                }
            }
            if (hadModify) {
                try {
                    mBox.put(old)
                    return true
                } catch (e: DbException) {
                    LogUtils.e("objectBox -> 更新失败：${e.message}")
                }
            } else {
                // Nothing differed, so the write is skipped and the call still counts as success.
                return true
            }
        } else {
            try {
                mBox.put(message)
                return true
            } catch (e: DbException) {
                LogUtils.e("objectBox -> 插入失败：${e.message}")
            }
        }
        return false
    }

    fun cleanByPeerUserId(userId: String = AppConfig.userId, peerUserId: String?): Int {
        try {
            // The default timestamp and limit select every message with this peer older than now;
            // the count removed is returned, and an empty peerUserId gives 0.
            val list = getMessagesByPeerUserId(userId, peerUserId)
            if (list.isNotEmpty()) {
                mBox.remove(list)
            }
            return list.size
        } catch (e: DbException) {
            LogUtils.e("objectBox -> 清除失败：${e.message}")
        }
        return 0
    }

    fun remove(message: ImMessage?): Boolean {
        message ?: return false
        // The stored uniqueKey is used, and the generated one only when it is null or empty.
        val uniqueKey = message.uniqueKey.takeUnless { it.isNullOrEmpty() } ?: message.generateUniqueKey()
        getMessageByUniqueKey(uniqueKey)?.let {
            try {
                mBox.remove(it)
            } catch (e: DbException) {
                return false
            }
        }
        // Also true when no stored message matched; only a DbException during removal returns
        // false.
        return true
    }

    /**
     * Removes messages one at a time by key and ignores each result.
     */
    fun removeAll(message: List<ImMessage>?) {
        if (message.isNullOrEmpty()) return
        for (m: ImMessage in message) {
            remove(m)
        }
    }

}
