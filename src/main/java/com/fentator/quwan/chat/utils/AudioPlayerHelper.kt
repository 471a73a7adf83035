/*
 * Plays one audio source at a time with a single MediaPlayer. Local paths and file or content URIs
 * are played directly. Network URLs are first downloaded into the app cache under an MD5-of-URL
 * file name, so a later play of the same URL reuses the file. play() chooses the path, and
 * initMediaPlayer wires listeners that update currentState and call onPlayStateChanged. pause,
 * resume, stop and togglePlayPause all act on the shared mediaPlayer, currentUrl and currentState.
 * When the context is a ComponentActivity, its lifecycle starts a once-a-second progress report
 * while playing and releases the player on destroy.
 */
package com.fentator.quwan.chat.utils

import android.content.Context
import android.media.MediaPlayer
import android.net.Uri
import android.os.Environment
import androidx.activity.ComponentActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import com.drake.net.Get
import com.drake.net.component.Progress
import com.drake.net.interfaces.ProgressListener
import java.io.File
import java.io.IOException
import java.net.URL
import java.security.MessageDigest
import java.util.Locale
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * 支持网络及本地音频播放（mp3/aac/m4a），并支持音频播放状态监听，适用于 ComponentActivity。
 *
 * 使用方法：
 * 1. 在任意 ComponentActivity 中实例化，并传入错误及状态回调（见第3条）。
 * 2. 播放本地/网络音频：
 *     helper.play("/sdcard/xxx.m4a")   // 本地文件
 *     helper.play("file://xxx.mp3")    // 本地file uri
 *     helper.play("https://audio.example/xxx.mp3") // 网络音频
 * 3. 状态监听、进度和错误回调：
 *     helper = AudioPlayerHelper(
 *         context = this,
 *         onError = { url, error -> ... },
 *         onPlayStateChanged = { url, state, total, progress -> ... }
 *     )
 * 4. 切换播放/暂停：
 *     helper.togglePlayPause(url)
 * 5. ComponentActivity生命周期自动释放，无需手动 release。
 *
 * 注意事项：
 * - 本地文件支持 file://、绝对路径、content://、外部存储路径，播放时均调用MediaPlayer.prepareAsync。
 * - 网络音频自动缓存至 cacheDir，下次相同URL播放不会重复下载。
 * - 支持格式：mp3/aac/m4a，取决于底层Android平台支持，常用主流为mp3、m4a。
 * - onPlayStateChanged(url, playState, totalDuration, progress) 能实时跟踪播放条，适合UI进度和时间显示。
 * - playState 包含状态：IDLE、DOWNLOADING、READY、PLAYING、PAUSED、COMPLETED、STOPPED、ERROR。
 * - MediaPlayer类型建议单例复用，必要时release，避免多实例混乱。
 * - onError 回调会在网络失败或palyer异常等情况触发。
 */

/**
 * 音频播放状态监听器，回调参数为 (url, playState, totalDurationSec, currentPositionSec)
 * playState: PlayState 枚举
 * totalDurationSec: 总时长（秒, Double）
 * currentPositionSec: 当前进度（秒, Double）
 */
class AudioPlayerHelper(
    private val context: Context,
    private val onError: (url: String, error: Throwable) -> Unit,
    // 全面状态、进度回调接口.
    // 切记在 ViewModel 或 Fragment 内部设计优质的状态管理和过滤机制，防止频繁 UI 刷新。
    private val onPlayStateChanged: (url: String, playState: PlayState, totalDurationSec: Double, currentSec: Double) -> Unit
) {
    /**
     * Source of the latest play() call; release() leaves it set, and the download guard and
     * progress loop read it.
     */
    private var currentUrl: String? = null
    /**
     * Null until initMediaPlayer assigns a player and again after release(); pause, resume and
     * stop do nothing while it is null.
     */
    private var mediaPlayer: MediaPlayer? = null
    /**
     * Decides whether play() resumes or reloads, and whether the progress loop reports anything.
     */
    private var currentState: PlayState = PlayState.IDLE

    init {
        // 自动跟随 Activity 生命周期，销毁时释放 MediaPlayer
        val activity = context as? ComponentActivity
        // Without a ComponentActivity context nothing is observed: no progress reports, no
        // automatic release, and network sources in play() never start downloading.
        activity?.lifecycle?.addObserver(object : LifecycleEventObserver {
            override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
                when (event) {
                    // An observer added after onCreate is still brought up to the current state,
                    // so this loop also starts when the helper is built in an already created
                    // activity.
                    Lifecycle.Event.ON_CREATE -> {
                        // Activity 创建时启动播放进度监听（可根据需要调整频率）
                        activity.lifecycleScope.launch {
                            // Runs until lifecycleScope is cancelled at destroy; milliseconds
                            // become seconds, e.g. a duration of 83500 ms is reported as 83.5.
                            while (true) {
                                if (currentState == PlayState.PLAYING) {
                                    val mp = mediaPlayer
                                    mp?.let {
                                        val total = it.duration / 1000.0
                                        val current = it.currentPosition / 1000.0
                                        onPlayStateChanged(currentUrl ?: "", PlayState.PLAYING, total, current)
                                    }
                                }
                                delay(1000L) // 可根据业务调节刷新频率
                            }
                        }
                    }
                    Lifecycle.Event.ON_DESTROY -> {
                        release()
                        activity.lifecycle.removeObserver(this)
                    }
                    else -> Unit
                }
            }
        })
    }

    /**
     * 播放/恢复指定音频。传入本地路径(file://, 绝对路径) 或网络音频（http/https）
     * 若传入 currentUrl 相同，继续只控制当前播放
     */
    fun play(source: String) {
        // Same source while playing or paused just resumes, and resume() does nothing if it is
        // already playing; any other state, including STOPPED or COMPLETED, falls through and
        // rebuilds the player.
        if (currentUrl == source && (currentState == PlayState.PLAYING || currentState == PlayState.PAUSED)) {
            resume()
            return
        }
        // Only one MediaPlayer exists at a time, so the previous one is freed before a new one is
        // prepared.
        release() // 切歌先释放旧的
        currentUrl = source

        // 本地音频
        if (isLocalFileUri(source)) {
            // Both arguments are Strings, so the Uri-based overload is chosen, and the source
            // string doubles as the reported url.
            initMediaPlayer(source, source)
            return
        }

        // 网络音频
        onPlayStateChanged(source, PlayState.DOWNLOADING, 0.0, 0.0)
        // DOWNLOADING is neither PLAYING nor PAUSED, so the progress loop stays silent until the
        // player is prepared.
        currentState = PlayState.DOWNLOADING

        val activity = context as? ComponentActivity
        activity?.lifecycleScope?.launch(Dispatchers.IO) {
            try {
                val file = getCachedAudioFile(source)
                // A cache hit skips the network; this works only because the download below uses
                // the same file name that getCachedAudioFile builds.
                if (!file.exists()) {
                    coroutineScope {
                        // 只接收一个file类型的字节流
                        Get<File>(source) {
                            // 设置本地文件名
                            val ext = getFileExtensionFromUrl(source)
                            // Same md5(url).ext name as getCachedAudioFile, e.g. a URL ending in
                            // .M4A is saved in cacheDir as 32 hex characters plus .m4a.
                            setDownloadFileName("${md5(source)}.$ext")

                            setDownloadDir(context.cacheDir) // 下载文件的文件夹

                            // 监听下载进度
                            addDownloadListener(object : ProgressListener() {
                                override fun onProgress(p: Progress) {
                                    p.finish
                                }
                            })
                        }.await()

                        // Drops the result if play() moved to another source, or a player already
                        // exists, by the time the download ends; the file stays cached.
                        withContext(Dispatchers.Main) {
                            if (currentUrl == source && mediaPlayer == null) initMediaPlayer(file, source)
                        }
                    }
                } else {
                    withContext(Dispatchers.Main) {
                        if (currentUrl == source && mediaPlayer == null) initMediaPlayer(file, source)
                    }
                }
            } catch (e: Exception) {
                // Download or cache failures reach the UI on Main as onError followed by an ERROR
                // state callback.
                withContext(Dispatchers.Main) {
                    onError(source, e)
                    onPlayStateChanged(source, PlayState.ERROR, 0.0, 0.0)
                }
            }
        }
    }

    /**
     * Acts only while the player is actually playing, so a second call sends no extra PAUSED
     * report.
     */
    fun pause() {
        mediaPlayer?.let { player ->
            if (player.isPlaying) {
                player.pause()
                currentState = PlayState.PAUSED
                currentUrl?.let {
                    val total = player.duration / 1000.0
                    val current = player.currentPosition / 1000.0
                    onPlayStateChanged(it, PlayState.PAUSED, total, current)
                }
            }
        }
    }

    /**
     * Restarts a non-playing player and reports PLAYING with the current position, e.g. 12.0 of
     * 83.5 seconds.
     */
    fun resume() {
        mediaPlayer?.let { player ->
            if (!player.isPlaying) {
                player.start()
                currentState = PlayState.PLAYING
                currentUrl?.let {
                    val total = player.duration / 1000.0
                    val current = player.currentPosition / 1000.0
                    onPlayStateChanged(it, PlayState.PLAYING, total, current)
                }
            }
        }
    }

    /**
     * Keeps the player object, but since play() resumes only from PLAYING or PAUSED, a later
     * play() of the same source releases it and prepares anew.
     */
    fun stop() {
        mediaPlayer?.let { player ->
            player.stop()
            currentState = PlayState.STOPPED
            currentUrl?.let {
                val total = player.duration / 1000.0
                val current = player.currentPosition / 1000.0
                onPlayStateChanged(it, PlayState.STOPPED, total, current)
            }
        }
    }

    /**
     * Resets state to IDLE but keeps currentUrl, so the next play() of any source builds a new
     * player.
     */
    fun release() {
        mediaPlayer?.release()
        mediaPlayer = null
        currentState = PlayState.IDLE
    }

    /**
     * Used for downloaded cache files. The prepared listener reports READY with the duration,
     * starts playback at once and reports PLAYING, so callers see both events back to back.
     */
    private fun initMediaPlayer(file: File, currentUrl: String) {
        val player = MediaPlayer()
        player.setDataSource(file.absolutePath)
        player.setOnPreparedListener {
            currentState = PlayState.READY
            onPlayStateChanged(currentUrl, PlayState.READY, player.duration / 1000.0, 0.0)
            player.start()
            currentState = PlayState.PLAYING
            onPlayStateChanged(currentUrl, PlayState.PLAYING, player.duration / 1000.0, 0.0)
        }
        player.setOnCompletionListener {
            currentState = PlayState.COMPLETED
            // Completion reports position 0.0 together with the full duration.
            onPlayStateChanged(currentUrl, PlayState.COMPLETED, player.duration / 1000.0, 0.0)
        }
        player.setOnErrorListener { _, what, extra ->
            currentState = PlayState.ERROR
            onError(currentUrl, IOException("MediaPlayer error what=$what, extra=$extra"))
            onPlayStateChanged(currentUrl, PlayState.ERROR, player.duration / 1000.0, 0.0)
            // Returning true marks the error as handled, so MediaPlayer does not follow it with
            // the completion callback.
            true
        }
        player.prepareAsync()
        mediaPlayer = player
    }

    /**
     * Used for local paths and URIs. A failing setDataSource is caught here, the unused player is
     * released, and the failure goes to onError and out as ERROR, with mediaPlayer left null.
     */
    private fun initMediaPlayer(uriOrPath: String, currentUrl: String) {
        val player = MediaPlayer()
        // 本地文件或外部存储
        try {
            player.setDataSource(context, Uri.parse(uriOrPath))
        } catch (e: Exception) {
            player.release()
            currentState = PlayState.ERROR
            onError(currentUrl, e)
            onPlayStateChanged(currentUrl, PlayState.ERROR, 0.0, 0.0)
            return
        }
        player.setOnPreparedListener {
            currentState = PlayState.READY
            onPlayStateChanged(currentUrl, PlayState.READY, player.duration / 1000.0, 0.0)
            player.start()
            currentState = PlayState.PLAYING
            onPlayStateChanged(currentUrl, PlayState.PLAYING, player.duration / 1000.0, 0.0)
        }
        player.setOnCompletionListener {
            currentState = PlayState.COMPLETED
            onPlayStateChanged(currentUrl, PlayState.COMPLETED, player.duration / 1000.0, 0.0)
        }
        player.setOnErrorListener { _, what, extra ->
            currentState = PlayState.ERROR
            onError(currentUrl, IOException("MediaPlayer error what=$what, extra=$extra"))
            onPlayStateChanged(currentUrl, PlayState.ERROR, player.duration / 1000.0, 0.0)
            true
        }
        player.prepareAsync()
        mediaPlayer = player
    }

    /**
     * The same URL always maps to the same cacheDir file, which is what lets play() skip repeat
     * downloads.
     */
    private fun getCachedAudioFile(url: String): File {
        val cacheDir = context.cacheDir
        val ext = getFileExtensionFromUrl(url)
        val fileName = md5(url) + ".$ext"
        return File(cacheDir, fileName)
    }

    private fun getFileExtensionFromUrl(url: String): String {
        val dot = url.lastIndexOf('.')
        return if (dot != -1 && dot < url.length - 1) {
            val ext = url.substring(dot + 1).lowercase(Locale.ROOT)
            if (ext.all { it.isLetterOrDigit() }) ext else "mp3"
        } else "mp3"
    }

    /**
     * Copies the body of a plain URL connection into outFile; use closes both streams even when
     * the copy throws.
     */
    private fun downloadFile(url: String, outFile: File) {
        URL(url).openConnection().also { conn ->
            conn.connect()
            conn.getInputStream().use { input ->
                outFile.outputStream().use { output ->
                    input.copyTo(output)
                }
            }
        }
    }

    private fun md5(s: String): String {
        val md = MessageDigest.getInstance("MD5")
        val bytes = md.digest(s.toByteArray())
        // Hex-encodes the 16-byte digest as 32 lowercase characters, two per byte.
        return bytes.joinToString("") { "%02x".format(it) }
    }

    private fun isLocalFileUri(url: String): Boolean {
        // Anything starting with "/" counts as local; every string not matched here takes the
        // network download path in play().
        return url.startsWith("file://") || url.startsWith("/") || url.startsWith("content://") || url.startsWith(Environment.getExternalStorageDirectory().path)
    }

    /**
     * Null or empty sources are ignored. PLAYING pauses whatever source is passed; any other state
     * goes through play(), which resumes the same paused source or loads a new one.
     */
    fun togglePlayPause(source: String?) {
        if (!source.isNullOrEmpty()) {
            when (currentState) {
                PlayState.PLAYING -> pause()
                else -> play(source)
            }
        }
    }
}
