// Stands in for drake Net (com.github.liangjingkanji:Net), a coroutine HTTP client over OkHttp: its settings,
// filled by initialize and the OkHttpClient.Builder extensions of com.drake.net.okhttp.
package com.drake.net

import android.content.Context
import com.drake.net.convert.NetConverter
import com.drake.net.interceptor.RequestInterceptor
import com.drake.net.interfaces.NetErrorHandler
import okhttp3.OkHttpClient

object NetConfig {
    lateinit var app: Context
    var host = ""
    var okHttpClient = OkHttpClient()
    var debug = false
    lateinit var converter: NetConverter
    var requestInterceptor: RequestInterceptor? = null
    var errorHandler: NetErrorHandler? = null

    fun initialize(host: String = "", context: Context, config: OkHttpClient.Builder.() -> Unit = {}) {
        this.host = host
        app = context.applicationContext
        okHttpClient = OkHttpClient.Builder().apply(config).build()
    }
}
