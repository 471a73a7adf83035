package com.fentator.quwan.chat.ui

import android.app.Activity
import android.content.Intent
import android.os.Looper
import com.fentator.quwan.backend.Backend
import com.fentator.quwan.chat.config.AppConfig
import com.fentator.quwan.chat.utils.cleanData
import org.junit.Assert.assertEquals
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

// The launcher as the manifest names it, in the app's own Application, pointed at the backend stand-in.
@RunWith(RobolectricTestRunner::class)
class SplashActivityTest {
    companion object {
        @BeforeClass
        @JvmStatic
        fun backend() {
            System.setProperty("backend.url", Backend().start().url)
        }
    }

    /** Opens the launcher with consent given and returns the activity it hands on to. */
    private fun launch(extras: Map<String, String> = emptyMap()): Intent {
        AppConfig.isAgree = true
        val app = RuntimeEnvironment.getApplication()
        val launcher = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        extras.forEach { (k, v) -> launcher.putExtra(k, v) }
        @Suppress("UNCHECKED_CAST")
        val splash = Robolectric.buildActivity(Class.forName(launcher.component!!.className) as Class<Activity>, launcher).setup()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(true, splash.get().isFinishing)
        return shadowOf(app).nextStartedActivity
    }

    @Test
    fun withoutSessionTheLauncherOpensTheLoginScreen() {
        cleanData()
        val next = launch()
        assertEquals("com.fentator.quwan.chat.ui.MainComposeActivity", next.component?.className)
        assertEquals("LoginScreen", next.getStringExtra("page"))
    }

    @Test
    fun withStoredSessionTheLauncherOpensMainActivityWithThePushExtras() {
        AppConfig.userId = "1001"
        AppConfig.authToken = "token-1"
        val next = launch(mapOf("type" to "chat", "userId" to "2002"))
        assertEquals("com.fentator.quwan.chat.ui.MainActivity", next.component?.className)
        assertEquals("chat" to "2002", next.getStringExtra("type") to next.getStringExtra("userId"))
    }
}
