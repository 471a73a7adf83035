/*
 * Sends a file through uploadFiles to a MockWebServer and checks the multipart request, the
 * progress shown through DialogManager and the URLs parsed from the reply. setUp starts the server
 * and points NetConfig at it before each test, and tearDown shuts it down. The test pumps the main
 * looper by hand, so the progress texts can be seen one at a time.
 */
package com.fentator.quwan.chat.utils

import android.app.Application
import android.os.Looper
import androidx.activity.ComponentActivity
import com.drake.net.NetConfig
import com.drake.net.okhttp.setConverter
import com.fentator.quwan.chat.network.converter.GsonConverter
import com.fentator.quwan.chat.ui.views.DialogManager
import java.io.File
import java.util.concurrent.TimeUnit
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class FileUploadTest {
    private val server = MockWebServer()

    @Before
    fun setUp() {
        server.start()
        // The base URL without its trailing slash, so the request path arrives as /file/uploadbach
        // with no doubled slash.
        NetConfig.initialize(server.url("/").toString().trimEnd('/'), RuntimeEnvironment.getApplication()) {
            setConverter(GsonConverter())
        }
    }

    @After
    fun tearDown() = server.shutdown()

    @Test
    fun uploadFilesSendsMultipartReportsProgressAndParsesTheReply() {
        // One queued reply with code 1 and a single URL in data.
        server.enqueue(MockResponse().setBody("""{"code":1,"desc":"","data":[{"url":"http://files/a.jpg"}]}"""))
        val activity = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()
        // 256 KB, so the upload reports progress before the reply comes back.
        val file = File(activity.cacheDir, "a.jpg").apply { writeBytes(ByteArray(256 * 1024) { it.toByte() }) }
        var urls: List<String>? = null
        val loadingTexts = mutableListOf<String>()

        // Any error callback fails the test with its argument.
        activity.uploadFiles(listOf(file), { urls = it }, { throw AssertionError(it) })
        // Blocks up to ten seconds for the request to reach the server.
        val request = server.takeRequest(10, TimeUnit.SECONDS)!!
        val deadline = System.currentTimeMillis() + 10_000
        val mainLooper = shadowOf(Looper.getMainLooper())
        // Runs queued main-thread tasks one at a time and records loadingText after each. Progress
        // values that are quickly replaced would be missed if the looper ran to idle in one go.
        // The loop stops at the URLs or after ten seconds.
        while (urls == null && System.currentTimeMillis() < deadline) {
            if (mainLooper.isIdle) {
                Thread.sleep(10)
            } else {
                mainLooper.runOneTask()
                loadingTexts += DialogManager.loadingText
            }
        }

        assertEquals("/file/uploadbach", request.path)
        assertTrue(request.getHeader("Content-Type")!!.startsWith("multipart/form-data"))
        assertTrue(request.body.readUtf8().contains("name=\"files\"; filename=\"a.jpg\""))
        // Progress must have reached 100% at some point. The assertion message lists every text
        // that was seen.
        assertTrue(loadingTexts.toString(), "上傳中100%" in loadingTexts)
        assertEquals(listOf("http://files/a.jpg"), urls)
    }
}
