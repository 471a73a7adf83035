/*
 * Tests that AppConfig's session fields survive an imitated process restart, and that cleanData
 * ends the login but keeps the agreement flag. The restart is done by reflection. Queued
 * SharedPreferences writes are flushed, the framework's and SPUtils' in-memory caches are emptied,
 * and every MutableState field of AppConfig is set to null. Each test writes through AppConfig's
 * setters, restarts, and then reads back through the same object, so a value counts as kept only
 * if it reached storage.
 */
package com.fentator.quwan.chat.config

import androidx.compose.runtime.MutableState
import com.blankj.utilcode.util.Utils
import com.fentator.quwan.chat.data.UserVerifyInfo
import com.fentator.quwan.chat.utils.SPUtils
import com.fentator.quwan.chat.utils.cleanData
import com.fentator.quwan.chat.utils.isLogin
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class AppConfigTest {

    /** Starts on this test's Application, as BaseApplication does, with nothing held from an earlier test. */
    @Before
    fun init() {
        // Hands the utility library this test's Application before any preference is opened
        // through SPUtils.
        Utils.init(RuntimeEnvironment.getApplication())
        restart()
    }

    /** Forgets what this process holds in memory, so the next reads come from the stored files. */
    private fun restart() {
        // Flushing queued apply() writes must come first; if the caches were dropped before that,
        // the next read could find a file that lacks the latest values.
        Class.forName("android.app.QueuedWork").getMethod("waitToFinish").invoke(null)
        // Clearing ContextImpl's static cache of SharedPreferences instances makes the next
        // getSharedPreferences open and parse the file again.
        Class.forName("android.app.ContextImpl").getDeclaredField("sSharedPrefsCache").apply { isAccessible = true }.set(null, null)
        (SPUtils::class.java.getDeclaredField("SP_UTILS_MAP").apply { isAccessible = true }.get(null) as MutableMap<*, *>).clear()
        // Fields are picked by type, so any MutableState field of the AppConfig object is reset
        // without being named here.
        AppConfig::class.java.declaredFields.filter { MutableState::class.java.isAssignableFrom(it.type) }.forEach {
            @Suppress("UNCHECKED_CAST")
            (it.apply { isAccessible = true }.get(AppConfig) as MutableState<Any?>).value = null
        }
    }

    // SPUtils keeps the preferences of the first Application of this JVM; start from this test's own
    @Before
    fun fresh() = restart()

    @Test
    fun sessionIsReadBackAfterRestart() {
        AppConfig.userId = "1001"
        AppConfig.authToken = "token-1"
        AppConfig.imSignExpDate = "1700000000"
        AppConfig.isAgree = true
        // An object value is stored alongside the strings and the boolean; reading one of its
        // fields after the restart shows that it went through storage.
        AppConfig.userVerifyInfo = UserVerifyInfo(userId = "1001", idCardName = "林")

        restart()

        // isLogin is checked only after the restart, so it sees the stored values rather than the
        // ones still held in memory.
        assertTrue(isLogin())
        assertEquals("1001" to "token-1", AppConfig.userId to AppConfig.authToken)
        assertEquals("1700000000", AppConfig.imSignExpDate)
        assertTrue(AppConfig.isAgree)
        assertEquals("林", AppConfig.userVerifyInfo.idCardName)
    }

    @Test
    fun cleanDataEndsTheSessionButKeepsConsent() {
        AppConfig.userId = "1001"
        AppConfig.authToken = "token-1"
        AppConfig.isAgree = true

        // Restarting after cleanData checks what cleanData left in storage, not just in memory.
        cleanData()
        restart()

        assertFalse(isLogin())
        // After clearing, userVerifyInfo still reads back as an object, with an empty idCardName
        // rather than null.
        assertEquals("", AppConfig.userVerifyInfo.idCardName)
        assertTrue(AppConfig.isAgree)
    }
}
