/*
 * Holds one protobuf Parser given at construction and returns that same instance from every
 * parser() call.
 */
package com.fentator.quwan.chat.socket

import com.google.protobuf.MessageLite
import com.google.protobuf.Parser

class ProtoMessageImpl<T : MessageLite> : ProtoMessage<T> {
    private val parser: Parser<T>

    constructor(parser: Parser<T>) {
        this.parser = parser
    }

    override fun parser(): Parser<T> = parser
}
