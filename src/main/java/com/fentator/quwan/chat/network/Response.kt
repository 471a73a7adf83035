package com.fentator.quwan.chat.network

/**
 * The envelope of every HTTP reply of the backend; code 1 means OK.
 */
data class Response<T>(
    val code: Int,
    val desc: String?,
    val data: T
) {
    fun isSuccess() = code == 1
}
