/*
 * Checks that toScreen, given a route name and extra pairs, starts MainComposeActivity with the
 * route in the "page" extra and each pair as its own intent extra.
 */
package com.fentator.quwan.chat.utils.ext

import android.app.Application
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ScreenExtTest {
    @Test
    fun screenOpensInMainComposeActivityOnItsRoute() {
        val app = RuntimeEnvironment.getApplication()
        toScreen(app, "FocusFansScreen", listOf("isFans" to true))

        // nextStartedActivity returns the oldest intent not yet read, so toScreen must start the
        // activity before returning.
        val started = shadowOf(app).nextStartedActivity
        assertEquals("com.fentator.quwan.chat.ui.MainComposeActivity", started.component?.className)
        assertEquals("FocusFansScreen", started.getStringExtra("page"))
        assertEquals(true, started.getBooleanExtra("isFans", false))
    }
}
