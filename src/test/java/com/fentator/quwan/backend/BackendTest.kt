package com.fentator.quwan.backend

import com.fentator.quwan.chat.config.Api
import com.fentator.quwan.chat.socket.UserMessage.*
import com.google.protobuf.MessageLite
import com.google.protobuf.Parser
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.WebSocket
import okhttp3.WebSocketListener
import okio.ByteString
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class BackendTest {
    private lateinit var backend: Backend

    /** A socket speaking the app's framing to the address the app's setting gives. */
    private inner class Client : WebSocketListener() {
        val frames = LinkedBlockingQueue<Pair<Int, ByteArray>>()
        val socket: WebSocket = OkHttpClient().newWebSocket(Request.Builder().url(Api.BASE_URL.replaceFirst("http", "ws") + "/websocket").build(), this)
        override fun onMessage(webSocket: WebSocket, bytes: ByteString) { unframe(bytes)?.let(frames::put) }
        fun <T> ask(code: Int, req: MessageLite, parser: Parser<T>): T = socket.send(frame(code, req.toByteArray())).let { next(code, parser) }
        fun <T> next(code: Int, parser: Parser<T>): T {
            while (true) frames.poll(5, TimeUnit.SECONDS)!!.let { (c, payload) -> if (c == code) return parser.parseFrom(payload) }
        }

        fun register(phone: String, sex: String): LoginBySmsResp_2003 {
            ask(2004, RequestSmsCodeReq_2004.newBuilder().setPhone(phone).setPhonePrefix("886").build(), RequestSmsCodeResp_2004.parser())
            val login = ask(2003, LoginBySmsReq_2003.newBuilder().setPhone(phone).setPhonePrefix("886").setSmsCode(backend.state.smsCodes["886$phone"]).build(), LoginBySmsResp_2003.parser())
            ask(1001, LoginReq_1001.newBuilder().setToken(login.token).build(), LoginResp_1001.parser())
            ask(2005, BaseInfoReq_2005.newBuilder().setToken(login.token).setNickName("u$phone").setAvatar("a.png").setBirthday("2000-01-01").setSex(sex).build(), MyInfoResp_23022.parser())
            return login
        }
    }

    @Before
    fun start() {
        backend = Backend().start()
        System.setProperty("backend.url", backend.url)
    }

    @After
    fun stop() {
        System.clearProperty("backend.url")
        backend.shutdown()
    }

    @Test
    fun smsLoginRegisterAndTokenLogin() {
        val client = Client()
        client.ask(2004, RequestSmsCodeReq_2004.newBuilder().setPhone("912345678").setPhonePrefix("886").build(), RequestSmsCodeResp_2004.parser())
        val wrong = client.ask(2003, LoginBySmsReq_2003.newBuilder().setPhone("912345678").setPhonePrefix("886").setSmsCode("000000").build(), LoginBySmsResp_2003.parser())
        assertEquals(0L to "驗證碼錯誤", wrong.result.code to wrong.result.desc)
        val login = client.register("912345678", "1")
        val again = Client()
        again.ask(1001, LoginReq_1001.newBuilder().setToken(login.token).build(), LoginResp_1001.parser())
        val me = again.ask(23022, MyInfoReq_23022.getDefaultInstance(), MyInfoResp_23022.parser()).myInfo
        assertEquals(login.userId to "u912345678", me.id to me.nickName)
    }

    @Test
    fun giftMovesCoinsAndPushesOrIsRefused() {
        val man = Client(); man.register("911111111", "1")
        val woman = Client(); val her = woman.register("922222222", "0")
        val refused = man.ask(4118, SendGifToUserReq_4118.newBuilder().setToUserId(her.userId).setGifNo("3").build(), SendGifToUserResp_4118.parser())
        assertEquals(4321L, refused.result.code)
        val sent = man.ask(4118, SendGifToUserReq_4118.newBuilder().setToUserId(her.userId).setGifNo("2").build(), SendGifToUserResp_4118.parser())
        assertEquals("50", sent.amt)
        assertEquals("愛心", woman.next(4119, GetGifResp_4119.parser()).gifName)
        assertEquals("25", woman.ask(23022, MyInfoReq_23022.getDefaultInstance(), MyInfoResp_23022.parser()).myInfo.diamond)
    }

    @Test
    fun signInCountsOncePerDay() {
        val client = Client(); client.register("933333333", "1")
        assertEquals(1L, client.ask(2368, DoSignInReq_2368.getDefaultInstance(), DoSignInResp_2368.parser()).result.code)
        assertEquals(0L, client.ask(2368, DoSignInReq_2368.getDefaultInstance(), DoSignInResp_2368.parser()).result.code)
        assertEquals("1", client.ask(2367, UserSignInListReq_2367.getDefaultInstance(), UserSignInListResp_2367.parser()).signInDays)
        assertEquals("110", client.ask(23022, MyInfoReq_23022.getDefaultInstance(), MyInfoResp_23022.parser()).myInfo.coins)
    }
}
