package com.fentator.quwan.chat.ui

import android.app.Activity
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.text.AnnotatedString
import com.fentator.quwan.chat.socket.until
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** What the activity's window shows, node by node in layout order (ui-test is not served, see NOTES), laid out as a
 * drawn frame would (Robolectric's default graphics draw none, and Compose lays out again only when drawing). */
fun Activity.nodes(): List<SemanticsNode> {
    fun roots(view: View): List<ViewRootForTest> = when (view) {
        is ViewRootForTest -> listOf(view)
        is ViewGroup -> (0 until view.childCount).flatMap { roots(view.getChildAt(it)) }
        else -> emptyList()
    }
    fun all(node: SemanticsNode): List<SemanticsNode> = listOf(node) + node.children.flatMap(::all)
    return roots(window.decorView).onEach { it.measureAndLayoutForTest() }.flatMap { all(it.semanticsOwner.unmergedRootSemanticsNode) }
}

fun Activity.texts(): List<String> = nodes().mapNotNull { it.config.getOrNull(SemanticsProperties.Text)?.joinToString() }

/** Taps the clickable that holds [text], as a finger would. */
fun Activity.tap(text: String) {
    val node = nodes().first { it.config.getOrNull(SemanticsProperties.Text)?.joinToString() == text }
    generateSequence(node) { it.parent }.first { SemanticsActions.OnClick in it.config }.config[SemanticsActions.OnClick].action!!.invoke()
}

/** Types [text] into the [index]th text field. */
fun Activity.type(index: Int, text: String) {
    nodes().filter { SemanticsActions.SetText in it.config }[index].config[SemanticsActions.SetText].action!!.invoke(AnnotatedString(text))
}

/** Lets the main looper's clock run (frames, delays) until [done] holds. */
fun waitFor(done: () -> Boolean) = until { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); done() }

/** As [waitFor], laying the activity out on each turn as its frames would. */
fun Activity.waitFor(done: () -> Boolean): Unit = until { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); nodes(); done() }
