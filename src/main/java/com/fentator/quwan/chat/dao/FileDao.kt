/*
 * Keeps file records in an ObjectBox box keyed by fileUri, and init must run before use. update
 * looks the uri up first and copies the stored id, so put replaces that record instead of adding a
 * duplicate.
 */
package com.fentator.quwan.chat.dao

import com.blankj.utilcode.util.LogUtils
import com.fentator.quwan.chat.data.FileBeanDB
import com.fentator.quwan.chat.data.FileBeanDB_
import io.objectbox.Box
import io.objectbox.BoxStore
import io.objectbox.exception.DbException

object FileDao {

    private lateinit var mBox: Box<FileBeanDB>

    fun init(boxStore: BoxStore) {
        mBox = boxStore.boxFor(FileBeanDB::class.java)
    }

    /**
     * A null or empty uri returns null without a query; any exception, including a box not yet
     * initialised, is logged and also returns null.
     */
    fun getFileBeanByUri(uri: String?): FileBeanDB? {
        try {
            if (!uri.isNullOrEmpty()) {
                val query = mBox.query(FileBeanDB_.fileUri.equal(uri)).build()
                val result = query.findFirst()
                query.close()
                return result
            }
        } catch (e: Exception) {
            LogUtils.e("objectBox -> 查詢：${e.message}")
        }
        return null
    }

    fun update(fileBeanDB: FileBeanDB?): Boolean {
        fileBeanDB ?: return false
        val old = getFileBeanByUri(fileBeanDB.fileUri)
        old?.let { fileBeanDB.id = it.id }
        try {
            mBox.put(fileBeanDB)
            return true
        } catch (e: DbException) {
            LogUtils.e("objectBox -> 插入失败：${e.message}")
        }
        return false
    }

}
