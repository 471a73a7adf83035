/*
 * Provides ObjectBox storage for UserInfo records, looked up by userId. init must run before the
 * lookup or update, and it logs how many rows are stored. update upserts by reusing the id of an
 * existing row with the same userId. If the lookup fails, it returns null, so update then inserts
 * a new row.
 */
package com.fentator.quwan.chat.dao

import com.blankj.utilcode.util.LogUtils
import com.fentator.quwan.chat.data.UserInfo
import com.fentator.quwan.chat.data.UserInfo_
import io.objectbox.Box
import io.objectbox.BoxStore
import io.objectbox.exception.DbException

object UserInfoDao {

    private lateinit var mBox: Box<UserInfo>

    fun init(boxStore: BoxStore) {
        mBox = boxStore.boxFor(UserInfo::class.java)
        // mBox.all loads every stored row just to get the count for the log.
        LogUtils.d("ObjectBox -> 获取用户信息：${mBox.all.size}")
    }

    fun getUserInfoById(userId: String): UserInfo? {
        try {
            val query = mBox.query(UserInfo_.userId.equal(userId)).build()
            val userInfo = query.findFirst()
            query.close()
            return userInfo
        } catch (e: Exception) {
            return null
        }
    }

    fun update(userInfo: UserInfo?): Boolean {
        if(userInfo == null) return false

        val exitUser = getUserInfoById(userInfo.userId)
        // Without the copied id, put would insert a duplicate row for this userId.
        if(exitUser != null) userInfo.id = exitUser.id

        try {
            mBox.put(userInfo)
            return true
        }catch (e: DbException) {
            LogUtils.e("objectBox -> 插入失败：${e.message}")
        }
        return false
    }



}
