// Stands in for drake Net's interceptors: the hook each request passes before it is sent, retries of a
// request that failed to get through, and the log recorder.
package com.drake.net.interceptor

import com.drake.net.log.LogRecorder
import com.drake.net.request.BaseRequest
import java.io.IOException
import okhttp3.Interceptor
import okhttp3.Response

interface RequestInterceptor {
    fun interceptor(request: BaseRequest)
}

class RetryInterceptor(private val maxRetry: Int) : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        var retries = 0
        while (true) {
            try {
                return chain.proceed(chain.request())
            } catch (e: IOException) {
                if (retries++ >= maxRetry || chain.call().isCanceled()) throw e
            }
        }
    }
}

class LogRecordInterceptor(enabled: Boolean) : Interceptor {
    init {
        LogRecorder.enabled = enabled
    }

    override fun intercept(chain: Interceptor.Chain): Response =
        chain.proceed(chain.request()).also { LogRecorder.record(chain.request(), it) }
}
