package com.fentator.quwan.chat.viewmodel

import android.os.Looper
import androidx.compose.ui.semantics.SemanticsActions
import androidx.startup.InitializationProvider
import com.fentator.quwan.backend.Backend
import com.fentator.quwan.backend.User
import com.fentator.quwan.backend.date
import com.fentator.quwan.backend.newUser
import com.fentator.quwan.backend.now
import com.fentator.quwan.chat.config.AppConfig
import com.fentator.quwan.chat.socket.UserMessage.TryCard
import com.fentator.quwan.chat.socket.resumeComposeDispatch
import com.fentator.quwan.chat.socket.sendAutoLoginByToken
import com.fentator.quwan.chat.socket.sendGift
import com.fentator.quwan.chat.socket.step
import com.fentator.quwan.chat.socket.until
import com.fentator.quwan.chat.socket.V2TIMHelper
import com.fentator.quwan.chat.socket.WebSocketManager
import com.fentator.quwan.chat.ui.MainActivity
import com.fentator.quwan.chat.ui.nodes
import com.fentator.quwan.chat.ui.playing
import com.fentator.quwan.chat.ui.tap
import com.fentator.quwan.chat.ui.texts
import com.fentator.quwan.chat.ui.views.videoCall
import com.fentator.quwan.chat.ui.dialog.dismissCallEvaluationDialog
import com.fentator.quwan.chat.ui.dialog.getEditCallRecord
import com.fentator.quwan.chat.ui.waitFor
import com.fentator.quwan.chat.utils.animationQueue
import com.tencent.qcloud.tuikit.tuicallkit.CallActivity
import com.tencent.qcloud.tuikit.tuicallengine.TUICallDefine
import com.tencent.qcloud.tuikit.tuicallkit.TUICallKit
import com.tencent.qcloud.tuikit.tuicallkit.data.roomId
import com.tencent.qcloud.tuikit.tuicallkit.view.compose.confirmDialogItem
import com.tencent.qcloud.tuikit.tuicallkit.view.compose.dismissGifsSheet
import com.tencent.qcloud.tuicore.TUILogin
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowChoreographer
import org.robolectric.shadows.ShadowToast
import java.time.Duration

/** A call from the chat to a woman, and what the chat lets him send her, signed in as a man in MainActivity, against the backend stand-in and the call kit stand-in. */
@RunWith(RobolectricTestRunner::class)
class CallFlowTest {
    companion object {
        lateinit var backend: Backend

        @BeforeClass
        @JvmStatic
        fun backend() {
            backend = Backend().start()
            System.setProperty("backend.url", backend.url)
        }
    }

    private lateinit var me: User
    private lateinit var her: User
    private lateinit var screen: ActivityController<MainActivity>
    private lateinit var main: MainActivity

    @Before
    fun signIn() {
        resumeComposeDispatch()
        synchronized(backend.state) {
            me = backend.state.newUser().apply { info.setNickName("阿明").setSex("1"); coins = 100_000 }
            her = backend.state.newUser().apply { info.setNickName("小美").setSex("0") }
        }
        AppConfig.userId = me.id
        AppConfig.authToken = me.token
        // as Android starts the app's providers: androidx.startup starts ProcessLifecycleOwner, whose start connects the socket
        Robolectric.setupContentProvider(InitializationProvider::class.java)
        screen = Robolectric.buildActivity(MainActivity::class.java).setup()
        main = screen.get()
        // the socket signs in by token (1001) as on each reply, MainActivity asks for the IM signature and signs in to IM (6002)
        // ProcessLifecycleOwner starts once per process, so later tests connect as its start does
        WebSocketManager.autoConnect()
        until { sendAutoLoginByToken(); TUILogin.getLoginUser() == me.id }
    }

    @After
    fun close() {
        // the gift sheet's flag outlives the screens: left up, its popup would spin the next test's frames
        dismissGifsSheet()
        screen.pause().stop().destroy()
        WebSocketManager.disconnect()
        until { !WebSocketManager.isConnect() }
        // signed out as the app does before another user signs in, its sign dropped, so that the next set-up's heartbeat
        // can't sign IM in with it; a login still on its way (the heartbeat's, from its own thread) may sign IM in again
        // after the logout and leave the app's login state at 1, which no later login gets past: sign out until it stays out
        AppConfig.imSign = ""
        until { V2TIMHelper.logout(); step(); V2TIMHelper.isImLogin.value == 3 && TUILogin.getLoginUser() == null }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
    }

    /** Calls her by video as ChatInputField's videoCall does once the call is confirmed, and waits until she takes it. */
    private fun callAndTake() {
        main.chatViewModel.checkTrtcChat(her.id, "2", {}) { if (it) TUICallKit.createInstance(main).call(her.id, TUICallDefine.MediaType.Video) }
        until { main.chatViewModel.status == TUICallDefine.Status.Waiting }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(TUICallKit.RING_MILLIS))
        until { main.chatViewModel.status == TUICallDefine.Status.Accept }
    }

    private fun call() = synchronized(backend.state) { backend.state.calls.getValue(roomId.toString()) }

    @Test
    fun videoCallOfFiveMinutesIsBilledEndedAndEvaluated() {
        callAndTake()
        // MainActivity's onCallAccepted polls 4106 while the call runs
        until { synchronized(backend.state) { me.coins < 100_000 && her.diamond > 0 } }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(5).plusSeconds(5))
        TUICallKit.instance.hangup()
        // the caller ends the billing (4107), then the evaluation dialog asks about this call
        until { call().end != 0L }
        until { getEditCallRecord().callId == roomId.toString() }
        dismissCallEvaluationDialog(false)
        until { call().score == "5" }
    }

    @Test
    fun aCallOfSeventySecondsIsBilledTwoPeriods() {
        callAndTake()
        // the app polls 4106 on the looper's clock, the stand-in bills on the wall clock: the looper keeps in step with it
        val start = System.currentTimeMillis()
        var at = start
        while (at - start < 70_000) {
            Thread.sleep(20)
            val now = System.currentTimeMillis()
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(now - at))
            at = now
        }
        TUICallKit.instance.hangup()
        until { call().end != 0L }
        assertEquals(2, call().periods)
    }

    @Test
    fun aGiftReceivedInTheCallPlaysOnTheCallScreen() {
        callAndTake()
        val call = Robolectric.buildActivity(CallActivity::class.java, shadowOf(main).nextStartedActivity).setup().get()
        // frames come only as the clock is stepped, so the animation does not run to its end within one idle
        ShadowChoreographer.setPaused(true)
        synchronized(backend.state) { her.coins = 100 }
        backend.sendGift(her, me, roomId.toString())
        call.waitFor { call.window.decorView.playing() }
        call.waitFor { animationQueue.isEmpty() && !call.window.decorView.playing() }
        TUICallKit.instance.hangup()
    }

    @Test
    fun shorterCallEndsWithoutEvaluation() {
        callAndTake()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(4))
        TUICallKit.instance.hangup()
        until { call().end != 0L }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5))
        assertNotEquals(roomId.toString(), getEditCallRecord().callId)
    }

    @Test
    fun aCallPlacedWhileImIsSignedOutOpensNoCallScreen() {
        // a 6002 reply still on its way from the sign-in may sign IM in again: sign out until it stays out
        until { V2TIMHelper.logout(); TUILogin.getLoginUser() == null }
        // as videoCall places it on a free card, from the confirm's tap
        TUICallKit.createInstance(main).call(her.id, TUICallDefine.MediaType.Video)
        assertTrue(generateSequence { shadowOf(main).nextStartedActivity }.none { it.component?.className == CallActivity::class.java.name })
    }

    @Test
    fun callWithoutCoinsIsRefusedAndOffersTheCharge() {
        synchronized(backend.state) { me.coins = 0 }
        var allowed: Boolean? = null
        var toCharge = false
        main.chatViewModel.checkTrtcChat(her.id, "1", { toCharge = true }) { allowed = it }
        until { allowed != null }
        assertEquals(false, allowed)
        confirmDialogItem.onClick(true)
        assertEquals(true, toCharge)
    }

    /** Her info as the chat screen asks for it when it opens; the backend has it once her profile is complete. */
    private fun herInfo() = main.chatViewModel.run {
        synchronized(backend.state) { her.info.setAvatar("a.png").setBirthday("2000-01-01").setBaseInfo("1") }
        getPlayerInfoRequest(her.id)
        until { playerInfo.playerId == her.id }
        playerInfo
    }

    @Test
    fun theVideoCallConfirmNamesThePriceTheCallIsBilledAt() {
        herInfo()
        videoCall(true, main.chatViewModel, her.id, main)
        main.waitFor { "您将以60金幣/分鐘的費率與她進行視訊" in main.texts() }
        // closed without calling, its close mark last
        main.nodes().last { SemanticsActions.OnClick in it.config }.tap()
    }

    @Test
    fun aFreeVideoCardNamesTheConfirmAndPaysTheFirstMinute() {
        // his cards as a man gets them at registration, then the app asks for his info
        synchronized(backend.state) {
            me.tryCards += listOf("視訊體驗卡", "語音體驗卡").map { title -> TryCard.newBuilder().setTitle(title).setExp("0").setUsed("0")
                .setExpDay("7").setExpDate(date(now() + 7 * 86400_000L)).setObtainDate(date()).build() }
        }
        main.chatViewModel.getMyInfo()
        until { AppConfig.userInfo.videoCallTryCard?.title == "視訊體驗卡" }
        videoCall(true, main.chatViewModel, her.id, main)
        main.waitFor { "視訊體驗卡" in main.texts() }
        // the confirm, drawn after the text
        main.tap("視訊體驗卡", last = true)
        until { main.chatViewModel.status == TUICallDefine.Status.Waiting }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(TUICallKit.RING_MILLIS))
        until { synchronized(backend.state) { roomId.toString() in backend.state.calls } }
        synchronized(backend.state) {
            assertEquals(listOf(100_000L, "1", "1"), listOf(me.coins, me.tryCards.first { it.title == "視訊體驗卡" }.used, call().tryCard))
        }
        TUICallKit.instance.hangup()
        until { call().end != 0L }
        // his info no longer offers the card
        main.chatViewModel.getMyInfo()
        until { AppConfig.userInfo.videoCallTryCard?.used != "0" }
    }

    @Test
    fun theCallsFreeGiftIsOfferedAfterTenMinutesAndSentWithoutCoins() {
        callAndTake()
        val callScreen = Robolectric.buildActivity(CallActivity::class.java, shadowOf(main).nextStartedActivity).setup().get()
        // frames come only as the clock is stepped, so the sheet's popup, which watches its place each frame, does not hold up an idle
        ShadowChoreographer.setPaused(true)
        // the call screen's gift button, before its beauty and hang-up buttons
        callScreen.nodes().filter { SemanticsActions.OnClick in it.config }.dropLast(2).last().tap()
        callScreen.waitFor { "月亮滑梯" in callScreen.texts() }
        // not to be picked before ten minutes of the call
        callScreen.tap("月亮滑梯")
        assertTrue("贈送" !in callScreen.texts())
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(10))
        callScreen.waitFor { "獲得一個免費禮物" in callScreen.texts() }
        callScreen.tap("月亮滑梯")
        // the stand-in's ten minutes run on the wall clock: refused
        val toasts = ShadowToast.shownToastCount()
        callScreen.tap("贈送")
        until { ShadowToast.shownToastCount() > toasts }
        synchronized(backend.state) {
            assertTrue(backend.state.gifts.none { it.from == me.id })
            // as if the call had run ten minutes on the stand-in's clock
            call().freeGiftAt -= 10 * 60_000L
        }
        callScreen.tap("贈送")
        // sent, the sheet closes (its popup would spin later tests' frames)
        callScreen.waitFor { "月亮滑梯" !in callScreen.texts() }
        synchronized(backend.state) {
            assertEquals(listOf(her.id to "月亮滑梯"), backend.state.gifts.filter { it.from == me.id }.map { it.to to it.gift.name })
            // all his coins spent went to the call's minutes
            assertEquals(100_000L, me.coins + call().amount)
        }
        TUICallKit.instance.hangup()
        until { getEditCallRecord().callId == roomId.toString() }
        dismissCallEvaluationDialog()
    }

    @Test
    fun aRoseUnlocksPicturesAndVideosInTheChatButNotVoice() {
        var sent = false
        main.chatViewModel.sendGifToUser(her.id, "1", "0") { ok, _ -> sent = ok }
        until { sent }
        val info = herInfo()
        assertEquals(listOf(true, true, false), listOf(info.isSendPic, info.isSendVideo, info.isSendSound))
        assertEquals("親密等級達到6級後解鎖", info.rejectSendSoundContent)
    }
}
