package com.fentator.quwan.chat.socket

import android.app.Application
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getAllSemanticsNodes
import androidx.compose.ui.semantics.getOrNull
import com.blankj.utilcode.util.Utils
import com.fentator.quwan.backend.imSign
import com.fentator.quwan.chat.config.AppConfig
import com.fentator.quwan.chat.dao.ObjectBox
import com.fentator.quwan.chat.data.UserInfo
import com.fentator.quwan.chat.ui.dialog.NoticePopup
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

/** The in-app notice of AdvancedMsgListener, with the IM SDK inited as BaseApplication does (once, see V2TIMHelperTest). */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class InAppNoticeTest {
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    private fun loginAs(userId: String, nickName: String) {
        V2TIMHelper.logout()
        idle()
        AppConfig.userId = userId
        AppConfig.authToken = "token-$userId"
        AppConfig.userInfo = UserInfo(nickName = nickName)
        AppConfig.imSign = imSign(userId, "2099-01-01 00:00:00")
        V2TIMHelper.login()
        idle()
        // the heartbeat's next login() sends the nickname, which the first one sent before the IM login
        V2TIMHelper.login()
        idle()
    }

    private fun roots(view: View): List<ViewRootForTest> = when (view) {
        is ViewRootForTest -> listOf(view)
        is ViewGroup -> (0 until view.childCount).flatMap { roots(view.getChildAt(it)) }
        else -> emptyList()
    }

    @Test
    fun messageOutsideItsChatShowsTheNoticeAndATapOpensTheChat() {
        val app = RuntimeEnvironment.getApplication()
        if (!V2TIMHelperTest.started) V2TIMHelper.init(app).also { V2TIMHelperTest.started = true }
        Utils.init(app)
        ObjectBox.init(app)
        val screen = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()
        screen.setContent { NoticePopup() }
        updateForeground(true)
        currChatId = ""

        loginAs("eve", "Eve")
        V2TIMHelper.sendTextMessage("are you there?", peerUserId = "fay")
        idle()
        loginAs("fay", "Fay")

        val nodes = roots(screen.window.decorView).flatMap { it.semanticsOwner.getAllSemanticsNodes(mergingEnabled = false) }
        val texts = nodes.mapNotNull { it.config.getOrNull(SemanticsProperties.Text)?.joinToString() }
        assertEquals(true, texts.containsAll(listOf("Eve", "are you there?")))

        val title = nodes.first { it.config.getOrNull(SemanticsProperties.Text)?.joinToString() == "Eve" }
        generateSequence(title) { it.parent }.first { SemanticsActions.OnClick in it.config }
            .config[SemanticsActions.OnClick].action!!.invoke()
        idle()
        val started = shadowOf(app).nextStartedActivity
        assertEquals("ChatScreen" to "eve", started.getStringExtra("page") to started.getStringExtra("userId"))
    }
}
