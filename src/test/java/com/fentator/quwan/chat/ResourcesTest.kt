/*
 * Checks under Robolectric that every resource the app's sources refer to is packaged and loads,
 * and that the launcher activity's theme resolves. The first test scans the source tree with a
 * regex for five resource types and resolves each one by reflection on the nested R classes. It
 * then loads each by type and fails on a missing field or a null or empty value. The second test
 * asks the package manager for this package's only launcher activity and reads two attributes from
 * its theme.
 */
package com.fentator.quwan.chat

import android.app.Application
import android.content.Intent
import android.view.ContextThemeWrapper
import androidx.core.content.ContextCompat
import com.fentator.quwan.im.chat.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import java.io.File

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ResourcesTest {
    /**
     * Robolectric's Application for the current test; every lookup below goes through its
     * resources and package manager.
     */
    private val app = RuntimeEnvironment.getApplication()

    /** Each R.<type>.<name> that the app's sources name (the framework's android.R left out). */
    private fun named(): Set<Pair<String, String>> = File("src/main/java").walk()
        .filter { it.extension in setOf("kt", "java") && it.name != "R.java" }
        .flatMap { Regex("""(?<![\w.])R\.(string|color|dimen|drawable|mipmap)\.(\w+)""").findAll(it.readText()) }
        .map { it.groupValues[1] to it.groupValues[2] }.toSet()

    @Test
    fun everyResourceTheCodeNamesLoadsFromThePackagedTable() {
        val names = named()
        // The floor on the count keeps the loop from passing without checking anything, as it
        // would if the relative path src/main/java did not resolve from the working directory.
        assertTrue(names.size > 400)
        for ((type, name) in names) {
            // The nested class name is built as R$<type>, for example R$color for
            // R.color.main_color, and the static int field is read from it; a missing class or
            // field becomes an AssertionError that names the resource.
            val id = runCatching { Class.forName("${R::class.java.name}\$$type").getField(name).getInt(null) }
                .getOrElse { throw AssertionError("R.$type.$name is not packaged") }
            // An empty string becomes null so that it fails the assertion. Colors and dimensions
            // come back as primitives that are never null, so for them the check is only that
            // loading does not throw. Drawable and mipmap both go to ContextCompat.getDrawable.
            val value: Any? = when (type) {
                "string" -> app.getString(id).ifEmpty { null }
                "color" -> app.getColor(id)
                "dimen" -> app.resources.getDimension(id)
                else -> ContextCompat.getDrawable(app, id)
            }
            assertNotNull("R.$type.$name", value)
        }
    }

    @Test
    fun launcherActivityThemeApplies() {
        // single() fails if the package declares no launcher activity or more than one.
        val launcher = app.packageManager.queryIntentActivities(
            Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.packageName), 0
        ).single().activityInfo
        // Wrapping the Application in the activity's declared theme makes attributes resolve as
        // that activity would see them.
        val theme = ContextThemeWrapper(app, launcher.themeResource).theme
        // Index 0 is colorPrimary and index 1 is windowNoTitle. The defaults of 0 and false below
        // make a missing attribute fail the assertions.
        val attrs = theme.obtainStyledAttributes(intArrayOf(android.R.attr.colorPrimary, android.R.attr.windowNoTitle))
        assertEquals(app.getColor(R.color.main_color), attrs.getColor(0, 0))
        assertTrue(attrs.getBoolean(1, false))
        // The TypedArray goes back to the framework's pool once both values have been read.
        attrs.recycle()
    }
}
