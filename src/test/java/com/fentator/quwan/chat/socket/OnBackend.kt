package com.fentator.quwan.chat.socket

import android.os.Looper
import android.view.Choreographer
import androidx.compose.ui.platform.AndroidUiDispatcher
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStore
import com.blankj.utilcode.util.Utils
import com.fentator.quwan.backend.Backend
import com.fentator.quwan.backend.User
import com.fentator.quwan.backend.imSign
import com.fentator.quwan.backend.newUser
import com.fentator.quwan.chat.config.AppConfig
import com.fentator.quwan.chat.dao.ObjectBox
import com.google.protobuf.MessageLite
import com.tencent.qcloud.tuicore.TUILogin
import kotlinx.coroutines.CoroutineDispatcher
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.WebSocket
import okhttp3.WebSocketListener
import okio.ByteString
import okio.ByteString.Companion.toByteString
import org.junit.After
import org.junit.Before
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowChoreographer
import java.time.Duration
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit

/** Runs the main looper for one frame. */
fun step() {
    shadowOf(Looper.getMainLooper()).idleFor(ShadowChoreographer.getFrameDelay())
}

/** Lets Compose's main-thread dispatcher run its queue again. It runs it on a message or a frame that it posts once, and
 * Robolectric's reset of the looper and the Choreographer after a test drops both: a queue left waiting at the end of a
 * test then never ran again, and every later screen stood still (CI). Each test that shows Compose begins with it. */
fun resumeComposeDispatch() {
    val main = AndroidUiDispatcher.Main[CoroutineDispatcher] as AndroidUiDispatcher
    main.choreographer.postFrameCallback(AndroidUiDispatcher::class.java.getDeclaredField("dispatchCallback").apply { isAccessible = true }.get(main) as Choreographer.FrameCallback)
}

/** Runs the main looper, a frame at a time, until [done] holds. */
fun until(done: () -> Boolean) {
    val end = System.currentTimeMillis() + 20_000
    while (!done()) {
        check(System.currentTimeMillis() < end) { "timed out" }
        step()
        Thread.sleep(20)
    }
}

/** Signs IM in as [userId] with a sign of the backend stand-in's key, as the app does after its 6002 reply. */
fun loginAs(userId: String) {
    V2TIMHelper.logout()
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
    AppConfig.userId = userId
    AppConfig.authToken = "token-$userId"
    // a login still on its way (the socket's heartbeat signs in from its own thread, with the user and sign it finds) can
    // end after this one began: refused, it drops the sign and leaves IM signed out; so sign out and in again, with the
    // sign, until IM is this user's
    until {
        val state = V2TIMHelper.isImLogin.value
        if (state != 2 && !(state == 1 && TUILogin.getLoginUser() == userId)) {
            V2TIMHelper.logout(); step()
            AppConfig.imSign = imSign(userId, "2099-01-01 00:00:00")
            V2TIMHelper.login()
        }
        V2TIMHelper.isImLogin.value == 1 && TUILogin.getLoginUser() == userId
    }
}

/** Sends [msg] as request [code], framed as the app frames it. */
fun WebSocket.send(code: Int, msg: MessageLite) = send(msg.toByteArray().buildFullByteArray(code)!!.toByteString())

/** [user]'s own phone: another socket signed in by the user's token; [pushed] gets the code of each message the server sends it. */
fun Backend.phoneOf(user: User, pushed: (Int) -> Unit = {}): WebSocket {
    val phone = OkHttpClient().newWebSocket(Request.Builder().url(WebSocketManager.WEB_SOCKET_URL).build(), object : WebSocketListener() {
        override fun onMessage(webSocket: WebSocket, bytes: ByteString) { bytes.responseContent { code, _ -> pushed(code) } }
    })
    phone.send(1001, UserMessage.LoginReq_1001.newBuilder().setToken(user.token).build())
    until { synchronized(state) { state.online(user.id) } }
    return phone
}

/** [from]'s phone sends [to] a 愛心 (gift 2, or [gifNo]), in the call [callId] when given, as the gift sheet sends it (4118). */
fun Backend.sendGift(from: User, to: User, callId: String = "", gifNo: String = "2") {
    // another phone's sign-in signs this one out, which would refuse a gift not yet handled: it waits for the reply
    val replied = CountDownLatch(1)
    phoneOf(from) { if (it == 4118) replied.countDown() }.run {
        send(4118, UserMessage.SendGifToUserReq_4118.newBuilder().setFromUserId(from.id).setToUserId(to.id).setGifNo(gifNo)
            .setChatType(if (callId.isEmpty()) "0" else "2").setCallId(callId).build())
        replied.await(20, TimeUnit.SECONDS)
        close(1000, null)
    }
}

/** The app's socket connected to the backend stand-in for each test; view models made by [model] end with it. */
abstract class OnBackend {
    lateinit var backend: Backend
    val store = ViewModelStore()

    inline fun <reified T : ViewModel> model(): T = ViewModelProvider.create(store)[T::class]

    @Before
    fun connect() {
        // Frames come only as the clock is stepped (waitFor), so a spinner or an animation that runs on can't hold up one idle
        ShadowChoreographer.setPaused(true)
        resumeComposeDispatch()
        // as BaseApplication starts
        Utils.init(RuntimeEnvironment.getApplication())
        ObjectBox.init(RuntimeEnvironment.getApplication())
        backend = Backend().start()
        System.setProperty("backend.url", backend.url)
        WebSocketManager.autoConnect()
        until { WebSocketManager.isConnect() }
    }

    @After
    fun disconnect() {
        store.clear()
        shadowOf(Looper.getMainLooper()).idle()
        WebSocketManager.disconnect()
        backend.shutdown()
        until { !WebSocketManager.isConnect() }
        System.clearProperty("backend.url")
    }

    fun newUser(sex: String, coins: Long = 0): User =
        synchronized(backend.state) { backend.state.newUser().apply { info.setNickName("u$id").setSex(sex); this.coins = coins } }

    /** Signs the app in as [user] by its token, as the socket does on each reply (1001). */
    fun signIn(user: User): User {
        AppConfig.userId = user.id
        AppConfig.authToken = user.token
        until { sendAutoLoginByToken(); synchronized(backend.state) { backend.state.online(user.id) } }
        return user
    }
}
