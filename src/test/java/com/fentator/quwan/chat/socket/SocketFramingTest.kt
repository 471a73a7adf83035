/*
 * Checks the socket's wire format, with a plain MockWebServer peer in place of the backend. The
 * app connects through WebSocketManager to the URL set in the backend.url system property, and
 * LoginViewModel sends an SMS code request. The test decodes incoming frames until one carries
 * code 2004 and checks its phone, prefix and country fields. It then replies under 2003 with
 * result 1, and under 2004 with result 0, and expects the callback to get exactly one answer,
 * false. The finally block tears down the connection, store, server and property even when an
 * assertion fails.
 */
package com.fentator.quwan.chat.socket

import android.app.Application
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStore
import com.blankj.utilcode.util.Utils
import com.fentator.quwan.chat.utils.currentCountry
import com.fentator.quwan.chat.viewmodel.LoginViewModel
import com.google.protobuf.MessageLite
import okhttp3.Response
import okhttp3.WebSocket
import okhttp3.WebSocketListener
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okio.ByteString
import okio.ByteString.Companion.toByteString
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit

/** The wire format of the socket protocol, against a plain peer that records what the app sends. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class SocketFramingTest {

    @Test
    fun requestIsFramedUnderItsCodeAndOnlyTheReplyOfThatCodeIsTaken() {
        Utils.init(RuntimeEnvironment.getApplication())
        // Filled on OkHttp's reader thread; the test thread polls it with a timeout.
        val frames = LinkedBlockingQueue<ByteString>()
        // Set when the upgrade completes; this is the server's end of the socket, used to send
        // replies.
        var peer: WebSocket? = null
        val server = MockWebServer()
        server.enqueue(MockResponse().withWebSocketUpgrade(object : WebSocketListener() {
            override fun onOpen(webSocket: WebSocket, response: Response) { peer = webSocket }
            override fun onMessage(webSocket: WebSocket, bytes: ByteString) { frames.put(bytes) }
            // Answering the app's close lets the disconnect finish on both sides; .let {} makes
            // the expression return Unit.
            override fun onClosing(webSocket: WebSocket, code: Int, reason: String) = webSocket.close(1000, null).let {}
        }))
        server.start()
        System.setProperty("backend.url", server.url("").toString().trimEnd('/'))
        val store = ViewModelStore()
        try {
            WebSocketManager.autoConnect()
            // Waits for the server to accept the upgrade, so that peer is set before it is used.
            until { peer != null }
            val answers = mutableListOf<Boolean>()
            // The callback records every answer the view model delivers.
            ViewModelProvider.create(store)[LoginViewModel::class].sendSmsCodeToPhone("912345678") { answers += it }

            var code = -1
            var payload = ByteArray(0)
            // Frames under other codes are skipped until the 2004 request arrives; the !! on poll
            // fails the test if five seconds pass with no frame.
            while (code != 2004) frames.poll(5, TimeUnit.SECONDS)!!.responseContent { c, data -> code = c; payload = data }
            val request = payload.parseProto(ProtoMessageImpl(UserMessage.RequestSmsCodeReq_2004.parser()))
            // The expected country values are read from currentCountry rather than written as
            // fixed strings.
            assertEquals(listOf("912345678", currentCountry.phonePrefix.toString(), currentCountry.code),
                listOf(request.phone, request.phonePrefix, request.countryCode))

            fun result(code: Long) = UserMessage.Result.newBuilder().setCode(code)
            // Frames a reply the same way the app frames its requests: the bytes go through
            // buildFullByteArray under the given code.
            fun send(code: Int, reply: MessageLite) = peer!!.send(reply.toByteArray().buildFullByteArray(code)!!.toByteString())
            // A reply under a different code comes first, so the test can show it is not taken as
            // the answer.
            send(2003, UserMessage.LoginBySmsResp_2003.newBuilder().setResult(result(1)).build())
            send(2004, UserMessage.RequestSmsCodeResp_2004.newBuilder().setResult(result(0)).build())
            until { answers.isNotEmpty() }
            // Exactly one answer, false.
            assertEquals(listOf(false), answers)
        } finally {
            // Clearing the store ends the view model before the socket is closed.
            store.clear()
            WebSocketManager.disconnect()
            until { !WebSocketManager.isConnect() }
            server.shutdown()
            System.clearProperty("backend.url")
        }
    }
}
