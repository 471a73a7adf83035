// Stands in for drake Net's requests: a request is built on an OkHttp Request.Builder, sent with
// NetConfig.okHttpClient, and its reply converted by NetConfig.converter or written to a download file.
package com.drake.net.request

import com.drake.net.NetConfig
import com.drake.net.component.Progress
import com.drake.net.convert.NetConverter
import com.drake.net.exception.NetException
import com.drake.net.interfaces.ProgressListener
import java.io.File
import java.lang.reflect.Type
import kotlin.reflect.KType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import okio.buffer
import okio.sink

enum class Method { GET, POST }

/**
 * This always gives NetConfig.converter, whereas Net first looks for a converter set on the
 * request itself.
 */
fun Request.converter(): NetConverter = NetConfig.converter

fun Request.Builder.setKType(type: KType): Request.Builder = tag(KType::class.java, type)

open class BaseRequest {
    var method = Method.GET
    val okHttpRequest = Request.Builder()
    var okHttpClient: OkHttpClient = NetConfig.okHttpClient
    private var group: Any? = null
    var downloadFileName: String? = null
    var downloadDir: File? = null
    private val downloadListeners = mutableListOf<ProgressListener>()
    private var path = ""
    protected val url get() = if (path.contains("://")) path else NetConfig.host + path

    fun setPath(path: String) {
        this.path = path
    }

    // The group is only stored here and nothing reads it, while Net uses it to cancel all the
    // requests of a group together.
    fun setGroup(group: Any?) {
        this.group = group
    }

    fun tag(tag: Any?) {
        okHttpRequest.tag(tag)
    }

    fun setHeader(name: String, value: String) {
        okHttpRequest.header(name, value)
    }

    @JvmName("downloadFileName")
    fun setDownloadFileName(name: String) {
        downloadFileName = name
    }

    @JvmName("downloadDir")
    fun setDownloadDir(dir: File) {
        downloadDir = dir
    }

    fun addDownloadListener(listener: ProgressListener) {
        downloadListeners += listener
    }

    open fun buildRequest(): Request = okHttpRequest.url(url).method(method.name, null).build()

    @Suppress("UNCHECKED_CAST")
    fun <M> execute(type: Type): M {
        NetConfig.requestInterceptor?.interceptor(this)
        val response = okHttpClient.newCall(buildRequest()).execute()
        if (type == File::class.java) return download(response) as M
        return response.request.converter().onConvert<M>(type, response) as M
    }

    private fun download(response: Response): File = response.use {
        if (!it.isSuccessful) throw NetException(it, "HTTP ${it.code}")
        val body = it.body!!
        val dir = downloadDir ?: NetConfig.app.cacheDir
        dir.mkdirs()
        val file = File(dir, downloadFileName ?: it.request.url.pathSegments.last().ifEmpty { "download" })
        val total = body.contentLength()
        var received = 0L
        file.sink().buffer().use { sink ->
            val source = body.source()
            while (true) {
                val read = source.read(sink.buffer, 8192)
                if (read == -1L) break
                sink.emitCompleteSegments()
                received += read
                downloadListeners.forEach { l -> l.report(Progress(received, total, false)) }
            }
        }
        downloadListeners.forEach { l -> l.report(Progress(received, total, true)) }
        file
    }
}
