// The HTTP side of the backend stand-in: uploads kept in memory and served back by URL, face compare,
// IP location, the protocol pages and the payment page of charge orders.
package com.fentator.quwan.backend

import com.google.gson.Gson
import okhttp3.MultipartReader
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.RecordedRequest
import okio.Buffer
import java.net.URLDecoder

private val gson = Gson()

private fun json(code: Int, desc: String, data: Any?) =
    MockResponse().setHeader("Content-Type", "application/json; charset=utf-8")
        .setBody(gson.toJson(mapOf("code" to code, "desc" to desc, "data" to data)))

private fun html(title: String, body: String) =
    MockResponse().setHeader("Content-Type", "text/html; charset=utf-8")
        .setBody("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>$title</title></head><body><h1>$title</h1>$body</body></html>")

/** Form fields of a url-encoded or multipart body. */
private fun RecordedRequest.form(): Map<String, String> {
    val type = getHeader("Content-Type").orEmpty()
    if (type.startsWith("multipart/")) return parts().filter { it.second == null }.associate { it.first to it.third.utf8() }
    return body.clone().readUtf8().split('&').filter { '=' in it }.associate {
        URLDecoder.decode(it.substringBefore('='), "UTF-8") to URLDecoder.decode(it.substringAfter('='), "UTF-8")
    } + requestUrl!!.queryParameterNames.associateWith { requestUrl!!.queryParameter(it).orEmpty() }
}

/** The parts of a multipart body: name, file name (null for a plain field), content. */
private fun RecordedRequest.parts(): List<Triple<String, String?, okio.ByteString>> {
    val boundary = getHeader("Content-Type").orEmpty().substringAfter("boundary=", "").trim('"')
    if (boundary.isEmpty()) return emptyList()
    val reader = MultipartReader(body.clone(), boundary)
    val parts = ArrayList<Triple<String, String?, okio.ByteString>>()
    while (true) {
        val part = reader.nextPart() ?: break
        val disposition = part.headers["Content-Disposition"].orEmpty()
        val name = Regex("""\bname="([^"]*)"""").find(disposition)?.groupValues?.get(1).orEmpty()
        val fileName = Regex("""filename="([^"]*)"""").find(disposition)?.groupValues?.get(1)
        parts += Triple(name, fileName, part.body.readByteString())
    }
    return parts
}

fun Backend.http(request: RecordedRequest): MockResponse {
    val path = request.requestUrl!!.encodedPath
    log("${request.method} $path")
    return when {
        path == "/file/uploadbach" -> {
            val urls = request.parts().filter { it.second != null }.map { (_, name, bytes) ->
                val file = synchronized(state) { state.store(name!!.substringAfterLast('/'), bytes) }
                mapOf("url" to "$url/statics/upload/$file")
            }
            if (urls.isEmpty()) json(0, "no files", null) else json(1, "success", urls)
        }
        path == "/file/facecompare" -> {
            val form = request.form()
            val stored = listOf("sourcePath", "targetPath").all { key ->
                form[key].orEmpty().substringAfter("/statics/upload/", "").let { it.isNotEmpty() && state.files.containsKey(it) }
            }
            if (stored) json(1, "success", null) else json(0, "face compare failed", null)
        }
        path == "/callback/iplocation" -> {
            val country = System.getProperty("backend.country", "TW")
            val ip = request.getHeader("X-Forwarded-For") ?: "127.0.0.1"
            json(1, "success", mapOf("country_code" to country, "source_ip" to ip,
                "source_data" to mapOf("geoname_id" to 0, "is_in_european_union" to false, "iso_code" to country, "names" to emptyMap<String, String>())))
        }
        path.startsWith("/statics/upload/") -> state.files[path.removePrefix("/statics/upload/")]?.let {
            MockResponse().setHeader("Content-Type", contentType(path)).setBody(Buffer().write(it))
        } ?: MockResponse().setResponseCode(404)
        path.endsWith("/userprotocal.html") -> html("用戶協議", "<p>Terms of service of this app.</p>")
        path.endsWith("/userprivacy.html") -> html("隱私政策", "<p>Privacy policy of this app.</p>")
        path == "/charge/first" -> html("首次儲值", state.chargePackages.joinToString("") { (_, coins, price) -> "<p>$coins coins for NT\$$price</p>" })
        path.startsWith("/pay/") -> payPage(path.removePrefix("/pay/"), request.method == "POST")
        else -> MockResponse().setResponseCode(404)
    }
}

/** The payment page of a charge order (4304): paying it credits the order's coins. */
private fun Backend.payPage(orderId: String, pay: Boolean): MockResponse = synchronized(state) {
    val order = state.orders[orderId] ?: return MockResponse().setResponseCode(404)
    if (pay && !order.paid) payOrder(order)
    if (order.paid) html("支付成功", "<p>Order $orderId: ${order.coins} coins credited.</p>")
    else html("支付", "<p>Order $orderId: ${order.coins} coins for ${order.price}.</p>" +
            "<form method=\"post\" action=\"/pay/$orderId\"><button type=\"submit\">Pay</button></form>")
}

private fun contentType(path: String) = when (path.substringAfterLast('.').lowercase()) {
    "png" -> "image/png"; "jpg", "jpeg" -> "image/jpeg"; "gif" -> "image/gif"; "webp" -> "image/webp"
    "mp4" -> "video/mp4"; "mp3" -> "audio/mpeg"; "m4a", "aac" -> "audio/aac"; "svga" -> "application/octet-stream"
    else -> "application/octet-stream"
}
