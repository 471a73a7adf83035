/*
 * Turns an OkHttp reply into the type asked for. Non-2xx replies become a NetException, and JSON
 * that Gson cannot parse becomes a ConvertException; both carry the raw body.
 */
package com.fentator.quwan.chat.network.converter

import com.drake.net.convert.NetConverter
import com.drake.net.exception.ConvertException
import com.drake.net.exception.NetException
import com.google.gson.Gson
import java.lang.reflect.Type
import okhttp3.Response

/**
 * Parses a successful reply's JSON body into the requested type with Gson.
 */
class GsonConverter : NetConverter {
    private val gson = Gson()

    override fun <R> onConvert(succeed: Type, response: Response): R? {
        // The body is read once, before the status check, so the error message can include it.
        val body = response.body?.string()
        if (!response.isSuccessful) throw NetException(response, "HTTP ${response.code}: $body")
        try {
            return gson.fromJson<R>(body, succeed)
        } catch (e: Exception) {
            throw ConvertException(response, "Unparsable reply: $body", e)
        }
    }
}
