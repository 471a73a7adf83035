/*
 * Uploads picked videos or images and reports the resulting FileBeanDB list. Videos go through
 * collectMediaFiles on the IO dispatcher under a loading dialog. Images are queued unchanged, and
 * other types queue nothing. On success, each returned non-thumbnail name becomes a bean linked to
 * its local uri and, for videos, to a thumbnail url, saved through FileDao.update. Previously
 * stored beans lead the list passed to onMediaResult, and failures show the error message as a
 * toast.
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

suspend fun uploadMedia(
    type: FileType,
    uris: List<Uri>,
    context: Context,
    onMediaResult: (List<FileBeanDB>) -> Unit
) {
    val urls = mutableListOf<FileBeanDB>()
    val uriList = mutableListOf<Uri>()
    val names = mutableListOf<String>()
    // 分离出需要上传的媒体
    if (type == FileType.VIDEO) {
        DialogManager.showLoading("正在處理視頻0%")
        withContext(Dispatchers.IO) { collectMediaFiles(uris, urls, context, uriList, names) }
    } else if (type == FileType.IMAGE) {
        uriList.addAll(uris)
    }
    // This runs for every type, closing the dialog before the upload starts.
    DialogManager.hideLoading()
    uploadUris(context, uriList, {
        LogUtils.d("upload -> 文件上传成功! 数量:${it.size}  类型:${type.name}")
        val fileUrl = mutableListOf<FileBeanDB>()
        fileUrl.addAll(urls)
        val onlyUrls = it.filterNot { name -> name.startsWith("thumb_") }
        val thumbUrls = it.filter { name -> name.startsWith("thumb_") }
        onlyUrls.forEach { name ->
            val bean = FileBeanDB(
                0L,
                name = getFileNameFromUrl(name),
                url = name,
                fileType = getFileType(name).name
            )
            // Takes the first queued uri whose base name occurs in the returned name; an empty
            // string is stored when none matches.
            val uri = uriList.find {
                name.contains(getFileNameNoSuffix(context, it))
            }
            bean.fileUri = uri?.toString() ?: ""
            if (getFileType(name) == FileType.VIDEO) {
                // A video "clip.mp4" pairs with the first thumbnail containing "clip", such as
                // "thumb_clip.jpg".
                val thumbValue = thumbUrls.find { it.contains(name.substringBeforeLast('.')) }
                bean.thumbnailUrl = thumbValue ?: ""
            } else if (getFileType(name) == FileType.IMAGE) {
            }
            fileUrl.add(bean)
            FileDao.update(bean)
        }
        onMediaResult(fileUrl)
    }, {
        it.message.toString().Toast()
    })
}
