/*
 * Cloud custom data that pairs message feature settings with an optional quoted message.
 */
package com.fentator.quwan.chat.data

data class CloudCustomBean(
    val messageFeature: MessageFeature = MessageFeature(),
    val messageReply: MessageQuote?
)
