/*
 * Holds a connection status, an optional binary or text payload, and close or failure details. It
 * defaults to ON_CLOSED.
 */
package com.fentator.quwan.chat.socket

import okio.ByteString

data class WebSocketMessage(
    var status :WebSocketEventType = WebSocketEventType.ON_CLOSED,
    var byteString: ByteString? = null,
    var text: String = "",
    val throwable: Throwable? = null,
    val code: Int? = null,
    val reason: String? = null
)
