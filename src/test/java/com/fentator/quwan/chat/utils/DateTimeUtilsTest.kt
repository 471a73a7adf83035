/*
 * Checks DateTimeUtils.checkAndResetFlags against a date kept in SPUtils under the given key. The
 * first call is due and a repeat is not; with the stored date set two days back, an interval of 3
 * is not due but 2 is.
 */
package com.fentator.quwan.chat.utils

import android.app.Application
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import java.time.LocalDate

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class DateTimeUtilsTest {
    @Test
    fun dailyReminderIsDueOncePerInterval() {
        val key = DateTimeUtils.LAST_RESET_DATE_UPDATE_VERSION
        assertTrue(DateTimeUtils.checkAndResetFlags(1, key = key))
        assertFalse(DateTimeUtils.checkAndResetFlags(1, key = key))

        // Backdates the stored date two days. Two days is short of 3 but reaches 2, which decides
        // the results below.
        SPUtils.getInstance().put(key, LocalDate.now().minusDays(2).toString())
        assertFalse(DateTimeUtils.checkAndResetFlags(3, key = key))
        assertTrue(DateTimeUtils.checkAndResetFlags(2, key = key))
    }
}
