package com.fentator.quwan.chat.ui

import android.app.Activity
import android.content.Intent
import android.os.Looper
import androidx.startup.InitializationProvider
import com.fentator.quwan.backend.Backend
import com.fentator.quwan.backend.newUser
import com.fentator.quwan.chat.config.AppConfig
import com.fentator.quwan.chat.socket.WebSocketManager
import com.fentator.quwan.chat.socket.resumeComposeDispatch
import com.fentator.quwan.chat.socket.until
import com.fentator.quwan.chat.utils.cleanData
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration

// The launcher as the manifest names it, in the app's own Application, pointed at the backend stand-in.
@RunWith(RobolectricTestRunner::class)
class SplashActivityTest {
    companion object {
        lateinit var backend: Backend

        @BeforeClass
        @JvmStatic
        fun backend() {
            backend = Backend().start()
            System.setProperty("backend.url", backend.url)
        }
    }

    /** Opens the activity [intent] names as Android would, lets it run a while and returns it. */
    @Suppress("UNCHECKED_CAST")
    private fun open(intent: Intent): Activity {
        resumeComposeDispatch()
        // Loading the class named by the intent's component lets one helper open whichever
        // activity the splash chose; the cast is unchecked, hence the @Suppress.
        val activity = Robolectric.buildActivity(Class.forName(intent.component!!.className) as Class<Activity>, intent).setup().get()
        // 300 ms of main-looper time lets posted work and short delays run before the caller reads
        // the screen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300))
        return activity
    }

    /** The activities started so far. */
    private fun started(): List<Intent> = generateSequence { shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity }.toList()

    /** Opens the launcher with consent given and returns the activity it hands on to. */
    private fun launch(extras: Map<String, String> = emptyMap()): Intent {
        AppConfig.isAgree = true
        val app = RuntimeEnvironment.getApplication()
        val launcher = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        extras.forEach { (k, v) -> launcher.putExtra(k, v) }
        val splash = open(launcher)
        // single() fails if the splash started no activity or more than one.
        assertEquals(true, splash.isFinishing)
        return started().single()
    }

    @Test
    fun withoutSessionTheLauncherOpensTheLoginScreenWithTheSocketConnected() {
        // Starts from cleared app data, the case the test name calls without a session.
        cleanData()
        // as Android creates the manifest's providers before the first activity: androidx.startup starts ProcessLifecycleOwner
        Robolectric.setupContentProvider(InitializationProvider::class.java)
        val next = launch()
        assertEquals("com.fentator.quwan.chat.ui.MainComposeActivity", next.component?.className)
        assertEquals("LoginScreen", next.getStringExtra("page"))
        assertTrue(open(next).texts().containsAll(listOf("使用Google繼續", "使用手機號繼續")))
        // The socket has to connect once the login screen is up; until repeats the check.
        until { WebSocketManager.isConnect() }
    }

    @Test
    fun withStoredSessionTheLauncherOpensTheTabsAndTheChatTheNotificationNames() {
        val me = synchronized(backend.state) { backend.state.newUser() }
        // The new user's id and token in AppConfig stand in for a session kept from an earlier
        // sign-in.
        AppConfig.userId = me.id
        AppConfig.authToken = me.token
        // launch copies these extras onto the launcher intent, as a notification's intent would
        // carry them.
        val next = launch(mapOf("type" to "CHAT", "userId" to "2002"))
        assertEquals("com.fentator.quwan.chat.ui.MainActivity", next.component?.className)

        assertTrue(open(next).texts().containsAll(listOf("首頁", "動態", "訊息", "我的")))
        // MainActivity, once opened, starts the chat; of the intents started since launch, it is
        // the one that carries a "page" extra.
        val chat = started().single { it.hasExtra("page") }
        assertEquals("ChatScreen" to "2002", chat.getStringExtra("page") to chat.getStringExtra("userId"))
    }
}
