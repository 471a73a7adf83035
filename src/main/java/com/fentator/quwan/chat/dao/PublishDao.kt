/*
 * Stores PublishBeanDB records in ObjectBox, looked up by fileUrl or by userId. init must be
 * called before anything else, because the box is lateinit. Both lookups catch any exception and
 * return null, so a failed query looks the same to callers as a missing record. update upserts by
 * fileUrl, and delete removes a record by its entity.
 */
package com.fentator.quwan.chat.dao

import com.blankj.utilcode.util.LogUtils
import com.fentator.quwan.chat.data.PublishBeanDB
import com.fentator.quwan.chat.data.PublishBeanDB_
import io.objectbox.Box
import io.objectbox.BoxStore
import io.objectbox.exception.DbException

object PublishDao {

    private lateinit var mBox: Box<PublishBeanDB>

    fun init(boxStore: BoxStore) {
        mBox = boxStore.boxFor(PublishBeanDB::class.java)
    }

    fun getPublishBeanByUrl(fileUrl: String): PublishBeanDB? {
        try {
            val query = mBox.query(PublishBeanDB_.fileUrl.equal(fileUrl)).build()
            val bean = query.findFirst()
            query.close()
            return bean
        } catch (e: Exception) {
            return null
        }
    }

    fun getPublishBeanByUserLast(userId: String): PublishBeanDB? {
        try {
            // Sorting by timestamp in descending order makes findFirst return the user's newest
            // record, or null if the user has none.
            val query = mBox.query(PublishBeanDB_.userId.equal(userId)).orderDesc(PublishBeanDB_.timestamp).build()
            val bean = query.findFirst()
            query.close()
            return bean
        } catch (e: Exception) {
            return null
        }
    }

    fun update(publishBeanDB: PublishBeanDB?): Boolean {
        if(publishBeanDB == null) return false

        val exitUser = getPublishBeanByUrl(publishBeanDB.fileUrl)
        // Matching on fileUrl reuses the stored id, so re-saving the same file overwrites its row
        // instead of adding a second one.
        if(exitUser != null) publishBeanDB.id = exitUser.id

        try {
            mBox.put(publishBeanDB)
            return true
        }catch (e: DbException) {
            LogUtils.e("objectBox -> 插入失败：${e.message}")
        }
        return false
    }

    fun delete(publishBeanDB: PublishBeanDB?): Boolean {
        if(publishBeanDB == null) return false
        try {
            // remove goes by the entity's id, so a bean that was never saved or fetched removes
            // nothing.
            mBox.remove(publishBeanDB)
            return true
        }catch (e: DbException) {
            LogUtils.e("objectBox -> 删除失败：${e.message}")
        }
        return false

    }

}
