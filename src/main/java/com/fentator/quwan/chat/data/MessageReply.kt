/*
 * Adds a nullable root message ID, null by default, to the quote fields.
 */
package com.fentator.quwan.chat.data

open class MessageReply : MessageQuote() {
    var messageRootID: String? = null
}
