/*
 * Turns each websocket message into its status plus an optional byte payload for the callback.
 */
package com.fentator.quwan.chat.viewmodel

import com.fentator.quwan.chat.socket.WebSocketEventType
import com.fentator.quwan.chat.socket.WebSocketMessage
import kotlinx.coroutines.flow.FlowCollector
import okio.ByteString
import okio.ByteString.Companion.encodeUtf8

class MessageCollector<T>(private val onMessageReceived: (WebSocketEventType, ByteString?) -> Unit) :
    FlowCollector<WebSocketMessage> {
    override suspend fun emit(value: WebSocketMessage) {
        // Non-empty binary data wins; otherwise non-empty text is sent as UTF-8 bytes, and a
        // message with neither arrives as null.
        val byteString = if (value.byteString?.size ?: 0 > 0) value.byteString
        else if (value.text.length > 0) value.text.encodeUtf8()
        else null
        onMessageReceived.invoke(value.status, byteString)
    }
}
