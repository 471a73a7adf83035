/*
 * Immutable payload whose businessID defaults to TUIRecover, while every other field defaults to
 * empty.
 */
package com.fentator.quwan.chat.data

data class DynamicElem(
    val businessID: String = "TUIRecover",
    val coverImage: String = "",
    val dynamicContent: String = "",
    val recoverTitle: String = "",
    val videoURL: String = ""
)
