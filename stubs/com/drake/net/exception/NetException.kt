// Stands in for drake Net's exceptions: a failed request, and a reply that could not be converted.
package com.drake.net.exception

import okhttp3.Response

open class NetException(
    val response: Response?,
    message: String? = null,
    cause: Throwable? = null
) : Exception(message, cause)

class ConvertException(
    response: Response,
    message: String? = null,
    cause: Throwable? = null
) : NetException(response, message, cause)
