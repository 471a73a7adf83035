package com.fentator.quwan.chat.network

/**
 * One uploaded file in the reply of /file/uploadbach.
 */
data class FileListBean(
    val url: String
)
