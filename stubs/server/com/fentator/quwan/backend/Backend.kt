// Stands in for the app's backend server (WebSocketManager.WEB_SOCKET_URL and Api.BASE_URL): one loopback
// port serving the binary WebSocket protocol of WsExt.kt and the HTTP endpoints, on in-memory state.
package com.fentator.quwan.backend

import com.google.protobuf.MessageLite
import com.google.protobuf.Parser
import okhttp3.Response
import okhttp3.WebSocket
import okhttp3.WebSocketListener
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import okio.ByteString
import okio.ByteString.Companion.encodeUtf8
import okio.ByteString.Companion.toByteString
import java.net.InetAddress
import java.nio.ByteBuffer

/** Starts the stand-in; point the app at it with the system property `backend.url` = [url]. */
class Backend(private val port: Int = 0) {
    val state = State()
    private val server = MockWebServer()
    private val handlers = HashMap<Int, (Session, ByteArray) -> MessageLite?>()
    val url: String get() = "http://127.0.0.1:${server.port}"

    init {
        accountHandlers(); userHandlers(); postHandlers(); walletHandlers(); giftHandlers(); callHandlers(); miscHandlers()
    }

    fun start(): Backend {
        server.dispatcher = object : Dispatcher() {
            override fun dispatch(request: RecordedRequest): MockResponse =
                if (request.getHeader("Upgrade").equals("websocket", true)) MockResponse().withWebSocketUpgrade(Session())
                else http(request)
        }
        server.start(InetAddress.getLoopbackAddress(), port)
        log("listening at $url (WebSocket ${url.replaceFirst("http", "ws")}/websocket)")
        return this
    }

    fun shutdown() = server.shutdown()

    /** Registers the handler of request [code]; it gets the parsed request and returns the reply, or null for none. */
    fun <T : MessageLite> on(code: Int, parser: Parser<T>, handler: Req.(T) -> MessageLite?) {
        handlers[code] = { session, payload -> Req(this, session).handler(parser.parseFrom(payload)) }
    }

    /** Sends [msg] under [code] to every socket of [userId]; how the server pushes (4119, 5007, 42...). */
    fun push(userId: String, code: Int, msg: MessageLite, except: Session? = null) =
        synchronized(state) { state.sessions.filter { it.userId == userId && it != except } }.forEach { it.send(code, msg) }

    inner class Session : WebSocketListener() {
        private var socket: WebSocket? = null
        @Volatile var userId: String? = null

        fun send(code: Int, msg: MessageLite) {
            socket?.send(frame(code, msg.toByteArray()))
        }

        override fun onOpen(webSocket: WebSocket, response: Response) {
            socket = webSocket
            synchronized(state) { state.sessions += this }
        }

        override fun onMessage(webSocket: WebSocket, bytes: ByteString) {
            val (code, payload) = unframe(bytes) ?: return
            val handler = handlers[code]
            if (handler == null) {
                log("no handler for $code"); return
            }
            val reply = try {
                synchronized(state) { handler(this, payload) }
            } catch (e: Refused) {
                done(e.code, e.message!!)
            } catch (e: Exception) {
                log("request $code failed: $e"); done(0, "server error")
            }
            if (reply != null) send(code, reply)
        }

        override fun onMessage(webSocket: WebSocket, text: String) = onMessage(webSocket, text.encodeUtf8())

        override fun onClosing(webSocket: WebSocket, code: Int, reason: String) {
            webSocket.close(1000, null)
        }

        override fun onClosed(webSocket: WebSocket, code: Int, reason: String) {
            synchronized(state) { state.sessions -= this }
        }

        override fun onFailure(webSocket: WebSocket, t: Throwable, response: Response?) {
            synchronized(state) { state.sessions -= this }
        }
    }

    companion object {
        @JvmStatic
        fun main(args: Array<String>) {
            val backend = Backend(args.firstOrNull()?.toInt() ?: 8080).start()
            log("run the app with -Dbackend.url=${backend.url}")
            Thread.currentThread().join()
        }
    }
}

/** A failed request: the reply carries result{code, desc}. */
class Refused(val code: Long, desc: String) : Exception(desc)

fun log(line: String) = println("[backend] $line")

/** WsExt.kt framing: reqCode, length = payload + 2, 0x65, 0x01, int32 1, payload. */
fun frame(code: Int, payload: ByteArray): ByteString =
    ByteBuffer.allocate(14 + payload.size).putInt(code).putInt(payload.size + 2).put(0x65).put(0x01).putInt(1)
        .put(payload).array().toByteString()

fun unframe(bytes: ByteString): Pair<Int, ByteArray>? {
    val buffer = ByteBuffer.wrap(bytes.toByteArray())
    if (buffer.remaining() < 14) return null
    val code = buffer.getInt()
    val length = buffer.getInt()
    buffer.position(14)
    if (length < 2 || buffer.remaining() < length - 2) return null
    return code to ByteArray(length - 2).also { buffer.get(it) }
}
