/*
 * Frames and unframes a binary message format and relays WebSocket events to UI and ViewModel
 * code. A frame has a 14-byte header: request code, a length equal to payload size plus 2, a
 * command byte, a sub-command byte and a version int, followed by the payload. The builders always
 * write command 0x65, sub-command 0x01 and version 1, and the parsers strip the header to return
 * only the payload. The request code comes from the digits after the last underscore in a
 * message's class name. Every observer collects WebSocketManager.messageFlow in some scope and
 * turns each event into a status plus optional bytes.
 */
package com.fentator.quwan.chat.socket

import android.util.Base64
import androidx.activity.ComponentActivity
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModel
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.launch
import okio.ByteString
import okio.ByteString.Companion.encodeUtf8
import java.nio.ByteBuffer

/**
 * Reads a 10-byte header with no request code from the buffer's current position and advances that
 * position. Returns null for a null buffer, fewer than 10 bytes, a length under 2, or too few
 * remaining bytes.
 */
fun ByteBuffer?.responseContentOld(): ByteArray? {
    this ?: return null
    if (this.remaining() < 10) return null
    val backLen = this.getInt()
    val command = this.get()
    val subCommand = this.get()
    val version = this.getInt()
    // For example, backLen 7 needs at least 5 bytes after the header and yields a 5-byte payload.
    if (backLen < 2 || this.remaining() < backLen - 2) return null
    val data = ByteArray(backLen - 2)
    this.get(data)
    return data
}

/**
 *  get content and code
 *  data struct:
 *
 *  byte0-3: reqCode as a int32
 *  byte4-7: responseLength as a int32, content length in byte plus 2
 *  byte8-8: commandId as a fixed1
 *  byte9-9: commandLevel as a fixed1
 *  byte10-13: version as a int 32
 */
fun ByteString.responseContent(content: ((Int, ByteArray) -> Unit)? = null): ByteArray {
    // Each field is checked before it is read, so a truncated frame returns an empty array instead
    // of throwing BufferUnderflowException. The callback fires only on success, with the request
    // code and the payload.
    val buffer = ByteBuffer.wrap(this.toByteArray())
    if (buffer.remaining() < 4) return ByteArray(0)
    val reqCode = buffer.getInt()
    if (buffer.remaining() < 4) return ByteArray(0)
    val backLen = buffer.getInt()
    if (buffer.remaining() < 1) return ByteArray(0)
    val command = buffer.get()
    if (buffer.remaining() < 1) return ByteArray(0)
    val subCommand = buffer.get()
    if (buffer.remaining() < 4) return ByteArray(0)
    val version = buffer.getInt()
    // Any bytes beyond backLen - 2 are ignored.
    if (backLen < 2 || buffer.remaining() < backLen - 2) return ByteArray(0)
    val data = ByteArray(backLen - 2)
    buffer.get(data)
    content?.invoke(reqCode, data)
    return data
}

@JvmName("responseContentOf")
fun responseContent(bytes: ByteString, content: ((Int, ByteArray) -> Unit)? = null) = bytes.responseContent(content)

/**
 *  add reqCode and Protocol head
 *
 */
fun ByteArray?.buildByteBuffer(reqCode: Int = 0): ByteBuffer? {
    this ?: return null
    val content = this
    // A 3-byte content gives a 17-byte buffer whose length field holds 5.
    val buffer = ByteBuffer.allocate(14 + content.size)
    buffer.putInt(reqCode)
    buffer.putInt(2 + content.size)       //协议头
    buffer.put(0x65)
    buffer.put(0x01)
    buffer.putInt(0x01)
    buffer.put(content)
    // flip sets position 0 and limit 17, so the caller reads the whole frame from the start.
    buffer.flip()
    return buffer
}

@JvmName("buildByteBufferOf")
fun buildByteBuffer(mabuf: ByteArray?, reqCode: Int = 0) = mabuf.buildByteBuffer(reqCode)

/**
 * Uses the same framing as buildByteBuffer but returns a fresh array of 14 + content size bytes.
 */
fun ByteArray?.buildFullByteArray(reqCode: Int = 0): ByteArray? {
    this ?: return null
    val content = this
    val buffer = ByteBuffer.allocate(14 + content.size)
    buffer.putInt(reqCode)
    buffer.putInt(2 + content.size)       //协议头
    buffer.put(0x65)
    buffer.put(0x01)
    buffer.putInt(0x01)
    buffer.put(content)
    buffer.flip()
    val fullArray = ByteArray(buffer.remaining())
    buffer.get(fullArray)
    return fullArray
}

/**
 *  Create ByteBuffer without reqCode and Protocol head
 */
fun ByteArray?.toByteBuffer(): ByteBuffer? {
    this ?: return null
    val content = this
    // wrap shares the array, so later changes to it show through the buffer.
    val body: ByteBuffer = ByteBuffer.wrap(content)
    return body
}

fun Any?.getReqCode(): Int {
    this ?: return 0
    // A class named Req_1001 yields 1001. A name whose text after the last underscore is not a
    // number yields 0, as does null.
    val className = this::class.java.simpleName
    return try {
        className.substringAfterLast("_").toInt()
    } catch (e: NumberFormatException) {
        0
    }
}

@JvmName("getReqCodeOf")
fun getReqCode(message: Any?) = message.getReqCode()

val Any?.reqCode: Int
    @JvmName("reqCodeValue") get() = getReqCode()

fun Any?.reqCode() = getReqCode()

fun ByteArray.toBase64String(): String {
    // Base64.DEFAULT breaks long output into lines, and decoding with the same flag accepts those
    // breaks.
    return Base64.encodeToString(this, Base64.DEFAULT)
}

fun String.fromBase64ToByteArray(): ByteArray {
    return Base64.decode(this, Base64.DEFAULT)
}

suspend fun observeWebSocket(
    onMessageReceived: (WebSocketEventType, ByteString?) -> Unit
) {
    // Suspends as long as the flow emits. Non-empty binary data takes priority, otherwise
    // non-empty text is sent as UTF-8 bytes, and with neither the callback gets null.
    WebSocketManager.messageFlow.collect { event ->
        val data = event.byteString?.takeIf { it.size > 0 }
            ?: event.text.takeIf { it.isNotEmpty() }?.encodeUtf8()

        onMessageReceived(event.status, data)
    }
}

fun ComponentActivity.observeWebSocket(
    onMessageReceived: (WebSocketEventType, ByteString?) -> Unit
) {
    // 启动协程收集WebSocket消息
    lifecycleScope.launch {
        WebSocketManager.messageFlow.collect { event ->
            val data = event.byteString?.takeIf { it.size > 0 }
                ?: event.text.takeIf { it.isNotEmpty() }?.encodeUtf8()

            onMessageReceived(event.status, data)
        }
    }
}

@JvmName("observeWebSocketOf")
fun observeWebSocket(activity: ComponentActivity, onMessageReceived: (WebSocketEventType, ByteString?) -> Unit) =
    activity.observeWebSocket(onMessageReceived)

fun Fragment.observeWebSocket(
    onMessageReceived: (WebSocketEventType, ByteString?) -> Unit
) {
    // 在Fragment的viewLifecycleOwner中观察Flow
    viewLifecycleOwner.lifecycleScope.launch {
        WebSocketManager.messageFlow.collect { event ->
            val data = event.byteString?.takeIf { it.size > 0 }
                ?: event.text.takeIf { it.isNotEmpty() }?.encodeUtf8()

            onMessageReceived(event.status, data)
        }
    }
}

fun ViewModel.observeWebSocket(
    onMessageReceived: (WebSocketEventType, ByteString?) -> Unit
) {
    // Keeps collecting until the ViewModel is cleared.
    viewModelScope.launch {
        WebSocketManager.messageFlow.collect { event ->
            val data = event.byteString?.takeIf { it.size > 0 }
                ?: event.text.takeIf { it.isNotEmpty() }?.encodeUtf8()

            onMessageReceived(event.status, data)
        }
    }
}

@Composable
fun ObserveWebSocket(
    onMessageReceived: (WebSocketEventType, ByteString?) -> Unit
) {
    val messageFlow = WebSocketManager.messageFlow

    // The Unit key starts collection once when the composable enters and cancels it when it
    // leaves. The callback captured at that first launch stays in use for every event.
    LaunchedEffect(Unit) {
        messageFlow.collect { event ->
            val data = event.byteString?.takeIf { it.size > 0 }
                ?: event.text.takeIf { it.isNotEmpty() }?.encodeUtf8()

            onMessageReceived(event.status, data)
        }
    }
}
