package com.fentator.quwan.chat.viewmodel

import android.os.Looper
import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStore
import com.fentator.quwan.backend.Backend
import com.fentator.quwan.backend.User
import com.fentator.quwan.backend.imSign
import com.fentator.quwan.backend.newUser
import com.fentator.quwan.chat.config.AppConfig
import com.fentator.quwan.chat.dao.ObjectBox
import com.fentator.quwan.chat.socket.UserMessage
import com.fentator.quwan.chat.socket.V2TIMHelper
import com.fentator.quwan.chat.socket.WebSocketManager
import com.fentator.quwan.chat.socket.sendAutoLoginByToken
import com.fentator.quwan.chat.socket.until
import com.fentator.quwan.chat.ui.dialog.CallEvaluate
import com.tencent.imsdk.v2.V2TIMManager
import com.tencent.qcloud.tuikit.tuicallengine.TUICallDefine
import com.tencent.qcloud.tuikit.tuicallkit.TUICallKit
import com.tencent.qcloud.tuikit.tuicallkit.data.currCallType
import com.tencent.qcloud.tuikit.tuicallkit.data.currRoomId
import com.tencent.qcloud.tuikit.tuicallkit.data.observeCallStatus
import com.tencent.qcloud.tuikit.tuicallkit.data.roomId
import com.tencent.qcloud.tuikit.tuicallkit.view.compose.confirmDialogItem
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.time.Duration

/** A call from the chat to a woman, signed in as a man, against the backend stand-in and the call kit stand-in. */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class CallFlowTest {
    private lateinit var backend: Backend
    private lateinit var me: User
    private lateinit var her: User
    private val store = ViewModelStore()
    private val screen = Robolectric.buildActivity(ComponentActivity::class.java)

    private inline fun <reified T : ViewModel> model(): T = ViewModelProvider.create(store)[T::class]

    @Before
    fun signIn() {
        val app = RuntimeEnvironment.getApplication()
        ObjectBox.init(app)
        backend = Backend().start()
        System.setProperty("backend.url", backend.url)
        synchronized(backend.state) {
            me = backend.state.newUser().apply { info.setNickName("阿明").setSex("1") }
            her = backend.state.newUser().apply { info.setNickName("小美").setSex("0") }
        }
        AppConfig.userId = me.id
        AppConfig.authToken = me.token
        WebSocketManager.autoConnect()
        until { sendAutoLoginByToken(); synchronized(backend.state) { backend.state.online(me.id) } }
        // signed in to IM as the 6002 reply does
        V2TIMManager.getInstance().initSDK(app, 0, null)
        V2TIMHelper.logout()
        AppConfig.imSign = imSign(me.id, "2099-01-01 00:00:00")
        V2TIMHelper.login()
        until { V2TIMHelper.isImLogin.value == 1 }
        screen.setup()
    }

    @After
    fun stop() {
        screen.destroy()
        store.clear()
        shadowOf(Looper.getMainLooper()).idle()
        WebSocketManager.disconnect()
        backend.shutdown()
        until { !WebSocketManager.isConnect() }
        System.clearProperty("backend.url")
    }

    @Test
    fun videoCallIsCheckedBilledEndedAndEvaluated() {
        synchronized(backend.state) { me.coins = 1000 }
        val chat = model<ChatViewModel>()
        val statuses = mutableListOf<TUICallDefine.Status>()
        chat.observeCallStatus { chat.status = it; statuses += it }
        // as ChatInputField's videoCall does once the call is confirmed
        chat.checkTrtcChat(her.id, "2", {}) { if (it) TUICallKit.createInstance(screen.get()).call(her.id, TUICallDefine.MediaType.Video) }
        until { statuses == listOf(TUICallDefine.Status.Waiting) }

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(TUICallKit.RING_MILLIS))
        until { chat.status == TUICallDefine.Status.Accept }
        // one billing poll, as onCallAccepted makes them
        currRoomId = roomId
        currCallType = "2"
        var charged = false
        chat.getTrtcChat(her.id, currRoomId, currCallType, {}) { charged = it }
        until { charged }
        assertEquals(60L, chat.nextTime)
        assertEquals(940L to 30L, synchronized(backend.state) { me.coins to her.diamond })

        TUICallKit.instance.hangup()
        until { chat.status == TUICallDefine.Status.None }
        chat.finishTrtcChat(her.id)
        until { synchronized(backend.state) { backend.state.calls.getValue(currRoomId.toString()).end } != 0L }

        val records = model<CallRecordViewModel>()
        var record: UserMessage.CallRecord? = null
        records.getCallRecordList(currRoomId.toString()) { _, it -> record = it }
        until { record != null }
        assertEquals(listOf("2", "1", "1"), record!!.let { listOf(it.callType, it.callStatus, it.canAddEva) })
        var evaluated = false
        records.addCallEvaluate(CallEvaluate(callId = record!!.callId, score = "5", evaluateContent = "很好")) { evaluated = it }
        until { evaluated }
        assertEquals("5", synchronized(backend.state) { backend.state.calls.getValue(currRoomId.toString()).score })
    }

    @Test
    fun callWithoutCoinsIsRefusedAndOffersTheCharge() {
        val chat = model<ChatViewModel>()
        var allowed: Boolean? = null
        var toCharge = false
        chat.checkTrtcChat(her.id, "1", { toCharge = true }) { allowed = it }
        until { allowed != null }
        assertEquals(false, allowed)
        confirmDialogItem.onClick(true)
        assertEquals(true, toCharge)
    }
}
