// Stands in for drake Net's body request: parameters go as a form, or as multipart form data once files
// are among them, and the upload listeners hear how much of the body has been written.
package com.drake.net.request

import com.drake.net.component.Progress
import com.drake.net.interfaces.ProgressListener
import java.io.File
import java.net.URLConnection
import okhttp3.FormBody
import okhttp3.MediaType
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.asRequestBody
import okio.Buffer
import okio.BufferedSink
import okio.ForwardingSink
import okio.buffer

class BodyRequest : BaseRequest() {
    private val params = mutableListOf<Pair<String, String>>()
    private val files = mutableListOf<Pair<String, File>>()
    private val uploadListeners = mutableListOf<ProgressListener>()

    init {
        method = Method.POST
    }

    fun param(name: String, value: String?) {
        if (value != null) params += name to value
    }

    fun param(name: String, values: List<File>) {
        values.forEach { files += name to it }
    }

    fun addUploadListener(listener: ProgressListener) {
        uploadListeners += listener
    }

    override fun buildRequest(): Request {
        val body = if (files.isEmpty()) {
            FormBody.Builder().apply { params.forEach { add(it.first, it.second) } }.build()
        } else {
            MultipartBody.Builder().setType(MultipartBody.FORM).apply {
                params.forEach { addFormDataPart(it.first, it.second) }
                files.forEach { (name, file) ->
                    val type = URLConnection.guessContentTypeFromName(file.name) ?: "application/octet-stream"
                    addFormDataPart(name, file.name, file.asRequestBody(type.toMediaTypeOrNull()))
                }
            }.build()
        }
        val sent = if (uploadListeners.isEmpty()) body else ProgressRequestBody(body, uploadListeners)
        return okHttpRequest.url(url).method(method.name, sent).build()
    }

    private class ProgressRequestBody(
        private val body: RequestBody,
        private val listeners: List<ProgressListener>
    ) : RequestBody() {
        override fun contentType(): MediaType? = body.contentType()

        override fun contentLength(): Long = body.contentLength()

        override fun writeTo(sink: BufferedSink) {
            val total = contentLength()
            var written = 0L
            val counting = object : ForwardingSink(sink) {
                override fun write(source: Buffer, byteCount: Long) {
                    super.write(source, byteCount)
                    written += byteCount
                    listeners.forEach { it.report(Progress(written, total, written == total)) }
                }
            }.buffer()
            body.writeTo(counting)
            counting.flush()
        }
    }
}
