/*
 * Builds the upload queue for a batch of picked media. A uri already stored in FileDao adds its
 * saved FileBeanDB to urls; any other uri is compressed on the IO dispatcher and queued with its
 * optional thumbnail, and its base name is recorded.
 */
package com.fentator.quwan.chat.utils

import android.content.Context
import android.net.Uri
import com.fentator.quwan.chat.dao.FileDao
import com.fentator.quwan.chat.data.FileBeanDB
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun collectMediaFiles(
    uris: List<Uri>,
    urls: MutableList<FileBeanDB>,
    context: Context,
    uriList: MutableList<Uri>,
    names: MutableList<String>
) {
    uris.forEach { uri ->
        val fileUrl = FileDao.getFileBeanByUri(uri.toString())
        if (fileUrl != null) {
            urls.add(fileUrl)
            // The uri is already stored, so compression and upload are skipped for this uri only.
            return@forEach
        }
        val compressUri =
            withContext(Dispatchers.IO) {
                compressUri(
                    context, uri
                )
            }
        val cover = extractAndSaveThumbnail(context, uri)
        uriList.add(compressUri ?: uri)
        cover?.let { uriList.add(it) }
        // names gains one entry per queued uri while uriList may gain two, so their indexes
        // differ.
        names.add(getFileNameNoSuffix(context, uri))
    }
}
