/*
 * Labels a packet's direction; each constant carries its text form, "Req" or "Resp".
 */
package com.fentator.quwan.chat.socket

/**
 * 数据包方向：请求或响应
 */
enum class DataType(var type: String) {
    REQ("Req"),
    RESP("Resp")
}
