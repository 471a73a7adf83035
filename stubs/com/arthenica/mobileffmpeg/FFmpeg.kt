// Stands in for mobile-ffmpeg's FFmpeg, an encoder: this plain stand-in runs a command by copying its input
// (-i) to its output (the last argument) unchanged, and reports the input's length as processed.
package com.arthenica.mobileffmpeg

import android.media.MediaMetadataRetriever
import android.os.Handler
import android.os.Looper
import java.io.File
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.Executors
import java.util.concurrent.Future
import java.util.concurrent.atomic.AtomicLong

object FFmpeg {
    private val ids = AtomicLong()
    private val running = ConcurrentHashMap<Long, Future<*>>()
    private val worker = Executors.newCachedThreadPool()

    fun execute(command: String): Int = try {
        // Only the first -i is read, and every other option is ignored, whereas mobile-ffmpeg runs
        // the whole command.
        val args = Regex("\"([^\"]*)\"|(\\S+)").findAll(command).map { it.groupValues[1].ifEmpty { it.value } }.toList()
        val input = args[args.indexOf("-i") + 1]
        File(input).copyTo(File(args.last()), overwrite = true)
        Config.statisticsCallback?.apply(Statistics(durationMs(input)))
        Config.lastCommandOutput = ""
        Config.RETURN_CODE_SUCCESS
    } catch (e: Exception) {
        Config.lastCommandOutput = e.toString()
        1
    }

    fun executeAsync(command: String, callback: ExecuteCallback): Long {
        val id = ids.incrementAndGet()
        running[id] = worker.submit {
            val rc = execute(command)
            if (running.remove(id) != null) Handler(Looper.getMainLooper()).post { callback.apply(id, rc) }
        }
        return id
    }

    fun cancel(executionId: Long) {
        running.remove(executionId)?.cancel(true)
    }

    private fun durationMs(path: String): Int = MediaMetadataRetriever().run {
        try {
            setDataSource(path)
            extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)?.toIntOrNull() ?: 0
        } catch (e: Exception) {
            0
        } finally {
            release()
        }
    }
}

fun interface ExecuteCallback {
    fun apply(executionId: Long, returnCode: Int)
}
