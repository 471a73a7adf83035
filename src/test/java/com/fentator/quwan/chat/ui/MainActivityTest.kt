/*
 * Tests MainActivity's background work for a signed-in user, against the backend that OnBackend
 * starts for each test, with the IM SDK initialised once per JVM. Every activity is built through
 * an ActivityController that is recorded in opened. Subclass @After methods run before those of
 * the superclass, so each activity is destroyed before OnBackend closes the socket and the
 * backend. The tests cover a chat notification opening that chat, IM sign-in at a later heartbeat
 * when the sign was missing, and one client report for two foreground moves in quick succession.
 */
package com.fentator.quwan.chat.ui

import android.app.Application
import android.content.Intent
import android.os.Looper
import com.fentator.quwan.chat.config.AppConfig
import com.fentator.quwan.chat.socket.OnBackend
import com.fentator.quwan.chat.socket.UserMessage
import com.fentator.quwan.chat.socket.V2TIMHelper
import com.fentator.quwan.chat.socket.V2TIMHelperTest
import com.fentator.quwan.chat.socket.WebSocketManager
import com.fentator.quwan.chat.utils.updateForeground
import com.tencent.qcloud.tuicore.TUILogin
import com.tencent.qcloud.tuikit.tuicallkit.data.currChatId
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import java.time.Duration
import java.util.concurrent.atomic.AtomicInteger

/** MainActivity's background work for a signed-in user, against the backend and IM stand-ins. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class MainActivityTest : OnBackend() {
    /**
     * Controllers of every activity built here, destroyed after each test so that none outlives
     * its backend.
     */
    private val opened = mutableListOf<ActivityController<*>>()

    @Before
    fun im() {
        if (!V2TIMHelperTest.started) V2TIMHelper.init(RuntimeEnvironment.getApplication()).also { V2TIMHelperTest.started = true }
    }

    @After
    fun close() = opened.forEach { it.destroy() }

    /**
     * setup() takes the activity through create, start and resume.
     */
    private fun main() = Robolectric.buildActivity(MainActivity::class.java).setup().also { opened += it }

    @Test
    fun aNotificationOfAChatOpensThatChat() {
        signIn(newUser("1"))
        val peer = newUser("0")
        // Delivers a chat notification's extras to the running activity, as a tapped notification
        // would.
        main().newIntent(Intent().putExtra("type", "CHAT").putExtra("userId", peer.id))
        var chat: Intent? = null
        // Each poll takes the next started activity but keeps only one that carries a page extra;
        // ?: chat holds on to a match once found.
        waitFor { chat = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity?.takeIf { it.hasExtra("page") } ?: chat; chat != null }

        // Starting the chat screen from that intent should set currChatId to the peer's id.
        opened += Robolectric.buildActivity(MainComposeActivity::class.java, chat).setup()
        waitFor { currChatId == peer.id }
    }

    @Test
    fun imSignsInAtTheNextHeartbeatWhenTheSignsReplyWasMissed() {
        val me = signIn(newUser("1"))
        // IM is signed out and the sign is cleared below, so only a later heartbeat can sign IM in
        // again.
        V2TIMHelper.logout()
        // the launcher's 1001 reply bound the token and asked for a sign, whose reply came while no screen listened
        WebSocketManager.updateBindToken(true)
        AppConfig.imSign = ""
        main()
        // the heartbeat comes 30 s after the socket connected
        Thread.sleep(20_000)
        // waitFor covers whatever is left of the heartbeat interval after the sleep.
        waitFor { TUILogin.getLoginUser() == me.id }
    }

    @Test
    fun comingToTheForegroundTwiceInFifteenMinutesSendsOneClientReport() {
        val reports = AtomicInteger()
        // Counts each report the backend receives and answers it with an empty response.
        backend.on(5002, UserMessage.ClientReportReq_5002.parser()) { reports.incrementAndGet(); UserMessage.ClientReportResp_5002.getDefaultInstance() }
        signIn(newUser("1"))
        // The app starts in the background, so the move to the foreground after main() is the one
        // expected to send the first report.
        updateForeground(false)
        main()
        updateForeground(true)
        waitFor { reports.get() == 1 }
        // A second background-to-foreground cycle right after the first, well inside fifteen
        // minutes.
        updateForeground(false)
        shadowOf(Looper.getMainLooper()).idle()
        updateForeground(true)
        // 20 rounds of 50 ms of looper time and 20 ms of sleep give a second report 1 s of looper
        // time to arrive before the count is checked.
        repeat(20) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50)); Thread.sleep(20) }
        assertEquals(1, reports.get())
    }
}
