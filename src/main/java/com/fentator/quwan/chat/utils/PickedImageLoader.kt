/*
 * Turns picked content Uris into FileBeanDB records, reusing a stored record for a Uri when one
 * exists and rebuilding it when its local file has gone. The lookups and file work run on the IO
 * dispatcher while a loading dialog is shown. Each new or rebuilt record is written back through
 * FileDao. The collected list is then handed, with the type, to the callback.
 */
package com.fentator.quwan.chat.utils

import android.content.Context
import android.net.Uri
import com.fentator.quwan.chat.dao.FileDao
import com.fentator.quwan.chat.data.FileBeanDB
import com.fentator.quwan.chat.data.FileType
import com.fentator.quwan.chat.ui.views.DialogManager
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * 圖片加載器
 * @param context 上下文
 * @param uris 圖片Uri列表
 * @param onPathResult 圖片加載完成回調
 */
private class PickedImageLoader(
    private val onPathResult: (FileType, List<FileBeanDB>) -> Unit,
    private val type: FileType,
    private val uris: List<Uri>,
    private val context: Context
) {
    suspend fun load() {
        val list = mutableListOf<FileBeanDB>()
        try {
            withContext(Dispatchers.IO) {
                DialogManager.setLoadingText("正在處理中...")
                DialogManager.showLoading()
                // Records are collected in the order of uris; a Uri with no stored record and no
                // producible file is left out entirely.
                uris.forEach { uri ->
                    val fileBeanDB = FileDao.getFileBeanByUri(uri.toString())
                    if (fileBeanDB == null) {

                        // Returning from the forEach label skips only this Uri, so one unreadable
                        // Uri does not stop the rest.
                        val file = uriToFile(context, uri) ?: return@forEach
                        val fileBeanDB = FileBeanDB(
                            0L,
                            uri.toString(),
                            getFileName(context, uri),
                            "",
                            path = file.absolutePath,
                            fileType = type.name
                        )
                        fileBeanDB.suffix = getFileExtension(file.absolutePath)
                        if (type == FileType.VIDEO) {
                            // When extraction yields nothing, the (null, 0) fallback leaves
                            // thumbnailPath empty and duration at 0.
                            val uriOupath = extractAndSaveThumbnailWithDuration(context, uri)
                                ?: (null to 0L)
                            fileBeanDB.thumbnailPath = uriToFile(context, uriOupath.first)?.absolutePath ?: ""
                            fileBeanDB.duration = uriOupath.second.toInt()
                        }
                        list.add(fileBeanDB)
                        // The record is added to the result before it is stored, so the callback
                        // sees it whatever the update does.
                        FileDao.update(fileBeanDB)

                    } else {
                        // A stored record whose file still exists is reused unchanged; only a
                        // missing file triggers a fresh copy and refreshed metadata.
                        if(!  File(fileBeanDB.path).exists()){
                            val file = uriToFile(context, uri)
                            if (file != null) {
                                fileBeanDB.path = file.absolutePath
                                fileBeanDB.fileUri = uri.toString()
                                fileBeanDB.fileType = type.name
                                fileBeanDB.suffix = getFileExtension(file.absolutePath)
                                fileBeanDB.name = getFileName(context, uri)
                                if (type == FileType.VIDEO) {
                                    val uriOupath = extractAndSaveThumbnailWithDuration(context, uri)
                                        ?: (null to 0L)
                                    fileBeanDB.thumbnailPath = uriToFile(context, uriOupath.first)?.absolutePath ?: ""
                                    fileBeanDB.duration = uriOupath.second.toInt()
                                }
                                // The copy keeps every field of the refreshed record, so the
                                // stored row matches the instance added to the list.
                                FileDao.update(fileBeanDB.copy(path = fileBeanDB.path))
                            }
                        }
                        // This runs even when no file could be produced, so the stored record is
                        // returned with its old path.
                        list.add(fileBeanDB)
                    }
                }
            }
            // Runs after the IO block on the caller's dispatcher; the loading dialog is hidden once
            // the callback returns or the load fails.
            onPathResult(type, list)
        } finally {
            DialogManager.hideLoading()
        }
    }
}
