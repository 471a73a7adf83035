package com.fentator.quwan.chat

import android.app.Activity
import android.content.ContentProvider
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import com.fentator.quwan.backend.Backend
import com.fentator.quwan.chat.socket.WebSocketManager
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.File
import java.time.Duration

/**
 * Runs the app as a phone would, not a test: `mvn -B test -Dtest=AppRun -Drobolectric.graphicsMode=NATIVE`
 * (surefire runs it only when named; the native graphics draw the picture, see README).
 * It starts the backend stand-in, points the app at it (`backend.url`), creates the manifest's providers as Android
 * does before the first activity (so `ProcessLifecycleOwner` starts and the app connects its socket), opens the
 * manifest's launcher and every activity that starts, agrees to the privacy terms as a user would, and leaves a picture of the last
 * screen in target/screen.png (`-Dscreen=` for another path) and its texts on stdout.
 */
@RunWith(RobolectricTestRunner::class)
class AppRun {
    companion object {
        @BeforeClass
        @JvmStatic
        fun backend() {
            System.setProperty("backend.url", Backend().start().url)
        }
    }

    private val roots = mutableListOf<ViewRootForTest>()

    /** Lets the main looper, its frames and the network threads run for [seconds]. */
    private fun settle(seconds: Int = 2) = repeat(seconds * 10) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        Thread.sleep(10)
    }

    private fun shown() = roots.filter { it.view.isAttachedToWindow }

    private fun nodes(): List<SemanticsNode> {
        fun all(node: SemanticsNode): List<SemanticsNode> = listOf(node) + node.children.flatMap(::all)
        return shown().flatMap { all(it.semanticsOwner.rootSemanticsNode) }
    }

    /** Taps what shows [text], when something does. */
    private fun tap(text: String) = nodes().firstOrNull { node ->
        node.config.getOrNull(SemanticsProperties.Text)?.any { it.text == text } == true
    }?.config?.getOrNull(SemanticsActions.OnClick)?.action?.invoke()

    @Test
    @Suppress("UNCHECKED_CAST")
    fun run() {
        ViewRootForTest.onViewCreatedCallback = { roots += it }
        val app = RuntimeEnvironment.getApplication()
        app.packageManager.getPackageInfo(app.packageName, PackageManager.GET_PROVIDERS or PackageManager.GET_META_DATA).providers.orEmpty().forEach {
            Robolectric.buildContentProvider(Class.forName(it.name) as Class<ContentProvider>).create(it)
        }
        var intent = app.packageManager.getLaunchIntentForPackage(app.packageName)
        while (intent != null) {
            println("[app] starting ${intent.component?.className} ${intent.extras?.keySet()?.associateWith { intent!!.extras!!.get(it) } ?: ""}")
            val activity = runCatching { Class.forName(intent.component!!.className) as Class<Activity> }.getOrNull()
            if (activity == null) { println("[app] ${intent.component?.className} is not in the build yet"); break }
            Robolectric.buildActivity(activity, intent).setup()
            settle()
            tap("同意")
            settle()
            intent = shadowOf(app).nextStartedActivity
        }
        val screen: View = shown().last().view.rootView
        val bitmap = Bitmap.createBitmap(screen.width, screen.height, Bitmap.Config.ARGB_8888)
        screen.draw(Canvas(bitmap))
        val file = File(System.getProperty("screen") ?: "target/screen.png")
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("[app] socket ${if (WebSocketManager.isConnect()) "connected to" else "not connected to"} ${WebSocketManager.WEB_SOCKET_URL}")
        println("[app] screen ${screen.width}x${screen.height} in $file, showing:")
        nodes().forEach { node -> node.config.getOrNull(SemanticsProperties.Text)?.let { println("[app]   ${it.joinToString()}") } }
    }
}
