/*
 * Checks a picked video's duration against optional bounds, compresses it, uploads the video with
 * its thumbnail and stores the resulting remote paths. Duration and thumbnail come from a single
 * extraction, and a bound of zero or less turns that check off. Compression runs on IO behind a
 * loading dialog, and the original Uri is used when it yields null. On upload success the remote
 * video and thumbnail paths are picked out by file type, saved through FileDao and passed to the
 * callback.
 */
package com.fentator.quwan.chat.utils

import android.content.Context
import android.net.Uri
import com.blankj.utilcode.util.LogUtils
import com.fentator.quwan.chat.dao.FileDao
import com.fentator.quwan.chat.data.FileBeanDB
import com.fentator.quwan.chat.data.FileType
import com.fentator.quwan.chat.ui.views.DialogManager
import com.fentator.quwan.chat.utils.ext.Toast
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

private class VideoPicker(
    private val context: Context,
    private val uri: Uri,
    private val minDuration: Int,
    private val maxDuration: Int,
    private val onVideoResult: (FileBeanDB) -> Unit
) {
    suspend fun pick() {
        val uriOupath = extractAndSaveThumbnailWithDuration(context, uri)
            ?: (null to 0L)
        val duration = uriOupath.second
        // With minDuration 3, a duration of 2 shows the toast and returns before any compression.
        if (minDuration > 0 && duration < minDuration){
            Toast("低於${minDuration}秒無法選用")
            return
        }
        // True when 1 ≤ maxDuration < duration: a max of 60 rejects 61, and a max of 0 never
        // matches.
        if (maxDuration in 1..<duration){
            Toast("超過${maxDuration}秒無法選用")
            return
        }

        DialogManager.showLoading("正在處理視頻0%")
        val compressedVideoUri = withContext(Dispatchers.IO) {
            compressVideoUriWithProgress(
                context = context,
                originalUri = uri
            )
        }
        DialogManager.hideLoading()
        // The video goes first and the thumbnail, when present, second; the success handler finds
        // each by file type rather than position.
        val uris = mutableListOf<Uri>(compressedVideoUri ?: uri)
        if (uriOupath.first != null) {
            uris.add(uriOupath.first!!)
        }

        uploadUris(
            context,
            uris,
            success = {
                LogUtils.d("upload -> 视频上传成功：$uri")
                val videoPath = it.firstOrNull { file -> getFileType(file) == FileType.VIDEO }
                val thumbnailPath = it.firstOrNull { file -> getFileType(file) == FileType.IMAGE }
                if (videoPath.isNullOrEmpty().not()) {
                    val fileBeanDB = FileBeanDB(
                        0L,
                        uri.toString(),
                        getFileName(context, uri),
                        videoPath ?: "",
                        thumbnailUrl = thumbnailPath ?: "",
                        fileType = FileType.VIDEO.name,
                        duration = duration.toInt()
                    )
                    FileDao.update(fileBeanDB)
                    onVideoResult(fileBeanDB)
                }
            },
            error = {
                Toast(it.message.toString())
            }
        )

    }
}
