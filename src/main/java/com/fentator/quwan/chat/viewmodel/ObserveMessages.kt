/*
 * Routes every message from the shared websocket flow to the callback.
 */
package com.fentator.quwan.chat.viewmodel

import com.fentator.quwan.chat.socket.WebSocketEventType
import com.fentator.quwan.chat.socket.WebSocketManager
import com.fentator.quwan.chat.socket.WebSocketMessage
import okio.ByteString

/**
 * @description websocket的消息流入口。消息会在这里分发类型
 */
suspend fun observeMessages(onMessageReceived: (WebSocketEventType, ByteString?) -> Unit): Nothing {
    // The Nothing return type means this never returns normally; it ends only by cancellation or
    // an exception.
    WebSocketManager.messageFlow.collect(MessageCollector<WebSocketMessage>(onMessageReceived))
}
