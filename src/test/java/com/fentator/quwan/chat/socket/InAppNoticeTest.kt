/*
 * Drives the in-app notice popup end to end. One user sends a text to a second over the IM SDK.
 * The second user then signs in while a ComponentActivity showing NoticePopup is in the foreground
 * with no chat open, and the notice must show the sender's nickname and the text. From there, the
 * tests check that tapping the notice starts the chat with the sender, that it hides by itself
 * after five seconds, and that a replacing notice gets a full five seconds of its own.
 */
package com.fentator.quwan.chat.socket

import android.app.Application
import android.os.Looper
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import com.blankj.utilcode.util.Utils
import com.fentator.quwan.backend.imSign
import com.fentator.quwan.chat.config.AppConfig
import com.fentator.quwan.chat.dao.ObjectBox
import com.fentator.quwan.chat.data.UserInfo
import com.fentator.quwan.chat.ui.dialog.NoticePopup
import com.fentator.quwan.chat.ui.tap
import com.fentator.quwan.chat.ui.texts
import com.fentator.quwan.chat.ui.waitFor
import com.fentator.quwan.chat.utils.updateForeground
import com.tencent.qcloud.tuikit.tuicallkit.data.currChatId
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.time.Duration

/** The in-app notice of AdvancedMsgListener, with the IM SDK inited as BaseApplication does (once, see V2TIMHelperTest). */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class InAppNoticeTest {
    /**
     * Runs every main-looper task that is already due, without moving the looper's clock.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    private fun loginAs(userId: String, nickName: String) {
        // Signs out the previous user and lets its callbacks finish before AppConfig is switched
        // over.
        V2TIMHelper.logout()
        idle()
        AppConfig.userId = userId
        AppConfig.authToken = "token-$userId"
        AppConfig.userInfo = UserInfo(nickName = nickName)
        // A sign made from the user id and a fixed expiry, so IM login does not wait on the
        // socket's reply.
        AppConfig.imSign = imSign(userId, "2099-01-01 00:00:00")
        V2TIMHelper.login()
        idle()
        // the heartbeat's next login() sends the nickname, which the first one sent before the IM login
        V2TIMHelper.login()
        idle()
    }

    /** Eve's message reaching Fay outside its chat: the screen that shows its notice. */
    private fun noticeOfAMessage(): ComponentActivity {
        // Compose's dispatch is restarted before any screen is built, because this test shows
        // Compose.
        resumeComposeDispatch()
        val app = RuntimeEnvironment.getApplication()
        // The IM SDK is initialised once per JVM, and the flag is shared with V2TIMHelperTest so
        // that neither class initialises it twice.
        if (!V2TIMHelperTest.started) V2TIMHelper.init(app).also { V2TIMHelperTest.started = true }
        Utils.init(app)
        ObjectBox.init(app)
        val screen = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()
        screen.setContent { NoticePopup() }
        // Foreground, with no chat open: the state in which the test expects an incoming message
        // to show as a notice.
        updateForeground(true)
        currChatId = ""

        // The message reaches this process only when the recipient signs in, which is what makes
        // the popup appear.
        loginAs("eve", "Eve")
        V2TIMHelper.sendTextMessage("are you there?", peerUserId = "fay")
        idle()
        loginAs("fay", "Fay")

        // The nickname shown comes from the sender's loginAs.
        assertEquals(true, screen.texts().containsAll(listOf("Eve", "are you there?")))
        return screen
    }

    @Test
    fun messageOutsideItsChatShowsTheNoticeAndATapOpensTheChat() {
        val screen = noticeOfAMessage()
        val app = RuntimeEnvironment.getApplication()
        // Tapping the nickname must start an activity whose extras name the chat page and the
        // sender's id.
        screen.tap("Eve")
        idle()
        val started = shadowOf(app).nextStartedActivity
        assertEquals("ChatScreen" to "eve", started.getStringExtra("page") to started.getStringExtra("userId"))
    }

    @Test
    fun theNoticeHidesByItselfFiveSecondsAfterItShows() {
        val screen = noticeOfAMessage()
        // 4.9 s of looper time, just under five seconds, so the notice must still be on screen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(4900))
        assertEquals(true, "are you there?" in screen.texts())
        screen.waitFor { "are you there?" !in screen.texts() }
    }

    @Test
    fun aNoticeThatReplacesAnotherShowsItsOwnFiveSeconds() {
        val screen = noticeOfAMessage()
        // the notice's timer counts on the wall clock
        Thread.sleep(4000)
        // A second sender's message arrives about 4 s into the first notice and replaces it.
        loginAs("gus", "Gus")
        V2TIMHelper.sendTextMessage("me too", peerUserId = "fay")
        idle()
        loginAs("fay", "Fay")
        assertEquals(true, "me too" in screen.texts())
        // 3 s of wall clock plus 1 s of looper time puts the second notice about 7 s past the
        // first, where the first would have hidden. The second is still under its own five
        // seconds, so it must still show.
        Thread.sleep(3000)
        repeat(10) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)) }
        assertEquals(true, "me too" in screen.texts())
    }
}
