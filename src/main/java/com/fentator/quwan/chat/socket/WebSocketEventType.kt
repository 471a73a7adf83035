/*
 * Stages of a WebSocket connection, held in WebSocketMessage.status.
 */
package com.fentator.quwan.chat.socket

enum class WebSocketEventType {
    ON_OPEN,
    ON_CONNECTING,
    ON_FAILURE,
    ON_CLOSING,
    ON_CLOSED
}
