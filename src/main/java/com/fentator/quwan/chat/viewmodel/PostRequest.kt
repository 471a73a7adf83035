/*
 * Builds and runs a POST request inside an IO async and returns it wrapped in NetDeferred, so
 * callers await a Response<T> parsed by the configured converter.
 */
package com.fentator.quwan.chat.viewmodel

import com.drake.net.NetConfig
import com.drake.net.exception.ConvertException
import com.drake.net.exception.NetException
import com.drake.net.internal.NetDeferred
import com.drake.net.request.BodyRequest
import com.drake.net.request.Method
import com.drake.net.request.converter
import com.drake.net.request.setKType
import com.fentator.quwan.chat.network.Response

import java.util.concurrent.CancellationException

import kotlin.reflect.javaType
import kotlin.reflect.typeOf

import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.async
import kotlinx.coroutines.ensureActive

/**
 * Sends a POST request on the IO dispatcher and converts the body to [Response].
 */
@OptIn(ExperimentalStdlibApi::class)
inline fun <reified T> CoroutineScope.postRequest(
    path: String,
    tag: Any? = null,
    noinline block: (BodyRequest.() -> Unit)? = null
): Deferred<Response<T>> = NetDeferred(async(Dispatchers.IO + SupervisorJob()) {
    // Stops before any request is built if the coroutine is already cancelled.
    coroutineContext.ensureActive()
    val request = BodyRequest()
    request.setPath(path)
    request.method = Method.POST
    request.setGroup(coroutineContext[CoroutineExceptionHandler])
    request.tag(tag)
    // The caller's block runs after path, method and tag are set, so it adds params and can
    // override those values.
    block?.invoke(request)
    // The global interceptor runs after the caller's block, so it sees the caller's params.
    NetConfig.requestInterceptor?.interceptor(request)
    // Records the full Response<T> type on the request for use during conversion.
    request.okHttpRequest.setKType(typeOf<Response<T>>())
    // execute() blocks the thread, which is why the work runs on Dispatchers.IO.
    val response = request.okHttpClient.newCall(request.buildRequest()).execute()
    // Cancellation and NetException pass through unchanged; any other converter error is wrapped
    // in a ConvertException that carries the response.
    try {
        response.request.converter()
            .onConvert<Response<T>>(typeOf<Response<T>>().javaType, response) as Response<T>
    } catch (e: CancellationException) {
        throw e
    } catch (e: NetException) {
        throw e
    } catch (e: Throwable) {
        throw ConvertException(response, "An unexpected error occurred in the converter", e)
    }
})
