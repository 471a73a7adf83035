/*
 * Stores one Chat per unique key in an ObjectBox box and finds chats by that key, by peer or by
 * owner. init must get the shared BoxStore before any other call, since every method reads the
 * lateinit box. update works as an upsert by reusing the id of the row stored under the same key,
 * and both delete variants first look up the stored row.
 */
package com.fentator.quwan.chat.dao

import com.blankj.utilcode.util.LogUtils
import com.fentator.quwan.chat.config.AppConfig
import com.fentator.quwan.chat.data.Chat
import com.fentator.quwan.chat.data.Chat_
import io.objectbox.Box
import io.objectbox.BoxStore
import io.objectbox.exception.DbException

object ChatDao {

    private lateinit var mBox: Box<Chat>

    fun init(boxStore: BoxStore) {
        mBox = boxStore.boxFor(Chat::class.java)
    }

    fun getChatByUniqueKey(uniqueKey: String): Chat? {
        // Each query is closed right after use, which frees its native resources.
        val query = mBox.query(Chat_.uniqueKey.equal(uniqueKey)).build()
        val result = query.findFirst()
        query.close()
        return result
    }

    fun getChatByToUserId(toUserId: String): Chat? {
        // The key is "<current user>-<peer>": with AppConfig.userId "a" and toUserId "b" the
        // lookup key is "a-b".
        return getChatByUniqueKey("${AppConfig.userId}-${toUserId}")
    }

    fun getChatsByUserId(userId: String): List<Chat> {
        val query = mBox.query(Chat_.userId.equal(userId)).build()
        val result = query.find()
        query.close()
        return result
    }

    fun update(chat: Chat?): Boolean {
        chat ?: return false
        val old = getChatByUniqueKey(chat.generateUniqueKey())
        // Copying the stored id makes put overwrite that row; with no id, put would insert a
        // second chat for the same key.
        old?.let { chat.id = it.id }
        try {
            mBox.put(chat)
            return true
        } catch (e: DbException) {
            LogUtils.e("objectBox -> 插入失败：${e.message}")
        }
        return false
    }

    fun delete(chat: Chat?): Boolean {
        chat ?: return false
        // The row found by key is removed, so the passed instance need not carry an id; the result
        // is false when nothing matches.
        val old = getChatByUniqueKey(chat.generateUniqueKey()) ?: return false
        try {
            mBox.remove(old)
            return true
        } catch (e: DbException) {
            LogUtils.e("objectBox -> 插入失败：${e.message}")
        }
        return false
    }

    fun delete(peerUserId: String?): Boolean {
        if (peerUserId.isNullOrEmpty()) return false
        val chat = getChatByToUserId(peerUserId) ?: return false
        try {
            mBox.remove(chat)
            return true
        } catch (e: DbException) {
            LogUtils.e("objectBox -> 插入失败：${e.message}")
        }
        return false
    }

}
