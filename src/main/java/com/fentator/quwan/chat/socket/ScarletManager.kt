/*
 * Singleton that, on first access, starts a heartbeat coroutine and enqueues a periodic
 * WorkManager job, and exposes connection state and a flow of incoming byte arrays. Every 30
 * seconds the heartbeat loop builds an empty heartbeat request, frames it with buildFullByteArray
 * and passes it to sendByteArrayMessage, until stopHeartbeat cancels it. observeMessages collects
 * messageFlow, records lastReceiveTime and then calls the caller's callback.
 */
package com.fentator.quwan.chat.socket

import android.content.Context
import androidx.work.Constraints
import androidx.work.ExistingPeriodicWorkPolicy
import androidx.work.NetworkType
import androidx.work.PeriodicWorkRequestBuilder
import androidx.work.WorkManager
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.Utils
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor

object ScarletManager {
    const val TYPE: Byte = 1
    const val KEY: Byte = 101
    const val MSG_HEAD_SIZE_NEW = 14
    const val WS_HOST = "ws://chat.example/websocket"
    const val SERVER_ID: Int = 1

    private const val HEARTBEAT_INTERVAL = 30000L // 30秒发送一次心跳
    const val WORKER_NAME = "web_socket_worker_funny_play"

    private var heartbeatJob: Job? = null
    private val _isConnected = MutableStateFlow(false)
    val isConnected: StateFlow<Boolean> = _isConnected.asStateFlow()

    /**
     * With replay = 1, each new collector first gets the most recently emitted array, if there is
     * one.
     */
    private val _messageFlow = MutableSharedFlow<ByteArray>(replay = 1)
    val messageFlow: SharedFlow<ByteArray> = _messageFlow.asSharedFlow()

    /**
     * Epoch milliseconds when observeMessages last got a message. It stays 0 until the first one
     * arrives.
     */
    var lastReceiveTime: Long = 0L

    private val okHttpClient by lazy {
        OkHttpClient.Builder()
            .addInterceptor(
                HttpLoggingInterceptor().apply {
                    level = HttpLoggingInterceptor.Level.BODY
                }
            )
            .build()
    }

    /**
     * Runs once, the first time the object is touched, so reading any member starts both the
     * heartbeat and the worker.
     */
    init {
        startHeartbeat()
        val context = Utils.getApp()
        startWorkManager(context)
    }

    fun startWorkManager(context: Context) {
        val workRequest = PeriodicWorkRequestBuilder<WebSocketWorker>(15, TimeUnit.MINUTES) // WorkManager 最小间隔15分钟
            .setConstraints(
                Constraints.Builder()
                    .setRequiredNetworkType(NetworkType.CONNECTED)
                    .build()
            )
            .build()

        // The unique name with KEEP means repeated calls leave an already enqueued job in place
        // instead of replacing it.
        WorkManager.getInstance(context).enqueueUniquePeriodicWork(
            WORKER_NAME,
            ExistingPeriodicWorkPolicy.KEEP, // 若任务已存在则保持原有任务
            workRequest
        )
    }

    fun startHeartbeat() {
        if (heartbeatJob?.isActive == true) return // 防止重复启动

        // The loop runs in a new scope that no lifecycle owns, so only stopHeartbeat ends it.
        heartbeatJob = CoroutineScope(Dispatchers.IO).launch {
            while (isActive) {
                val heartbeatMsg = UserMessage.HeartbeatConnectReq_0.newBuilder().build()
                val fullBytes = buildFullByteArray(heartbeatMsg.toByteArray(), 0) ?: continue
                sendByteArrayMessage(fullBytes)
                delay(HEARTBEAT_INTERVAL) // 每30秒发送一次心跳
            }
        }
    }

    fun stopHeartbeat() {
        heartbeatJob?.cancel()
        // Clearing the reference lets the guard in startHeartbeat launch a fresh loop later.
        heartbeatJob = null
    }

    fun sendByteArrayMessage(byteArray: ByteArray) {
        CoroutineScope(Dispatchers.IO).launch {
            LogUtils.d("socket: (send) ${String(byteArray)}")
        }
    }

    /**
     * Each call starts its own collector on the IO dispatcher. lastReceiveTime is set before the
     * callback runs, so the callback sees the updated time.
     */
    fun observeMessages(onMessageReceived: (ByteArray) -> Unit) {
        CoroutineScope(Dispatchers.IO).launch {
            messageFlow.collect { message ->
                LogUtils.d("socket: (receive) $message")
                lastReceiveTime = System.currentTimeMillis()
                onMessageReceived(message)
            }
        }
    }

}
