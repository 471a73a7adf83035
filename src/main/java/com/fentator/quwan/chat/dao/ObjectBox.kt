/*
 * Opens the app's ObjectBox store, gives it to every DAO and can export the database file as gzip.
 * init must run before any DAO is used; a tolerated open error leaves the DAOs uninitialised and
 * records the cause in dbExceptionMessage. Export runs only while the store is closed.
 */
package com.fentator.quwan.chat.dao

import android.content.Context
import com.blankj.utilcode.util.LogUtils
import com.fentator.quwan.chat.data.MyObjectBox
import io.objectbox.BoxStore
import io.objectbox.exception.DbException
import io.objectbox.exception.DbSchemaException
import io.objectbox.exception.FileCorruptException
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException
import java.util.zip.GZIPOutputStream

object ObjectBox {

    /**
     * Upper bound on concurrent read transactions, passed to the store builder.
     */
    const val MAX_READERS = 300

    @Suppress("MemberVisibilityCanBePrivate", "CanBeParameter")
    lateinit var boxStore: BoxStore
        private set

    var TAG = "ObjectBox"

    var dbExceptionMessage: String = ""
        private set

    fun init(context: Context) {

        try {
            boxStore = MyObjectBox.builder()
                .maxReaders(MAX_READERS)
                .name("com.chatapp.funplay_db")
                .androidContext(context.applicationContext).build()
        } catch (e: DbSchemaException) {
            // A schema mismatch deletes all database files and ends the process, so the next start
            // builds a fresh store.
            BoxStore.deleteAllFiles(context.applicationContext, "com.chatapp.funplay_db")
            System.exit(0)
            return
        } catch (e: DbException) {
            // only plain DbException and FileCorruptException are swallowed
            when {
                e is FileCorruptException || e.javaClass == DbException::class.java -> {
                    // boxStore and the DAOs stay uninitialised here; a non-empty
                    // dbExceptionMessage shows this.
                    dbExceptionMessage = e.toString()
                    return
                }

                else -> throw e
            }
        }

        // Every DAO shares this one store.
        UserInfoDao.init(boxStore)
        ChatDao.init(boxStore)
        ImMessageDao.init(boxStore)
        PlayerDao.init(boxStore)
        PublishDao.init(boxStore)
        FileDao.init(boxStore)
    }


    @Throws(IOException::class)
    fun copyAndGzipDatabaseFileTo(
        target: File,
        context: Context
    ): Boolean {

        // The raw file is copied only while no store has it open; otherwise false is returned.
        if (BoxStore.isDatabaseOpen(context, "com.chatapp.funplay_db")) {
            LogUtils.e(TAG, "Database file is still in use, can not copy.")
            return false
        }

        // Reads data.mdb from the store's directory under filesDir; a missing file throws
        // FileNotFoundException to the caller.
        with(FileInputStream(File(context.filesDir, "objectbox/com.chatapp.funplay_db/data.mdb"))) {
            use {
                // create directory if not already existing
                target.parentFile?.mkdirs()

                val out = GZIPOutputStream(FileOutputStream(target))

                out.use {
                    val byteArray = ByteArray(8192)
                    var len: Int

                    do {
                        len = this.read(byteArray)
                        // read returns -1 at end of stream, which ends the loop; both streams are
                        // closed by use.
                        if (len <= 0) {
                            break
                        }
                        it.write(byteArray, 0, len)
                    } while (true)
                }
            }
            return true
        }
    }
}
