/*
 * Turns content Uris into local files, uploads them, downloads URLs into a chosen folder, sorts
 * files into types and measures or clears the cache folder. An upload by Uri goes through
 * uploadFile, then uploadUris, which copies each Uri into cacheDir with uriToFile, then
 * uploadFiles, which posts the copies and maps the reply to URLs. Uploads and downloads only start
 * when the receiver is a ComponentActivity; they run in scopeNetLife and report back through
 * callbacks. Display names read from the content resolver pass through toBaseFileName, so only
 * their last path segment is used. The plain functions at the end wrap the extensions under their
 * own JVM names.
 */
package com.fentator.quwan.chat.utils

import android.content.Context
import android.net.Uri
import android.provider.OpenableColumns
import android.webkit.MimeTypeMap
import androidx.activity.ComponentActivity
import com.blankj.utilcode.util.LogUtils
import com.drake.net.Get
import com.drake.net.Post
import com.drake.net.component.Progress
import com.drake.net.interfaces.ProgressListener
import com.drake.net.utils.scopeNetLife
import com.fentator.quwan.chat.data.FileType
import com.fentator.quwan.chat.network.FileListBean
import com.fentator.quwan.chat.network.Response
import com.fentator.quwan.chat.ui.views.DialogManager
import com.fentator.quwan.chat.utils.ext.toTwoDecimalPlaces
import java.io.File
import java.net.URL
import java.util.Locale
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.OkHttpClient
import okhttp3.Request

/**
 * Copies the Uri's bytes into cacheDir as "name_millis.ext", for example photo.jpg becomes
 * photo_<millis>.jpg, so picking the same name twice gives two separate copies. Returns null only
 * when opening or copying throws.
 */
fun uriToFile(uri: Uri, context: Context): File? {
    val ext = context.getFileExtension(uri)
    val filenameNoExt = context.getFileNameNoSuffix(uri)
    val tempFile = File(
        context.cacheDir, "${filenameNoExt}_${System.currentTimeMillis()}.$ext"
    )
    try {
        context.contentResolver.openInputStream(uri)?.use { input ->
            tempFile.outputStream().use { output ->
                input.copyTo(output)
            }
        }
    } catch (e: Exception) {
        e.printStackTrace()
        return null
    }
    return tempFile
}

/**
 * Unlike the two-argument uriToFile, this one writes into cacheDir/chat_temp under the bare
 * display name with no timestamp. A second Uri with the same display name replaces the earlier
 * copy.
 */
fun Context.uriToFile(uri: Uri?): File? {
    if (uri == null) return null
    val fileName = getFileName(uri)
    val tempDir = File(cacheDir, "chat_temp")
    if (!tempDir.exists()) {
        // Returns null when the folder is missing and mkdirs cannot create it.
        if (!tempDir.mkdirs()) return null
    }
    val tempFile = File(tempDir, fileName)
    try {
        contentResolver.openInputStream(uri)?.use { input ->
            tempFile.outputStream().use { output ->
                input.copyTo(output)
            }
        }
    } catch (e: Exception) {
        e.printStackTrace()
        return null
    }
    return tempFile
}

fun Context.uploadUris(
    uris: List<Uri>,
    onSuccess: (List<String>) -> Unit,
    onError: (Throwable) -> Unit
) {
    // Calls the two-argument uriToFile. Uris that fail to copy are dropped without notice, and
    // onError runs only when every Uri fails.
    val files = uris.mapNotNull { uriToFile(it, this) }
    if (files.isEmpty()) {
        onError(Exception("获取文件失败"))
        return
    }
    uploadFiles(files, onSuccess, onError)
}

fun Context.uploadFiles(
    files: List<File>,
    onSuccess: (List<String>) -> Unit,
    onError: (Throwable) -> Unit
) {
    if (files.isEmpty()) {
        onError(Exception("获取文件失败"))
        return
    }
    // The loading text starts at 0% before the request is sent, and the upload listener then
    // rewrites it with each progress step.
    DialogManager.showLoading("上傳中0%")
    // Any other Context gets no request and no callback.
    if (this is ComponentActivity) {
        scopeNetLife {
            try {
                // All files go under the single "files" part to /file/uploadbach, and the reply is
                // read as a Response that wraps a list of FileListBean.
                val response = Post<Response<List<FileListBean>>>("/file/uploadbach") {
                    param("files", files)
                    addUploadListener(object : ProgressListener() {
                        override fun onProgress(p: Progress) {
                            DialogManager.showLoading("上傳中${p.progress()}%")
                        }
                    })
                }.await()
                // Loading is hidden before either callback runs, on the success-flag path and on
                // the failure-flag path alike.
                DialogManager.hideLoading()
                if (response.isSuccess()) {
                    // Returns the URLs in the order the server lists them.
                    onSuccess(response.data.map { it.url })
                } else {
                    onError(Exception("上传失败:${response.desc}"))
                    LogUtils.w("http 上传失败:${response.desc}")
                }
            } catch (e: Exception) {
                DialogManager.hideLoading()
                onError(e)
            }
        }
    }
}

fun Context.uploadFile(
    file: File?,
    onSuccess: (String) -> Unit,
    onError: (Throwable) -> Unit
) {
    if (file == null) {
        onError(Exception("获取文件失败"))
        return
    }
    uploadFiles(listOf(file), { urls ->
        val url = urls.firstOrNull { it.isNotBlank() } ?: ""
        onSuccess(url)
    }, onError)
}

fun Context.uploadFile(
    uri: Uri?,
    onSuccess: (String) -> Unit,
    onError: (Throwable) -> Unit
) {
    if (uri == null) {
        onError(Exception("获取文件失败"))
        return
    }
    // Same first-non-blank rule as the File overload, but the Uri goes through the copy step in
    // uploadUris first.
    uploadUris(listOf(uri), { urls ->
        val url = urls.firstOrNull { it.isNotBlank() } ?: ""
        onSuccess(url)
    }, onError)
}

/**
 * 获取 Files 目录下的文件路径
 */
fun Context.getFilesPath(fileName: String): String {
    return File(filesDir, fileName).absolutePath
}

/**
 * 删除 Files 目录下的文件
 */
fun Context.deleteFilesDirFile(fileName: String): Boolean {
    // Deletes only regular files. A missing path or a folder returns false.
    val f = File(filesDir, fileName)
    if (f.exists() && f.isFile) return f.delete()
    return false
}

fun String.getFileNameFromUrl(): String {
    // 先去掉 query，避免 a.jpg?x=1 被当成文件名
    val clean = substringBefore('?').trim()
    // 取最后一段
    val last = clean.substringAfterLast('/')
    // 简单校验：必须包含点号，否则认为不是合法文件名
    return if (last.isNotEmpty() && last.contains('.')) last else ""
}

/**
 * Only the last dot is cut, so ".../v.tar.gz" gives "v.tar". A last segment with no dot gives "".
 */
fun String.getFileNameFromUrlNoSuffix(): String {
    // 先去掉 query，避免 a.jpg?x=1 被当成文件名
    val clean = substringBefore('?').trim()
    // 取最后一段
    val last = clean.substringAfterLast('/')
    // 简单校验：必须包含点号，否则认为不是合法文件名
    return if (last.isNotEmpty() && last.contains('.')) last.substringBeforeLast('.') else ""
}

/**
 * 判断 Uri 是否为图片类型
 * @param uri 要检测的 Uri
 * @return 是图片 true，否则 false
 */
fun Context.isImageUri(uri: Uri): Boolean {
    // When the resolver reports no MIME type, the Uri counts as not an image.
    val mimeType = contentResolver.getType(uri) ?: return false
    return mimeType.startsWith("image/")
}

fun String.isFileExists(): Boolean{
    val file = File(this)
    return file.exists()
}

/**
 * 下载 File 到指定目录，并回调下载成功结果和进度
 * @param url 文件下载地址
 * @param cacheDir 下载后存放的目录，默认为 App 的 filesDir
 * @param onProgress 进度回调 (0~100)
 * @param onDownloadSuccess 下载完成回调，返回下载文件
 */
fun Context.downloadFile(
    url: String? = "",
    cacheDir: File? = null,
    isLoading: Boolean = false,
    onProgress: (Int) -> Unit = {},
    onDownloadSuccess: (File?) -> Unit = {}
) {
    // A null or empty URL calls onDownloadSuccess(null) at once and leaves the dialog alone.
    if (url.isNullOrEmpty()) {
        onDownloadSuccess(null)
        return
    }
    DialogManager.setLoadingText("下載中0%")
    DialogManager.setLoading(isLoading)
    if (this is ComponentActivity) {
        scopeNetLife {
            // runCatching turns any failure into a null file. A null passed to onDownloadSuccess
            // therefore means either no URL or a failed download.
            val file = runCatching { Get<File>(url) {
                // The file name comes from the URL only when its last segment has a dot; otherwise
                // downloadFileName is left unset.
                if (url.getFileNameFromUrl().isNotEmpty()) {
                    downloadFileName = url.getFileNameFromUrl()
                }
                // The cacheDir parameter hides Context.cacheDir here, so a null parameter falls
                // back to filesDir, not the cache folder.
                downloadDir = cacheDir ?: filesDir
                addDownloadListener(object :
                    ProgressListener() {
                    override fun onProgress(p: Progress) {
                        onProgress.invoke(p.progress())
                        DialogManager.setLoadingText("下載中0 ${p.progress()}%")
                        // The dialog is hidden once progress reports finish, and again after the
                        // callback in case finish never arrived.
                        if (p.finish) {
                            DialogManager.setLoading(false)
                        }
                    }
                })
            }.await() }.onFailure { it.printStackTrace() }.getOrNull()
            onDownloadSuccess(file)
            DialogManager.setLoading(false)
        }
    }
}

/**
 * 下載到影片快取目錄
 */
fun Context.downloadToCache(
    url: String? = "",
    isLoading: Boolean = false,
    onProgress: (Int) -> Unit = {},
    onDownloadSuccess: (File?) -> Unit = {}
) {
    if (url.isNullOrEmpty()) {
        onDownloadSuccess(null)
        return
    }
    // Downloads into VideoCacheManager's cacheDir. The lambda's cacheDir parameter is really the
    // downloaded File, or null.
    downloadFile(
        url, VideoCacheManager.getInstance(this).cacheDir, isLoading, onProgress
    ) { cacheDir ->
        onDownloadSuccess(cacheDir)
    }
}

fun String.getFileType(): FileType {
    // Takes the text after the last dot, or "" when there is none, and lowercases it: "Photo.JPG"
    // becomes "jpg", which is IMAGE. "a.b/file" gives "b/file", which is OTHER.
    val extension = substringAfterLast('.', "").lowercase(Locale.ROOT)
    return when (extension) {
        "jpg", "jpeg", "png", "gif", "bmp", "webp", "heic" -> FileType.IMAGE
        "mp4", "avi", "mov", "mkv", "flv", "wmv", "webm", "3gp" -> FileType.VIDEO
        "mp3", "wav", "ogg", "m4a", "aac", "wma", "flac" -> FileType.AUDIO
        "pdf", "doc", "docx", "xls", "xlsx", "ppt", "pptx", "txt", "rtf", "md" -> FileType.DOCUMENT
        "zip", "rar", "7z", "tar", "gz" -> FileType.ARCHIVE
        "apk" -> FileType.APK
        else -> FileType.OTHER
    }
}

/**
 * Runs on the IO dispatcher because it makes a blocking HEAD call. The HEAD Content-Type is
 * preferred, then the MIME type MimeTypeMap gives for the path's extension.
 */
suspend fun String.getFileTypeFromNet(): FileType  = withContext(Dispatchers.IO) {
    val client = OkHttpClient()
    val url = try {
        URL(this@getFileTypeFromNet)
    } catch (e: Exception) {
        // A malformed URL returns OTHER without any network call.
        return@withContext FileType.OTHER
    }
    // 1. 从 URL 后缀推断 MIME
    val urlPath = url.path
    val urlExt = urlPath.substringAfterLast('.', "").lowercase(Locale.ROOT)
    val extMime = if (urlExt.isNotEmpty()) {
        MimeTypeMap.getSingleton().getMimeTypeFromExtension(urlExt)
    } else null

    // 2. HEAD 请求获取 Content-Type
    val headMime = try {
        val request = Request.Builder()
            .url(url)
            .head()
            .build()
        client.newCall(request).execute().use { resp ->
            if (resp.isSuccessful) {
                // Drops parameters, so "image/png; charset=x" becomes "image/png". A non-2xx reply
                // gives null.
                resp.header("Content-Type")?.split(";")?.get(0)
            } else null
        }
    } catch (e: Exception) {
        // Network errors are printed and the check falls back to the extension's MIME type.
        e.printStackTrace()
        null
    }

    // 3. 综合判断
    val mime = headMime?.takeIf { it.isNotBlank() } ?: extMime
    when {
        mime == null -> urlExt.getFileType()
        mime.startsWith("image/") -> FileType.IMAGE
        mime.startsWith("video/") -> FileType.VIDEO
        mime.startsWith("audio/") -> FileType.AUDIO
        mime == "application/pdf" ||
                mime.startsWith("application/msword") ||
                mime.startsWith("application/vnd.openxmlformats-officedocument") ||
                mime.startsWith("text/") -> FileType.DOCUMENT

        mime == "application/zip" ||
                mime == "application/x-rar-compressed" ||
                mime.startsWith("application/x-7z-compressed") ||
                mime.startsWith("application/gzip") ||
                mime.startsWith("application/x-tar") -> FileType.ARCHIVE

        mime == "application/vnd.android.package-archive" -> FileType.APK
        else -> FileType.OTHER
    }
}

/**
 * 根据 Uri 获取相应的 File 对象
 * @param uri 文件的 Uri
 * @return 对应 Uri 的 File，如果找不到则返回 null
 */
fun Context.getFileFromUri(uri: Uri): File? {
    return try {
        // When the resolver gives no stream, returns null before any file is created.
        val inputStream = contentResolver.openInputStream(uri) ?: return null
        val fileName = getFileName(uri)
        // Writes to the root of cacheDir under the display name and overwrites any file with the
        // same name.
        val file = File(cacheDir, fileName)
        inputStream.use {
            file.outputStream().use { output ->
                inputStream.copyTo(output)
            }
        }
        file
    } catch (e: Exception) {
        e.printStackTrace()
        null
    }
}

/**
 * 只保留显示名称的最后一段，不能作为文件名时使用默认值
 */
private fun String?.toBaseFileName(default: String): String {
    // "a/b/c.png" becomes "c.png". "dir/", ".", ".." or null become the default, so File(dir,
    // name) stays a child of dir.
    val base = this?.substringAfterLast('/')
    return if (base.isNullOrEmpty() || base == "." || base == "..") default else base
}

/**
 * 获取文件名（通过 Uri 查找）
 */
fun Context.getFileName(uri: Uri): String {
    // A null cursor, an empty cursor, a missing DISPLAY_NAME column or a null value all leave
    // "temp_file".
    val cursor = contentResolver.query(uri, null, null, null, null)
    var name = "temp_file"
    cursor?.use {
        if (it.moveToFirst()) {
            val index = it.getColumnIndex(OpenableColumns.DISPLAY_NAME)
            if (index >= 0) {
                name = it.getString(index).toBaseFileName(name)
            }
        }
    }
    return name
}

fun Context.getFileNameNoSuffix(uri: Uri): String {
    val cursor = contentResolver.query(uri, null, null, null, null)
    var name = "temp_file"
    cursor?.use {
        if (it.moveToFirst()) {
            val index = it.getColumnIndex(OpenableColumns.DISPLAY_NAME)
            if (index >= 0) {
                name = it.getString(index).toBaseFileName(name)
            }
        }
    }
    val lastDotIndex = name.lastIndexOf('.')
    // Needs a dot after the first character, so ".nomedia" stays whole and "a.b.c" becomes "a.b".
    return if (lastDotIndex > 0) name.substring(0, lastDotIndex) else name
}


/**
 * 从 Uri 获取文件后缀名（如 "jpg"）
 */
fun Context.getFileExtension(uri: Uri): String {
    // 1. 优先用 MIME 类型
    val mime = contentResolver.getType(uri)
    if (mime != null) {
        // The MIME type wins when MimeTypeMap knows it, for example "image/jpeg" gives "jpg". The
        // display name is only the fallback.
        val ext = MimeTypeMap.getSingleton().getExtensionFromMimeType(mime)
        if (ext != null) return ext // "jpg", "png" 等
    }
    // 2. 用文件名兜底
    val cursor = contentResolver.query(uri, null, null, null, null)
    var fileName = "temp_upload_file"
    cursor?.use {
        if (it.moveToFirst()) {
            val index = it.getColumnIndex(OpenableColumns.DISPLAY_NAME)
            if (index >= 0) fileName = it.getString(index).toBaseFileName(fileName)
        }
    }
    // 3. 截取后缀
    return fileName.substringAfterLast('.', "jpg") // 默认jpg
}

fun String?.getFileExtension(): String {
    if (this == null) return ""
    // Returns "" for null or for a name with no dot, and lowercases the result. Unlike the Uri
    // overload, it has no "jpg" default.
    return substringAfterLast('.', "").lowercase(Locale.ROOT)
}

/**
 * Adds up file lengths through subfolders recursively. A path whose listFiles returns null,
 * including a plain file, adds 0.
 */
fun getFolderSize(folder: File): Long {
    if (!folder.exists()) {
        return 0
    }
    var size: Long = 0
    val files = folder.listFiles()
    if (files != null) {
        for (file in files) {
            size += if (file.isDirectory) {
                getFolderSize(file)
            } else {
                file.length()
            }
        }
    }
    return size
}

fun Context?.getCacheFolderSize(): Pair<Double, String> {
    if (this == null) return Pair(0.0, "")
    val cacheFolder = cacheDir
    val sizeInBytes = getFolderSize(cacheFolder)
    return when {
        // Below 1 MiB the size is shown in KB, so 524288 bytes gives 512.0 KB. Below 1 GiB it is
        // shown in MB, so 1572864 bytes gives 1.5 MB. Larger sizes are shown in GB.
        sizeInBytes < 1024 * 1024 -> Pair((sizeInBytes.toDouble() / 1024).toTwoDecimalPlaces(), "KB")
        sizeInBytes < 1024 * 1024 * 1024 -> Pair((sizeInBytes.toDouble() / (1024 * 1024)).toTwoDecimalPlaces(), "MB")
        else -> Pair((sizeInBytes.toDouble() / (1024 * 1024 * 1024)).toTwoDecimalPlaces(), "GB")
    }
}

fun Context?.clearAppCache() {
    if (this == null) return
    // Deletes every child of cacheDir but keeps the folder itself, which also clears chat_temp and
    // any uploads copied there.
    cacheDir.listFiles()?.forEach { it.deleteRecursively() }
}

// The helpers above under the plain-function forms the pickers and uploads call them in.
@JvmName("uploadUrisOf") fun uploadUris(context: Context, uris: List<Uri>, success: (List<String>) -> Unit, error: (Throwable) -> Unit) = context.uploadUris(uris, success, error)
@JvmName("getFileNameFromUrlOf") fun getFileNameFromUrl(url: String) = url.getFileNameFromUrl()
@JvmName("getFileNameFromUrlNoSuffixOf") fun getFileNameFromUrlNoSuffix(url: String) = url.getFileNameFromUrlNoSuffix()
@JvmName("getFileTypeOf") fun getFileType(path: String) = path.getFileType()
@JvmName("getFileNameNoSuffixOf") fun getFileNameNoSuffix(context: Context, uri: Uri) = context.getFileNameNoSuffix(uri)
@JvmName("getFileFromUriOf") fun getFileFromUri(context: Context, uri: Uri) = context.getFileFromUri(uri)
@JvmName("uploadFileOf") fun uploadFile(context: Context, uri: Uri?, onSuccess: (String) -> Unit, onError: (Throwable) -> Unit) = context.uploadFile(uri, onSuccess, onError)
@JvmName("getFileExtensionOf") fun getFileExtension(path: String?) = path.getFileExtension()
