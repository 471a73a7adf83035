/*
 * Contract for any source of a protobuf Parser for message type T; parseProto decodes bytes
 * through it.
 */
package com.fentator.quwan.chat.socket

import com.google.protobuf.MessageLite
import com.google.protobuf.Parser

interface ProtoMessage<T : MessageLite> {
    fun parser()  : Parser<T>
}
