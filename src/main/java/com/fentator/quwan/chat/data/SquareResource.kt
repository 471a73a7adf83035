package com.fentator.quwan.chat.data

/**
 * One picture or video of a post; type is the socket's resourceType.
 */
data class SquareResource(
    val type: String = "",
    val url: String = "",
    val cover: String = "",
    val realPersonPass: String = ""
)
