/*
 * Describes a quoted message; every field defaults to empty or zero, so no-argument construction
 * works.
 */
package com.fentator.quwan.chat.data

open class MessageQuote(
    var messageAbstract: String = "",
    var messageID: String = "",
    var messageSender: String = "",
    var messageSequence: Long = 0,
    var messageTime: Int = 0,
    var messageType: Int = 0,
    var version: Int = 0
)
