/*
 * Checks that SplashScreen, hosted in a plain ComponentActivity for a signed-in user who has
 * agreed, sends the device's push token to the backend. The same token must also end up in
 * AppConfig.
 */
package com.fentator.quwan.chat.ui.compose

import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import com.fentator.quwan.chat.config.AppConfig
import com.fentator.quwan.chat.socket.OnBackend
import com.fentator.quwan.chat.socket.until
import com.google.firebase.messaging.FirebaseMessaging
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class SplashScreenTest : OnBackend() {

    @Test
    fun startBindsThePushTokenToTheSignedInUser() {
        val me = signIn(newUser("1"))
        AppConfig.isAgree = true
        // No dedicated activity is used; the splash composable is set as the content below.
        val screen = Robolectric.buildActivity(ComponentActivity::class.java).setup()
        screen.get().setContent { SplashScreen() }

        // An empty fcmToken means the binding request has not reached the backend yet.
        until { synchronized(backend.state) { me.fcmToken }.isNotEmpty() }
        // The backend holds the same token that FirebaseMessaging reports for this device.
        assertEquals(FirebaseMessaging.getInstance().token.result, synchronized(backend.state) { me.fcmToken })
        assertEquals(me.fcmToken, AppConfig.fcmToken)
        screen.destroy()
    }
}
