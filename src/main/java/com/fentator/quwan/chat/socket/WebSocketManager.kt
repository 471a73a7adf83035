/*
 * Keeps one OkHttp WebSocket to the chat backend and republishes its open, message, failure and
 * close callbacks as WebSocketMessage events on messageFlow. autoConnect builds a listener that
 * sets isConnected, resets the backoff and starts the heartbeat loop on open. Failure and close
 * clear isConnected and the bind-token flag and schedule attemptReconnect, which retries
 * autoConnect with doubling delays until a limit. The heartbeat loop also checks the IM SDK login
 * state and either requests a sign or logs in. disconnect turns reconnection off, and the
 * lifecycle observer reconnects when its owner starts.
 */
package com.fentator.quwan.chat.socket

import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import com.blankj.utilcode.util.LogUtils
import com.tencent.imsdk.v2.V2TIMManager
import com.fentator.quwan.chat.config.AppConfig
import com.fentator.quwan.chat.utils.ext.toTimestampInMillis
import com.fentator.quwan.chat.utils.updateForeground
import java.nio.ByteBuffer
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicInteger
import java.util.concurrent.atomic.AtomicLong
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import okhttp3.WebSocket
import okhttp3.WebSocketListener
import okio.ByteString
import okio.ByteString.Companion.toByteString

object WebSocketManager {
    private var webSocket: WebSocket? = null

    /**
     * 连接状态标志
     */
    @Volatile
    private var isConnected = false

    /**
     * Raised by each autoConnect and captured by that socket's listener, so onFailure from a
     * socket that has since been replaced (autoConnect cancels the old one) returns before
     * touching state or reconnecting.
     */
    @Volatile
    private var connectGeneration = 0

    /**
     * 最后一次接收消息的时间戳（毫秒）
     */
    private var lastReceiveTime = 0L
    /**
     * Replaced only after cancelling the previous job, in startHeartbeat, and cleared by
     * stopHeartbeat.
     */
    private var heartbeatJob: Job? = null
    private var reconnectJob: Job? = null
    /**
     * Turned off by disconnect or after MAX_RECONNECT_ATTEMPTS failed tries; only reconnect()
     * turns it back on.
     */
    private val shouldReconnect = AtomicBoolean(true)
    private val reconnectAttempts = AtomicInteger(0)
    /**
     * Doubles after each reconnect attempt up to the cap: 6000, 12000, 24000, 48000, then 60000
     * ms; onOpen resets it to 6000.
     */
    private val currentReconnectInterval = AtomicLong(RECONNECT_INTERVAL)
    /**
     * pingInterval makes OkHttp send its own ping frames every 30000 ms, apart from the
     * sendHeartbeat calls in startHeartbeat.
     */
    private val client: OkHttpClient by lazy {
        OkHttpClient.Builder().pingInterval(
            HEARTBEAT_INTERVAL, java.util.concurrent.TimeUnit.MILLISECONDS
        ).retryOnConnectionFailure(true)
            .build()
    }
    const val WEB_SOCKET_URL_RELEASE = "ws://chat-release.example/websocket/android/v2/100/"
    const val WEB_SOCKET_URL_TEST = "ws://chat-test.example/websocket"

    val WEB_SOCKET_URL: String
        get() {
            return System.getProperty("backend.url")?.replaceFirst("http", "ws")?.plus("/websocket/android/v2/100/") ?: WEB_SOCKET_URL_RELEASE
        }

    /**
     * Cleared on failure, closing, close and disconnect; only callers of updateBindToken set it to
     * true.
     */
    private val _isBindToken = MutableStateFlow(false)
    val isBindToken = _isBindToken.asStateFlow()

    // 事件流（可观察）
    private val _messageFlow = MutableSharedFlow<WebSocketMessage>()
    val messageFlow = _messageFlow.asSharedFlow()

    /**
     * Only attached to mainScope; the reconnect and heartbeat jobs run in their own scopes without
     * it.
     */
    private val exceptionHandler = object : AbstractCoroutineContextElement(CoroutineExceptionHandler.Key),
        CoroutineExceptionHandler {
        override fun handleException(
            context: CoroutineContext, exception: Throwable
        ) { // 你可以在这里处理异常
            LogUtils.e("socket Coroutine Exception: $exception")
        }
    }

    /**
     * SupervisorJob keeps one failed emit coroutine from cancelling the others.
     */
    val mainScope =
        CoroutineScope(SupervisorJob() + Dispatchers.IO + exceptionHandler)

    fun updateBindToken(isBindToken: Boolean) {
        _isBindToken.value = isBindToken
    }

    fun isConnect(): Boolean {
        return isConnected
    }

    /**
     * Returns at once while connected, so repeated calls from the lifecycle observer or the
     * reconnect loop do not open a second socket.
     */
    fun autoConnect() {
        if (isConnected) return
        webSocket?.cancel()
        val generation = ++connectGeneration
        val request = Request.Builder().url(WEB_SOCKET_URL).build()

        webSocket = client.newWebSocket(
            request, object : WebSocketListener() {
                // A successful open resets the backoff and starts a fresh heartbeat job, which
                // cancels any earlier one.
                override fun onOpen(webSocket: WebSocket, response: Response) {
                    LogUtils.d("socket: onOpen msg:${response.message}")
                    isConnected = true
                    reconnectAttempts.set(0)
                    currentReconnectInterval.set(RECONNECT_INTERVAL)

                    startHeartbeat()

                    mainScope.launch {
                        _messageFlow.emit(WebSocketMessage(WebSocketEventType.ON_OPEN))
                    }
                }


                // Any text frame counts as proof of a live link and is forwarded as ON_CONNECTING
                // with the text.
                override fun onMessage(webSocket: WebSocket, text: String) {
                    isConnected = true
                    lastReceiveTime = System.currentTimeMillis()

                    LogUtils.i("socket: onMessage String $text")
                    mainScope.launch {
                        _messageFlow.emit(
                            WebSocketMessage(
                                WebSocketEventType.ON_CONNECTING, text = text
                            )
                        )
                    }
                }

                // Every binary frame triggers sendAutoLoginByToken before parsing; reqCode 0 keeps
                // isConnected true, 1 clears it, and other codes are only logged, while the whole
                // frame is still emitted.
                override fun onMessage(webSocket: WebSocket, bytes: ByteString) {
                    lastReceiveTime = System.currentTimeMillis()
                    sendAutoLoginByToken()
                    LogUtils.i("socket: onMessage 收到内容长度: ${bytes.responseContent().size}")
                    bytes.responseContent { reqCode, byte ->
                        val responseStr = String(byte)
                        LogUtils.i("socket: onMessage \nreqCode: $reqCode \nByte的内容: $responseStr")


                        when (reqCode) {
                            0 -> {
                                LogUtils.i("socket: onMessage 心跳响应")
                                // 收到消息，重置WebSocket连接状态
                                isConnected = true
                            }

                            1 -> {
                                isConnected = false
                                LogUtils.e("socket: onMessage ByteString 关闭连接")
                            }
                        }
                    }

                    mainScope.launch {
                        _messageFlow.emit(
                            WebSocketMessage(
                                WebSocketEventType.ON_CONNECTING, byteString = bytes
                            )
                        )
                    }
                }

                override fun onFailure(
                    webSocket: WebSocket, t: Throwable, response: Response?
                ) {
                    // The 404 is only a log placeholder when no HTTP response exists.
                    LogUtils.d("socket: onFailure 错误码:${response?.code ?: 404} || 原因:${t.message} ")
                    if (generation != connectGeneration) return
                    isConnected = false
                    attemptReconnect()
                    updateBindToken(false)

                    mainScope.launch {
                        _messageFlow.emit(
                            WebSocketMessage(
                                WebSocketEventType.ON_FAILURE, throwable = t
                            )
                        )
                    }
                }

                // Closing does not reconnect here; onClosed decides that from shouldReconnect.
                override fun onClosing(webSocket: WebSocket, code: Int, reason: String) {
                    LogUtils.d("socket: onClosing 错误码:${code} || 原因:${reason} ")
                    isConnected = false
                    updateBindToken(false)
                    mainScope.launch {
                        _messageFlow.emit(
                            WebSocketMessage(
                                WebSocketEventType.ON_CLOSING, code = code, reason = reason
                            )
                        )
                    }

                }

                override fun onClosed(webSocket: WebSocket, code: Int, reason: String) {
                    LogUtils.d("socket: onClosed 错误码:${code} || 原因:${reason} ")
                    isConnected = false
                    updateBindToken(false)
                    if (shouldReconnect.get()) attemptReconnect()
                    mainScope.launch {
                        _messageFlow.emit(
                            WebSocketMessage(
                                WebSocketEventType.ON_CLOSED, code = code, reason = reason
                            )
                        )
                    }
                }
            })
    }

    // 手动重连方法

    fun reconnect() {
        // Does nothing while connected; it resets the attempt count but keeps the current
        // interval, so the first delay may already be up to 60000 ms.
        if (!isConnected) {
            LogUtils.d("socket: reconnect 主动重连")
            shouldReconnect.set(true)
            reconnectAttempts.set(0)
            attemptReconnect()
        }
    }

    /**
     * shouldReconnect is cleared first so the onClosed that follows the close frame does not
     * schedule a reconnect; isConnected is left for onClosing/onClosed to clear.
     */
    fun disconnect() {
        shouldReconnect.set(false)
        webSocket?.close(1000, "主动关闭连接")
        webSocket = null
        stopHeartbeat()
        reconnectJob?.cancel()
        updateBindToken(false)
    }

    /**
     * autoConnect only starts an asynchronous connect, so success is usually seen on a later pass,
     * when autoConnect returns early and the loop breaks. A failure of the new socket calls this
     * method again, which cancels the running loop, but reconnectAttempts carries over, so the
     * limit counts across loops.
     */
    private fun attemptReconnect() {
        reconnectJob?.cancel()
        reconnectJob = CoroutineScope(Dispatchers.IO).launch {
            while (shouldReconnect.get() && reconnectAttempts.get() < MAX_RECONNECT_ATTEMPTS) {
                val interval = currentReconnectInterval.get()
                delay(interval)
                autoConnect()
                reconnectAttempts.incrementAndGet()
                currentReconnectInterval.updateAndGet { minOf(it * 2, MAX_RECONNECT_INTERVAL) }
                if (isConnected) break
            }
            // After five attempts, automatic retries stay off until reconnect() is called.
            if (reconnectAttempts.get() >= MAX_RECONNECT_ATTEMPTS) shouldReconnect.set(false)
        }
    }

    /**
     * Sends one heartbeat at once, then each cycle runs the IM login checks, waits 30000 ms, stops
     * if the socket is down, and sends the next heartbeat with a 200 ms gap.
     */
    private fun startHeartbeat() {
        heartbeatJob?.cancel()
        heartbeatJob = CoroutineScope(Dispatchers.IO).launch {
            // 确保WebSocket已连接后才启动协程
            if (!isConnected) return@launch
            // 首次立刻发送心跳
            sendHeartbeat()
            delay(200)
            while (true) {
                sendAutoLoginByToken()
                // With isKickedIm set, no branch requests a sign or logs in. When logged in, an
                // empty sign or one past imSignExpDate is renewed; otherwise login() is called
                // again each cycle.
                if (V2TIMManager.getInstance().loginStatus == V2TIMManager.V2TIM_STATUS_LOGOUT) {
                    if (!AppConfig.isKickedIm) {
                        // with no sign, login() can't sign in: ask for one, whose reply signs in
                        if (AppConfig.imSign.isEmpty()) sendRequestV2TIMSign() else V2TIMHelper.login()
                    }
                } else if (AppConfig.imSign.isEmpty() || System.currentTimeMillis() >= AppConfig.imSignExpDate.toTimestampInMillis()) {
                    if (!AppConfig.isKickedIm) {
                        sendRequestV2TIMSign()
                    }
                } else if (!AppConfig.isKickedIm) {
                    V2TIMHelper.login()
                }
                delay(HEARTBEAT_INTERVAL)
                // Once the loop ends here, the heartbeat only restarts on the next onOpen.
                if (!isConnected) break
                sendHeartbeat()
                delay(200)
            }
        }
    }

    private fun stopHeartbeat() {
        heartbeatJob?.cancel()
        heartbeatJob = null
    }

    /**
     * With no socket, nothing is sent, and the Boolean that send returns is ignored.
     */
    fun sendMessage(message: String) {
        webSocket?.send(message)
    }

    fun sendMessage(bytes: ByteString) {
        webSocket?.send(bytes)
    }

    fun sendMessage(byteBuffer: ByteBuffer) {
        sendMessage(byteBuffer.toByteString())
    }

    /**
     * onStop only marks the app as background and leaves the socket open.
     */
    val mLifecycle by lazy {
        object : DefaultLifecycleObserver {
            override fun onStart(owner: LifecycleOwner) {
                super.onStart(owner)
                WebSocketManager.autoConnect()
                updateForeground(true)

            }

            override fun onStop(owner: LifecycleOwner) {
                super.onStop(owner)
                updateForeground(false)
            }
        }
    }

    /**
     * With these values, five attempts wait 6000, 12000, 24000, 48000 and 60000 ms, about 150 s in
     * all.
     */
    private const val MAX_RECONNECT_INTERVAL = 60000L
    private const val RECONNECT_INTERVAL = 6000L
    private const val HEARTBEAT_INTERVAL = 30000L
    private const val MAX_RECONNECT_ATTEMPTS = 5
}
