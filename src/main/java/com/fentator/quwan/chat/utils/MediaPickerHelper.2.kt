/*
 * Wraps MediaPickerHelper in Compose helpers that decide what happens to picked media, and adds
 * video utilities for thumbnails, duration and FFmpeg compression. Picked images already recorded
 * in FileDao reuse their stored URL, and the rest are uploaded and then saved. Picked videos are
 * checked against their second limits before upload, and other media are either uploaded or copied
 * into local FileBeanDB records. A module-level progress StateFlow connects compression to the
 * pickers: compressVideoUriWithProgress writes to it through updateProgress, and each composable
 * except the path-based overload reads it to change the loading dialog text. Each composable calls
 * SetupLaunchers on every composition before returning the helper, and the select extensions act
 * through the nullable launcher lambdas.
 */
package com.fentator.quwan.chat.utils

import android.content.Context
import android.graphics.Bitmap
import android.media.MediaMetadataRetriever
import android.net.Uri
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.platform.LocalContext
import androidx.core.content.FileProvider
import com.arthenica.mobileffmpeg.Config
import com.arthenica.mobileffmpeg.FFmpeg
import com.blankj.utilcode.util.LogUtils
import com.fentator.quwan.chat.dao.FileDao
import com.fentator.quwan.chat.data.FileBeanDB
import com.fentator.quwan.chat.data.FileType
import com.fentator.quwan.chat.ui.views.DialogManager
import com.fentator.quwan.chat.utils.ext.Toast
import java.io.File
import java.io.FileOutputStream
import kotlin.coroutines.resume
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.suspendCancellableCoroutine

/**
 * Shared progress value, read only through progressFlow; inside this file it is written only by
 * updateProgress, so compressVideoUri's own progressFlow parameter never reaches it.
 */
private val _progressFlow = MutableStateFlow(0)
val progressFlow: StateFlow<Int> = _progressFlow.asStateFlow()
/**
 * Each of these extensions forwards to a nullable launcher lambda on the helper, so a call made
 * while that lambda is null does nothing.
 */
fun MediaPickerHelper.selectPhoto(crop:Boolean = false, limit:Int = 1) { pickImage?.invoke(crop, limit) }

fun MediaPickerHelper.selectVideo(limit:Int = 1, minDuration:Int = 0, maxDuration:Int = 0) { pickVideo?.invoke(limit, minDuration, maxDuration) }

fun MediaPickerHelper.selectMedia(crop:Boolean = false, limit:Int= 1) { pickVisualMedia?.invoke(crop, limit) }

fun MediaPickerHelper.takePhoto(crop:Boolean = false) { takePicture?.invoke(crop) }

fun MediaPickerHelper.captureVideo() { captureVideo?.invoke() }

/**
 * Returns a helper that reports picked images as URL strings, and ignores every other FileType.
 */
@Composable
fun getImagePickerHelper(function: (List<String>) -> Unit = {}): MediaPickerHelper {
    val context = LocalContext.current
    val helper = remember {
        MediaPickerHelper({ }, onMediasPicked = { type, list ->
            when (type) {
                FileType.IMAGE -> {
                    // 已在数据库中的直接使用其 url，其余需要上传
                    val local = mutableListOf<FileBeanDB>()
                    // The predicate both sorts and collects: a URI found in FileDao adds its bean
                    // to local and is dropped from upload. For picks [A, B, C] with only A known,
                    // local holds A's bean and B and C are uploaded.
                    val (_, upload) = list.partition { uri ->
                        FileDao.getFileBeanByUri(uri.toString())?.also { local.add(it) } != null
                    }
                    // The callback runs once after all uploads finish, never once per image.
                    if (upload.isNotEmpty()) {
                        // The success list shadows the picked list and holds uploaded URLs. Each
                        // is stored with id 0L, and the result puts known URLs first, so picks [B,
                        // A(known)] come back as [A.url, B-url].
                        uploadUris(context, upload, success = { list ->
                            LogUtils.d("upload -> 图片列表上传成功：${list.size}")
                            list.forEach {
                                FileDao.update(
                                    FileBeanDB(
                                        0L,
                                        name = getFileNameFromUrlNoSuffix(it),
                                        path = getFileNameFromUrl(it),
                                        url = it,
                                        fileType = "IMAGE",
                                    )
                                )
                            }
                            function.invoke(local.map { it.url }.toMutableList().apply { addAll(list) })
                        }) {
                            // On upload failure only a toast appears and function is not called,
                            // so known images in the same pick are dropped as well.
                            Toast("上传失败: ${it.message}")
                        }
                    }else{
                        // Every pick was already known, so nothing is uploaded.
                        function.invoke(local.map { it.url })
                    }
                }
                else -> {}
            }
        })
    }

    // collectAsState recomposes this composable on each new progress value; a value of 0 leaves
    // the dialog text unchanged.
    val progress by progressFlow.collectAsState()

    // 显示进度
    if (DialogManager.isLoading) {
        if (progress > 0) {
            val progressText = "正在處理${progress}%"
            DialogManager.setLoadingText(progressText)
        }
    }
    helper.SetupLaunchers()
    return helper
}

/**
 * Returns a helper for a single video. A FileDao match is checked right away against the limits,
 * and any other video goes through importVideoUri.
 */
@Composable
fun getVideoPickerHelper(onVideoResult: (FileBeanDB) -> Unit): MediaPickerHelper {
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    val helper = remember {
        MediaPickerHelper(
            onVideoPicked = { uri, duration ->
                val min = duration.first.toInt()
                val max = duration.second.toInt()
                // 查找数据库中是否已存在该 URI
                val existingFile = FileDao.getFileBeanByUri(uri.toString())
                if (existingFile != null) {
                    // A limit of 0 disables that check. With min 5 and a stored duration of 3, the
                    // first branch rejects it; with max 30 and a duration of 45, 30 lies in 1
                    // until 45 and it is rejected.
                    when {
                        min > 0 && existingFile.duration < min -> Toast("低於${min}秒無法選用")
                        max in 1 until existingFile.duration -> Toast("超過${max}秒無法選用")
                        else -> onVideoResult(existingFile)
                    }
                } else {
                    // Runs in the composition's scope, which is cancelled when this composable
                    // leaves the composition.
                    scope.launch(Dispatchers.Main) {
                        importVideoUri(context, uri, min, max, onVideoResult)
                    }
                }
            },
        )
    }
    // 收集进度流
    val progress by progressFlow.collectAsState()

    // 显示进度
    if (DialogManager.isLoading) {
        if (progress > 0) {
            val progressText = "正在處理視頻${progress}%"
            // Unlike the other two pickers, this one calls showLoading rather than setLoadingText
            // on each progress change.
            DialogManager.showLoading(progressText)
        }
    }
    helper.SetupLaunchers()
    return helper
}

/**
 * Hands every picked media type to uploadMedia on the main dispatcher, and the result reaches
 * onMediaResult from there.
 */
@Composable
fun getMediaPickerHelper(onMediaResult: (List<FileBeanDB>) -> Unit): MediaPickerHelper {
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    val helper = remember {
        MediaPickerHelper(
            onMediasPicked = { type, uris -> // 可以处理各种媒体类型
                scope.launch(Dispatchers.Main) {
                    uploadMedia(type, uris, context, onMediaResult)
                }
            }
        )
    }
    // 收集进度流
    val progress by progressFlow.collectAsState()

    // 显示进度
    if (DialogManager.isLoading) {
        if (progress > 0) {
            val progressText = "正在處理視頻${progress}%"
            DialogManager.setLoadingText(progressText)
        }
    }
    helper.SetupLaunchers()
    return helper
}

/**
 * Overload that copies picks to local files through processPathUris and shows no progress text.
 */
@Composable
fun getMediaPickerHelper(onPathResult: (FileType, List<FileBeanDB>) -> Unit): MediaPickerHelper {
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    val helper = remember {
        MediaPickerHelper(
            onMediasPicked = { type, uris ->
                scope.launch(Dispatchers.Main) {
                    processPathUris(type, uris, context, onPathResult)
                }
            }
        )
    }
    helper.SetupLaunchers()
    return helper
}



/**
 * Runs on the IO dispatcher and returns a FileProvider content URI for a JPEG of the frame nearest
 * the video's midpoint, or null on any failure.
 */
suspend fun Context.extractAndSaveThumbnail(videoUri: Uri): Uri? =
    withContext(Dispatchers.IO) {
        try {
            // 使用 MediaMetadataRetriever 提取视频缩略图
            val retriever = MediaMetadataRetriever()
            val bitmap = try {
                retriever.setDataSource(this@extractAndSaveThumbnail, videoUri)
                val durationStr = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)
                    ?: return@withContext null
                val durationMs = durationStr.toLongOrNull() ?: return@withContext null
                // Milliseconds to microseconds, halved: a 10 000 ms video asks for the frame at 5
                // 000 000 µs, and OPTION_CLOSEST_SYNC takes the nearest sync frame.
                val timeUs = (durationMs * 1000) / 2
                retriever.getFrameAtTime(timeUs, MediaMetadataRetriever.OPTION_CLOSEST_SYNC)
            } finally {
                // Runs on the early null returns above too, so the retriever is always released.
                retriever.release()
            }

            if (bitmap == null) {
                return@withContext null
            }

            // 在应用内部文件目录中保存缩略图
            val targetDir = File(filesDir, "thumbnail")
            // mkdirs is only attempted when the folder is missing; if it fails, no file is
            // written.
            if (!targetDir.exists() && !targetDir.mkdirs()) {
                LogUtils.e("file -> 无法创建 thumbnail 目录")
                return@withContext null
            }

            val thumbnailFileName = "thumb_${getFileNameNoSuffix(this@extractAndSaveThumbnail, videoUri)}_${System.currentTimeMillis()}.jpg"
            val thumbnailFile = File(targetDir, thumbnailFileName)
            FileOutputStream(thumbnailFile).use { fos ->
                bitmap.compress(Bitmap.CompressFormat.JPEG, 90, fos)
            }
            // The bitmap is recycled only after compress has written it, since it must not be used
            // after recycle.
            bitmap.recycle()

            // 获取 FileProvider 的 URI
            FileProvider.getUriForFile(
                this@extractAndSaveThumbnail,
                "$packageName.provider",
                thumbnailFile
            )
        } catch (e: Exception) {
            // getUriForFile throws when no provider with this authority covers the folder, and
            // that case ends here as null.
            e.printStackTrace()
            LogUtils.e("file -> 从视频Uri中提取缩略图失败: ${e.message}")
            null
        }
    }

/**
 * Same extraction as extractAndSaveThumbnail, but it also returns the length in whole seconds
 * alongside the cover URI.
 */
suspend fun Context.extractAndSaveThumbnailWithDuration(videoUri: Uri): Pair<Uri, Long>? =
    withContext(Dispatchers.IO) {
        try {
            val retriever = MediaMetadataRetriever()
            val (durationMs, bitmap) = try {
                retriever.setDataSource(this@extractAndSaveThumbnailWithDuration, videoUri)
                val durationStr = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)
                    ?: return@withContext null
                val durationMs = durationStr.toLongOrNull() ?: return@withContext null
                // 取视频长度中间点
                val timeUs = (durationMs * 1000) / 2
                // 提取中间帧
                durationMs to retriever.getFrameAtTime(timeUs, MediaMetadataRetriever.OPTION_CLOSEST_SYNC)
            } finally {
                retriever.release()
            }
            if (bitmap == null) return@withContext null

            val targetDir = File(filesDir, "thumbnail")
            if (!targetDir.exists() && !targetDir.mkdirs()) {
                LogUtils.e("file -> 无法创建 thumbnail 目录")
                return@withContext null
            }

            // The timestamp makes each call write a new file, so two videos with the same base
            // name never share one thumbnail file.
            val thumbnailFileName = "thumb_${getFileNameNoSuffix(this@extractAndSaveThumbnailWithDuration, videoUri)}_${System.currentTimeMillis()}.jpg"
            val thumbnailFile = File(targetDir, thumbnailFileName)
            FileOutputStream(thumbnailFile).use { fos ->
                bitmap.compress(Bitmap.CompressFormat.JPEG, 90, fos)
            }
            bitmap.recycle()

            val thumbnailUri = FileProvider.getUriForFile(
                this@extractAndSaveThumbnailWithDuration,
                "$packageName.provider",
                thumbnailFile
            )
            // 时长单位：秒
            thumbnailUri to (durationMs / 1000)
        } catch (e: Exception) {
            e.printStackTrace()
            LogUtils.e("file -> 从视频Uri中提取缩略图失败: ${e.message}")
            null
        }
    }

//視頻压缩
suspend fun Context.compressVideoUri(
    inputUri: Uri,
    compressionRatio: Float = 0.5f,
    progressFlow: MutableStateFlow<Int>? = null
): Uri? = withContext(Dispatchers.IO) {
    // Needs a real file path, because the FFmpeg command reads the input by path and not by
    // content URI.
    try {
        val inputFile = getFileFromUri(this@compressVideoUri, inputUri) ?: run {
            LogUtils.e("file -> 压缩视频失败: 无法将输入Uri转换为文件")
            return@withContext null
        }
        val inputPath = inputFile.absolutePath
        LogUtils.d("file -> 输入文件路径: ${inputUri.path}")

        val outputFile = File(cacheDir, "compressed_${System.currentTimeMillis()}.mp4")
        val outputPath = outputFile.absolutePath
        LogUtils.d("file -> 输出文件路径: $outputPath")

        val retriever = MediaMetadataRetriever()
        // Missing metadata falls back to 1 000 000 bps and 1 ms; with the 1 ms duration, progress
        // jumps straight to the clamp of 100.
        val (originalBitrate, durationMs) = try {
            retriever.setDataSource(this@compressVideoUri, inputUri)
            val originalBitrateStr = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_BITRATE)
            (originalBitrateStr?.toIntOrNull() ?: 1_000_000) to
                (retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)?.toLongOrNull() ?: 1L)
        } finally {
            retriever.release()
        }

        val newBitrate = (originalBitrate * compressionRatio).toInt()
        LogUtils.d("file -> 原始比特率: $originalBitrate bps")
        LogUtils.d("file -> 新的比特率: $newBitrate bps")

        // -y overwrites the output, video is re-encoded with libx264 at CRF 28 and audio as AAC at
        // 128k; the quotes keep paths with spaces intact.
        val command = "-y -i \"$inputPath\" -c:v libx264 -crf 28 -preset medium -c:a aac -b:a 128k \"$outputPath\""
        LogUtils.d("file -> FFmpeg 压缩命令: $command")
        // The statistics callback is global to FFmpeg Config. Progress is time over duration in
        // percent: 15 000 ms into a 60 000 ms video gives 25.
        Config.enableStatisticsCallback { stats ->
            val progress = (stats.time * 100 / durationMs).coerceIn(0, 100)
            progressFlow?.let { it.value = progress.toInt() }
        }
        // execute blocks until FFmpeg ends, which is why the whole body runs on the IO dispatcher.
        val result = FFmpeg.execute(command)
        LogUtils.d("file -> FFmpeg 返回码: $result")

        if (result == Config.RETURN_CODE_SUCCESS) {
            val compressedUri = FileProvider.getUriForFile(
                this@compressVideoUri,
                "${packageName}.provider",
                outputFile
            )
            LogUtils.d("file -> 压缩成功，压缩后Uri: $compressedUri")
            compressedUri
        } else {
            LogUtils.e("file -> 压缩视频失败，返回码: $result")
            // On failure the log output of the last command is written out, and the caller gets
            // null.
            LogUtils.e("file -> 压缩失败的详细信息: ${Config.getLastCommandOutput()}")
            null
        }
    } catch (e: Exception) {
        e.printStackTrace()
        LogUtils.e("file -> 压缩视频时发生异常: ${e.message}")
        null
    }
}

// 更新压缩进度
fun updateProgress(progress: Int) {
    // Every collector of progressFlow sees this value, including the loading text in the picker
    // composables.
    _progressFlow.value = progress
}

// 使用 StateFlow 显示压缩进度
suspend fun Context.compressVideoUriWithProgress(
    inputUri: Uri,
    compressionRatio: Float = 0.5f
): Uri? = suspendCancellableCoroutine { continuation ->
    val inputFile = getFileFromUri(this@compressVideoUriWithProgress, inputUri) ?: run {
        // Resumes with null and returns at once, so no FFmpeg work starts when the URI has no
        // file.
        continuation.resume(null)
        return@suspendCancellableCoroutine
    }
    val inputPath = inputFile.absolutePath
    LogUtils.d("file -> 输入文件路径: ${inputUri.path}")

    // The source base name plus a timestamp keeps the outputs of repeated compressions apart in
    // the cache folder.
    val outputFile = File(cacheDir, "compressed_${getFileNameNoSuffix(this@compressVideoUriWithProgress,inputUri)}_${System.currentTimeMillis()}.mp4")
    val outputPath = outputFile.absolutePath
    LogUtils.d("file -> 输出文件路径: $outputPath")

    val retriever = MediaMetadataRetriever()
    // This metadata read is not wrapped in a catch, so an exception from it reaches the caller
    // instead of becoming null.
    val (originalBitrate, durationMs) = try {
        retriever.setDataSource(this@compressVideoUriWithProgress, inputUri)
        val originalBitrateStr = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_BITRATE)
        (originalBitrateStr?.toIntOrNull() ?: 1_000_000) to
            (retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)?.toLongOrNull() ?: 1L)
    } finally {
        retriever.release()
    }

    val newBitrate = (originalBitrate * compressionRatio).toInt()
    LogUtils.d("file -> 原始比特率: $originalBitrate bps")
    LogUtils.d("file -> 新的比特率: $newBitrate bps")

    val command = "-y -i \"$inputPath\" -c:v libx264 -crf 28 -preset medium -c:a aac -b:a 128k \"$outputPath\""
    LogUtils.d("file -> FFmpeg 压缩命令: $command")

    Config.enableStatisticsCallback { stats ->
        val progress = (stats.time * 100 / durationMs).coerceIn(0, 100)
        updateProgress(progress.toInt())
    }

    // The completion callback resumes the coroutine exactly once, with the content URI on success
    // or null for any other return code.
    val executionId = FFmpeg.executeAsync(command) { _, returnCode ->
        val compressedUri = if (returnCode == Config.RETURN_CODE_SUCCESS) {
            FileProvider.getUriForFile(
                this@compressVideoUriWithProgress,
                "${packageName}.provider",
                outputFile
            )
        } else {
            null
        }
        continuation.resume(compressedUri)
    }

    // Cancelling the waiting coroutine also stops that FFmpeg execution by its id.
    continuation.invokeOnCancellation {
        FFmpeg.cancel(executionId)
    }
}


// 获取视频时长（毫秒）
suspend fun Context.getVideoDuration(videoUri: Uri): Long? = withContext(Dispatchers.IO) {
    // Result is in milliseconds; missing or unparsable metadata and any exception both give null.
    try {
        val mmr = MediaMetadataRetriever()
        val durationMs = try {
            mmr.setDataSource(this@getVideoDuration, videoUri)
            val durationStr = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)
            durationStr?.toLongOrNull()
        } finally {
            mmr.release()
        }
        return@withContext durationMs
    } catch (e: Exception) {
        LogUtils.e("file -> 获取视频时长失败: ${e.stackTraceToString()}")
        null
    }
}

/**
 * The extension and this plain function would both compile to the same static JVM signature
 * (Context, Uri), so JvmName gives each plain wrapper its own JVM name.
 */
@JvmName("extractAndSaveThumbnailOf") suspend fun extractAndSaveThumbnail(context: Context, videoUri: Uri) = context.extractAndSaveThumbnail(videoUri)
@JvmName("compressVideoUriWithProgressOf") suspend fun compressVideoUriWithProgress(context: Context, uri: Uri) = context.compressVideoUriWithProgress(uri)

/** A picked video within [min] to [max] seconds (0: no limit), uploaded with its cover and kept in FileDao with its length. */
suspend fun importVideoUri(context: Context, uri: Uri, min: Int, max: Int, onVideoResult: (FileBeanDB) -> Unit) {
    // An unreadable duration counts as 0 seconds, so it fails any min above 0 and passes a max
    // limit. A 95 500 ms video becomes 95 and is rejected by a max of 90.
    val seconds = ((context.getVideoDuration(uri) ?: 0L) / 1000).toInt()
    when {
        min > 0 && seconds < min -> Toast("低於${min}秒無法選用")
        // Only the first uploaded bean is passed on; its duration is set to the checked seconds
        // and saved to FileDao before the callback runs.
        max in 1 until seconds -> Toast("超過${max}秒無法選用")
        else -> uploadMedia(FileType.VIDEO, listOf(uri), context) { beans ->
            beans.firstOrNull()?.let { onVideoResult(it.apply { duration = seconds; FileDao.update(this) }) }
        }
    }
}

/** Picked media copied to local files, a video with its cover and length, for senders that upload them themselves. */
suspend fun processPathUris(type: FileType, uris: List<Uri>, context: Context, onPathResult: (FileType, List<FileBeanDB>) -> Unit) {
    // Files are copied and thumbnails extracted on IO; a URI that uriToFile cannot turn into a
    // file is left out of the list.
    val beans = withContext(Dispatchers.IO) {
        uris.mapNotNull { uri ->
            val file = uriToFile(uri, context) ?: return@mapNotNull null
            // Only videos get a cover; the cover's content URI is turned back into a file path,
            // and an empty string is used when there is none.
            val cover = if (type == FileType.VIDEO) context.extractAndSaveThumbnailWithDuration(uri) else null
            FileBeanDB(
                fileUri = uri.toString(), name = file.name, path = file.absolutePath, fileType = type.name,
                suffix = file.path.getFileExtension(), duration = cover?.second?.toInt() ?: 0,
                thumbnailPath = cover?.first?.let { uriToFile(it, context)?.absolutePath }.orEmpty()
            )
        }
    }
    // Called after withContext returns, so it runs on the dispatcher of the caller, which is Main
    // when launched from getMediaPickerHelper.
    onPathResult(type, beans)
}
