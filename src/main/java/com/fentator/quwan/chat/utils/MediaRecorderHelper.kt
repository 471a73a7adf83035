/*
 * Records microphone audio into one cache file and reports progress through three caller
 * callbacks. Once the permission callback reports granted, startRecording configures the recorder
 * and launches two coroutines in the caller's scope: one counts seconds, the other samples
 * loudness every 100 ms. Both loops run while the shared isRecording flag is set. stopRecording
 * clears that flag, cancels the jobs and reports the outcome. release frees the recorder and also
 * runs when an owning activity is destroyed.
 */
package com.fentator.quwan.chat.utils

import android.content.Context
import android.media.MediaRecorder
import android.os.Build
import androidx.activity.ComponentActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import java.io.File
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

// 錄音與波形工具類
class MediaRecorderHelper(
    private val context: Context,
    private val onTimeChanged: (Long) -> Unit,
    private val onAmplitudeChanged: (Int) -> Unit,
    private val onRecordingFinished: (File?, Long, String?) -> Unit // 使用可空的 File?
) {
    private var mediaRecorder: MediaRecorder? = null
    /**
     * The name is fixed at construction, so every recording by this instance reuses this path and
     * startRecording replaces the previous content.
     */
    private val audioFile = File(context.cacheDir, "temp_record_${System.currentTimeMillis()}.m4a")
    private var isRecording = false
    private var recordJob: Job? = null
    private var amplitudeJob: Job? = null
    var time = 0L

    init {
        // 利用 LifecycleEventObserver 監聽生命週期，頁面銷毀時釋放錄音器
        if (context is ComponentActivity) {
            // Registered only when the context is a ComponentActivity; with any other context,
            // release must be called by the owner.
            context.lifecycle.addObserver(LifecycleEventObserver { _, event ->
                if (event == Lifecycle.Event.ON_DESTROY) {
                    release()
                }
            })
        }
    }

    fun startRecording(scope: CoroutineScope) {
        context.requestRecordAudio { granted ->
            if (granted) {
                // A second start while recording does nothing, so the timers are never doubled.
                if (isRecording) return@requestRecordAudio
                isRecording = true

                if (audioFile.exists()) audioFile.delete()
                audioFile.createNewFile()

                // stopRecording only resets the recorder, so it is rebuilt here only after release
                // has set it to null.
                if (mediaRecorder == null) {
                    mediaRecorder = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                        MediaRecorder(context)
                    } else {
                        @Suppress("DEPRECATION") MediaRecorder()
                    }
                }

                try {
                    mediaRecorder?.apply {
                        setAudioSource(MediaRecorder.AudioSource.MIC)
                        setOutputFormat(MediaRecorder.OutputFormat.MPEG_4)
                        setAudioEncoder(MediaRecorder.AudioEncoder.HE_AAC)
                        setAudioChannels(2)                     // 雙聲道 (立體聲)
                        setAudioSamplingRate(48000)            // 取樣率 48kHz
                        setAudioEncodingBitRate(192000)        // 位元率 192kbps
                        setOutputFile(audioFile.absolutePath)
                        prepare()
                        start()
                    }
                } catch (e: Exception) {
                    // If any setup step throws, the recorder is reset and the flag is cleared so a
                    // later start can retry; no finished callback is sent for this attempt.
                    mediaRecorder?.reset()
                    isRecording = false
                    return@requestRecordAudio
                }

                time = 0L
                // Ticks once per second; on the 60th tick time reaches 60 and stopRecording
                // delivers the file.
                recordJob = scope.launch {
                    while (isRecording) {
                        delay(1000)
                        time++
                        onTimeChanged(time)
                        // 最長錄音 60 秒，到時自動停止
                        if (time >= 60) {
                            stopRecording()
                            break
                        }
                    }
                }
                amplitudeJob = scope.launch {
                    while (isRecording) {
                        val raw = mediaRecorder?.maxAmplitude ?: 0
                        // Scales the peak to 0..100, then multiplies by 5 and clamps again: raw
                        // 3276 gives 9 and is reported as 45, while raw 6554 gives 20 and already
                        // reaches 100.
                        val normalized = (raw / 32767.0f * 100).toInt().coerceIn(0, 100)
                        onAmplitudeChanged((normalized * 5).coerceIn(0, 100))
                        delay(100)
                    }
                }
            }
        }
    }

    fun stopRecording(cancel: Boolean = false) {
        // The guard keeps the recording from being reported twice, for example by the timer's own
        // call at 60 seconds and a later user call.
        if (!isRecording) return
        isRecording = false

        recordJob?.cancel()
        recordJob = null
        amplitudeJob?.cancel()
        amplitudeJob = null

        try {
            // Any throwable from stop is ignored so reset and the result callback still run.
            mediaRecorder?.stop()
        } catch (e: Throwable) {}
        mediaRecorder?.reset()

        // 處理業務錯誤 (如：錄音時長太短、使用者取消)
        if (time < 2 || cancel) {
            // A recording shorter than two ticks, or any cancelled one, is deleted and reported
            // with a null file and a message; time 1 without cancel gives the too-short message.
            audioFile.delete()
            onRecordingFinished(null, time, if (cancel) "已取消錄音" else "錄音時長太短了")
        } else {
            onRecordingFinished(audioFile, time, null)
        }
        // The amplitude and time are cleared only after onRecordingFinished has received the final
        // duration.
        onAmplitudeChanged(0)
        time = 0L
    }

    fun release() {
        try {
            // The field is set to null only if release does not throw.
            mediaRecorder?.release()
            mediaRecorder = null
        } catch (e: Throwable) {}
    }
}
