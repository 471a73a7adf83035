/*
 * Decodes a byte array into a protobuf message of type T using the parser that a ProtoMessage
 * supplies.
 */
package com.fentator.quwan.chat.socket

import com.google.protobuf.MessageLite

inline fun <reified T : MessageLite> ByteArray.parseProto(protoMessage: ProtoMessage<T>): T {
    return protoMessage.parser().parseFrom(this)
}

/**
 * The extension above and this overload both compile to a static method taking a ByteArray and a
 * ProtoMessage, so JvmName keeps their JVM signatures from clashing.
 */
@JvmName("parseProtoOf")
inline fun <reified T : MessageLite> parseProto(data: ByteArray, protoMessage: ProtoMessage<T>): T = data.parseProto(protoMessage)
