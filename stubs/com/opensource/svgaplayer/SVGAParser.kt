// Stands in for SVGAPlayer's parser: reads an SVGA file from the assets or a URL (through URLConnection, so
// an installed HttpResponseCache keeps it) on a worker thread, and hands its movie to the main thread. Of
// the format it reads the movie parameters alone: frame rate and frame count, from the zlib-packed protobuf
// of SVGA 2 or from the zip (movie.binary or movie.spec) of SVGA 1.
package com.opensource.svgaplayer

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.util.Log
import com.google.protobuf.CodedInputStream
import com.google.protobuf.WireFormat
import com.opensource.svgaplayer.utils.log.SVGALogger
import java.io.InputStream
import java.net.URL
import java.util.concurrent.Executors
import java.util.zip.InflaterInputStream
import java.util.zip.ZipInputStream
import org.json.JSONObject

class SVGAParser(private val context: Context?) {
    interface ParseCompletion {
        fun onComplete(videoItem: SVGAVideoEntity)
        fun onError()
    }

    fun decodeFromAssets(name: String, callback: ParseCompletion?) {
        decode(name, callback) { context!!.assets.open(name) }
    }

    fun decodeFromURL(url: URL, callback: ParseCompletion?) {
        decode(url.toString(), callback) { url.openStream() }
    }

    private fun decode(source: String, callback: ParseCompletion?, open: () -> InputStream) {
        worker.execute {
            val movie = try {
                parse(open().use { it.readBytes() })
            } catch (e: Exception) {
                if (SVGALogger.isLogEnabled) Log.e("SVGAParser", "cannot parse $source", e)
                null
            }
            main.post { if (movie != null) callback?.onComplete(movie) else callback?.onError() }
        }
    }

    private fun parse(bytes: ByteArray): SVGAVideoEntity {
        if (bytes.size < 4 || bytes[0] != 'P'.code.toByte() || bytes[1] != 'K'.code.toByte()) {
            return fromProto(InflaterInputStream(bytes.inputStream()).readBytes())
        }
        ZipInputStream(bytes.inputStream()).use { zip ->
            while (true) {
                val entry = zip.nextEntry ?: break
                if (entry.name == "movie.binary") return fromProto(zip.readBytes())
                if (entry.name == "movie.spec") {
                    val movie = JSONObject(String(zip.readBytes())).getJSONObject("movie")
                    return entity(movie.getInt("fps"), movie.getInt("frames"))
                }
            }
        }
        error("no movie in the archive")
    }

    // MovieEntity field 2 is MovieParams, whose fields 3 and 4 are fps and frames.
    private fun fromProto(bytes: ByteArray): SVGAVideoEntity {
        val input = CodedInputStream.newInstance(bytes)
        while (true) {
            val tag = input.readTag()
            if (tag == 0) error("no movie parameters")
            if (WireFormat.getTagFieldNumber(tag) != 2) {
                input.skipField(tag)
                continue
            }
            val params = CodedInputStream.newInstance(input.readByteArray())
            var fps = 0
            var frames = 0
            while (true) {
                val field = params.readTag()
                when (WireFormat.getTagFieldNumber(field)) {
                    0 -> return entity(fps, frames)
                    3 -> fps = params.readInt32()
                    4 -> frames = params.readInt32()
                    else -> params.skipField(field)
                }
            }
        }
    }

    private fun entity(fps: Int, frames: Int): SVGAVideoEntity {
        require(fps > 0 && frames > 0) { "fps $fps, frames $frames" }
        return SVGAVideoEntity(fps, frames)
    }

    private companion object {
        val worker = Executors.newSingleThreadExecutor()
        val main = Handler(Looper.getMainLooper())
    }
}
