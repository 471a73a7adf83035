/*
 * Holds per-message feature values; needTyping and version both default to 1.
 */
package com.fentator.quwan.chat.data

data class MessageFeature(
    val needTyping: Int = 1,
    val version: Int = 1
)
