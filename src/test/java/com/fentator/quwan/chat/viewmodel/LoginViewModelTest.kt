package com.fentator.quwan.chat.viewmodel

import android.widget.TextView
import com.fentator.quwan.chat.config.AppConfig
import com.fentator.quwan.chat.data.UserInfo
import com.fentator.quwan.chat.socket.OnBackend
import com.fentator.quwan.chat.socket.WebSocketManager
import com.fentator.quwan.chat.socket.sendAutoLoginByToken
import com.fentator.quwan.chat.socket.sendBaseInfo
import com.fentator.quwan.chat.socket.until
import com.fentator.quwan.chat.utils.currentCountry
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast

/** Sign-up and sign-in against the backend stand-in. */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class LoginViewModelTest : OnBackend() {
    private val phone = "912345678"

    /** The code the stand-in "sent" by SMS, as the phone would show it. */
    private fun smsCode(): String = synchronized(backend.state) { backend.state.smsCodes[currentCountry.phonePrefix.toString() + phone]!! }

    /**
     * Returns the callback's answer. The until loop ends only once ok is set, which is why ok!!
     * holds.
     */
    private fun LoginViewModel.login(code: String): Boolean {
        var ok: Boolean? = null
        loginByPhone(phone, code) { ok = it }
        until { ok != null }
        return ok!!
    }

    private fun LoginViewModel.askSmsCode() {
        var sent: Boolean? = null
        sendSmsCodeToPhone(phone) { sent = it }
        until { sent != null }
        assertEquals(true, sent)
    }

    @Test
    fun newUserRegistersAndTheTokenLoginFindsTheSameProfile() {
        val model = model<LoginViewModel>()
        model.askSmsCode()
        assertEquals(true, model.login(smsCode()))
        val userId = AppConfig.userId
        assertFalse(AppConfig.userInfo.isBasicInfoSet)

        sendBaseInfo("阿明", "${backend.url}/statics/upload/a.png", "2000-01-01", "1", "175", "工程師")
        WebSocketManager.disconnect()
        until { !WebSocketManager.isConnect() }
        // Clears the cached profile, so the nickName check below can only pass on the profile
        // fetched after the token sign-in.
        AppConfig.userInfo = UserInfo()

        WebSocketManager.autoConnect()
        until { sendAutoLoginByToken(); synchronized(backend.state) { backend.state.online(userId) } }
        model.getMyInfo()
        until { AppConfig.userInfo.nickName.isNotEmpty() }
        assertEquals(userId to "阿明", AppConfig.userInfo.userId to AppConfig.userInfo.nickName)
        assertEquals(true, AppConfig.userInfo.isBasicInfoSet)
    }

    @Test
    fun theRequestsSentRightAfterTheLoginAreAnswered() {
        val model = model<LoginViewModel>()
        model.askSmsCode()
        assertEquals(true, model.login(smsCode()))
        // as MainActivity asks at once, within the 2 s in which the app sends no 1001
        AppConfig.userInfo = UserInfo()
        model.getMyInfo()
        until { AppConfig.userInfo.userId == AppConfig.userId }
    }

    @Test
    fun wrongSmsCodeIsRefusedAndTheRightOneStillLogsIn() {
        val model = model<LoginViewModel>()
        model.askSmsCode()
        // Cleared first, so the next assertion shows the refused login stored no token.
        AppConfig.authToken = ""
        assertEquals(false, model.login("000000"))
        assertEquals("", AppConfig.authToken)
        until { ShadowToast.getLatestToast() != null }
        // The toast may carry a custom view. Its message TextView's text is used if present;
        // otherwise the toast's plain text is used.
        assertEquals("驗證碼錯誤", ShadowToast.getLatestToast().view?.findViewById<TextView>(android.R.id.message)?.text?.toString() ?: ShadowToast.getTextOfLatestToast())
        assertEquals(true, model.login(smsCode()))
    }
}
