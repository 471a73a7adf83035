package com.fentator.quwan.chat.ui.compose

import android.app.Activity
import android.app.Application
import android.content.Intent
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import com.fentator.quwan.backend.registered
import com.fentator.quwan.chat.config.AppConfig
import com.fentator.quwan.chat.socket.OnBackend
import com.fentator.quwan.chat.socket.V2TIMHelper
import com.fentator.quwan.chat.socket.V2TIMHelperTest
import com.fentator.quwan.chat.socket.sendBaseInfo
import com.fentator.quwan.chat.ui.MainActivity
import com.fentator.quwan.chat.ui.MainComposeActivity
import com.fentator.quwan.chat.ui.nodes
import com.fentator.quwan.chat.ui.tap
import com.fentator.quwan.chat.ui.texts
import com.fentator.quwan.chat.ui.type
import com.fentator.quwan.chat.ui.waitFor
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

/** Sign-in by SMS code on the login screen the launcher opens, against the backend stand-in. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class LoginScreenTest : OnBackend() {
    private val phone = "912345678"
    private val app get() = RuntimeEnvironment.getApplication()
    private val opened = mutableListOf<ActivityController<*>>()

    @Before
    fun im() {
        // Shares the once-per-process flag with V2TIMHelperTest, so the IM SDK is not initialised
        // twice.
        if (!V2TIMHelperTest.started) V2TIMHelper.init(app).also { V2TIMHelperTest.started = true }
    }

    @After
    fun close() = opened.forEach { it.destroy() }

    /** Opens the login screen as the launcher does without a session and signs in by phone as a user would, agreeing to the
     * terms by their tick or, [onTheSheet], on the sheet that 登入 shows without it. */
    private fun signInByPhone(onTheSheet: Boolean = false): Activity {
        val intent = Intent().setClassName(app, MainComposeActivity::class.java.name).putExtra("page", "LoginScreen")
        val screen = Robolectric.buildActivity(MainComposeActivity::class.java, intent).setup().also { opened += it }.get()
        waitFor { "使用手機號繼續" in screen.texts() }
        screen.tap("使用手機號繼續")
        waitFor { "獲取驗證碼" in screen.texts() }
        screen.type(0, phone)
        // Waits until the field really holds the number before asking for the code.
        waitFor { screen.nodes().any { it.config.getOrNull(SemanticsProperties.EditableText)?.text == phone } }
        screen.tap("獲取驗證碼")
        var code: String? = null
        waitFor { code = synchronized(backend.state) { backend.state.smsCodes.entries.firstOrNull { it.key.endsWith(phone) }?.value }; code != null }
        screen.type(1, code!!)
        // The tick is the first toggleable node on the screen.
        if (!onTheSheet) screen.nodes().first { SemanticsProperties.ToggleableState in it.config }.tap()
        // The code has to be in its field before 登入 is pressed.
        waitFor { screen.nodes().any { it.config.getOrNull(SemanticsProperties.EditableText)?.text == code } }
        screen.tap("登入")
        if (onTheSheet) {
            screen.waitFor { "同意並繼續" in screen.texts() }
            screen.tap("同意並繼續")
        }
        return screen
    }

    @Test
    fun aNewUserGoesOnToTheGenderChoiceAndWithACompleteProfileToTheTabs() {
        val first = signInByPhone(onTheSheet = true)
        waitFor { "我是" in first.texts() }
        // single() also fails if more than one user has this phone.
        val user = synchronized(backend.state) { backend.state.users.values.single { it.phone.endsWith(phone) } }
        assertEquals(user.id, AppConfig.userId)

        sendBaseInfo("阿明", "${backend.url}/statics/upload/a.png", "2000-01-01", "1", "175", "工程師")
        waitFor { synchronized(backend.state) { user.registered } }
        val second = signInByPhone()
        val started = mutableListOf<Intent>()
        // Each drain pops the intents, so they are gathered across turns until one names
        // MainActivity.
        waitFor { started += generateSequence { shadowOf(app).nextStartedActivity }; started.any { it.component?.className == MainActivity::class.java.name } }
        assertEquals(true, second.isFinishing)
    }
}
