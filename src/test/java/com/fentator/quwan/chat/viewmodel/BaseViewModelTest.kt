/*
 * Checks that a BaseViewModel hands a socket reply only to the callback registered for its message
 * code, and only once. The receive helper reaches WebSocketManager's private _messageFlow through
 * reflection. It wraps a payload in a full frame with buildFullByteArray and emits it from another
 * thread. Meanwhile it pumps the main looper, so that everything the model collects there has run
 * before the assertions.
 */
package com.fentator.quwan.chat.viewmodel

import android.os.Looper
import com.fentator.quwan.chat.socket.UserMessage
import com.fentator.quwan.chat.socket.WebSocketEventType
import com.fentator.quwan.chat.socket.WebSocketManager
import com.fentator.quwan.chat.socket.WebSocketMessage
import com.fentator.quwan.chat.socket.buildFullByteArray
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.runBlocking
import okio.ByteString.Companion.toByteString
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class BaseViewModelTest {

    /** Hands a frame to the socket's message flow, as WebSocketManager's listener does. */
    private fun receive(code: Int, payload: ByteArray) {
        @Suppress("UNCHECKED_CAST")
        val flow = WebSocketManager::class.java.getDeclaredField("_messageFlow")
            .apply { isAccessible = true }.get(WebSocketManager) as MutableSharedFlow<WebSocketMessage>
        val message = WebSocketMessage(WebSocketEventType.ON_CONNECTING, byteString = payload.buildFullByteArray(code)!!.toByteString())
        // The emit runs on its own thread because it may suspend until the collector on the main
        // looper takes the frame. That collector only runs while this thread idles the looper, so
        // the loop pumps it until the sender ends, then once more for work posted last.
        val sender = Thread { runBlocking { flow.emit(message) } }.apply { start() }
        while (sender.isAlive) shadowOf(Looper.getMainLooper()).idle()
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun replyReachesOnlyTheCallbackOfItsCodeOnce() {
        val model = object : BaseViewModel<Any>() {}
        // Lets the model's collection, started on the main looper, begin before any frame is
        // emitted.
        shadowOf(Looper.getMainLooper()).idle()
        val configs = mutableListOf<UserMessage.UserCallConfigResp_4110>()
        val gifts = mutableListOf<UserMessage.GifListResp_4117>()
        model.registerCallback(4110, UserMessage.UserCallConfigResp_4110.parser()) { configs += it }
        model.registerCallback(4117, UserMessage.GifListResp_4117.parser()) { gifts += it }

        val reply = UserMessage.UserCallConfigResp_4110.newBuilder()
            .setResult(UserMessage.Result.newBuilder().setCode(1L).setDesc("ok")).build()
        receive(4110, reply.toByteArray())
        // a later reply of that code answers another screen's request
        receive(4110, reply.toByteArray())

        // The second identical reply adds nothing: the test expects a callback to be answered
        // once, then dropped. The 4117 callback never sees a 4110 reply.
        assertEquals(listOf(reply), configs)
        assertEquals(emptyList<Any>(), gifts)
    }
}
