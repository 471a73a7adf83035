package com.fentator.quwan.chat.ui

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.text.AnnotatedString
import androidx.core.view.children
import com.fentator.quwan.chat.socket.step
import com.fentator.quwan.chat.socket.until
import com.opensource.svgaplayer.SVGAImageView
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.time.Duration

/** What the activity's window and the dialogs shown show once the work due has run, node by node in layout order (ui-test is
 * not served, see NOTES), laid out as a drawn frame would (Robolectric's default graphics draw none, and Compose lays out
 * again only when drawing). */
fun Activity.nodes(): List<SemanticsNode> {
    step()
    fun roots(view: View): List<ViewRootForTest> = when (view) {
        is ViewRootForTest -> listOf(view)
        is ViewGroup -> (0 until view.childCount).flatMap { roots(view.getChildAt(it)) }
        else -> emptyList()
    }
    fun all(node: SemanticsNode): List<SemanticsNode> = listOf(node) + node.children.flatMap(::all)
    val windows = listOf(window.decorView) + ShadowDialog.getShownDialogs().map { it.window!!.decorView }
    return windows.flatMap(::roots).onEach { it.measureAndLayoutForTest() }.flatMap { all(it.semanticsOwner.unmergedRootSemanticsNode) }
}

val SemanticsNode.text get() = config.getOrNull(SemanticsProperties.Text)?.joinToString()

fun Activity.texts(): List<String> = nodes().mapNotNull { it.text }

/** The first node described as [description]. */
fun Activity.described(description: String) = nodes().first { description in it.config.getOrNull(SemanticsProperties.ContentDescription).orEmpty() }

/** Taps the node or the clickable that holds it, as a finger would. */
fun SemanticsNode.tap() = generateSequence(this) { it.parent }.first { SemanticsActions.OnClick in it.config }.config[SemanticsActions.OnClick].action!!.invoke()

/** Touches the middle of the first [text] as a finger would, a press and a release there, once scrolled into the window. */
fun Activity.touch(text: String) {
    val node = nodes().first { it.text == text }
    val scroll = generateSequence(node) { it.parent }.firstOrNull { SemanticsActions.ScrollBy in it.config }
    scroll?.config?.get(SemanticsActions.ScrollBy)?.action?.invoke(0f, node.positionInWindow.y - scroll.boundsInWindow.center.y)
    // scrolls (this one, a pager's) run over frames, and a finger on a scroll stops it: it comes down once the text has stood still a few frames
    var last: Rect? = null
    var still = 0
    waitFor {
        val now = nodes().first { it.text == text }.boundsInWindow
        still = if (now == last) still + 1 else 0
        last = now
        now.height > 0 && still >= 3
    }
    val at = last!!.center
    val time = SystemClock.uptimeMillis()
    for (action in listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP)) window.decorView.dispatchTouchEvent(MotionEvent.obtain(time, time, action, at.x, at.y, 0))
}

/** Taps the clickable that holds the first (or [last]) [text], else the first one drawn after it. */
fun Activity.tap(text: String, last: Boolean = false) {
    val all = nodes()
    val at = if (last) all.indexOfLast { it.text == text } else all.indexOfFirst { it.text == text }
    check(at >= 0) { "no $text in ${all.mapNotNull { it.text }}" }
    (generateSequence(all[at]) { it.parent }.firstOrNull { SemanticsActions.OnClick in it.config } ?: all.drop(at).first { SemanticsActions.OnClick in it.config }).tap()
}

/** Types [text] into the [index]th text field. */
fun Activity.type(index: Int, text: String) {
    nodes().filter { SemanticsActions.SetText in it.config }[index].config[SemanticsActions.SetText].action!!.invoke(AnnotatedString(text))
}

/** Types [text] into the first text field drawn after [title]. */
fun Activity.type(title: String, text: String) {
    nodes().dropWhile { it.text != title }.first { SemanticsActions.SetText in it.config }.config[SemanticsActions.SetText].action!!.invoke(AnnotatedString(text))
}

/** Waits until this activity starts the screen of route [page], and gives its intent. */
fun Activity.startedScreen(page: String): Intent {
    var next: Intent? = null
    waitFor { next = shadowOf(this).nextStartedActivity?.takeIf { it.getStringExtra("page") == page }; next != null }
    return next!!
}

/** Lets the main looper's clock run (frames, delays) until [done] holds. */
fun waitFor(done: () -> Boolean) = until { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); done() }

/** As [waitFor], laying the activity out on each turn as its frames would. */
fun Activity.waitFor(done: () -> Boolean): Unit = until { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); nodes(); done() }

/** An SVGA animation plays in this view or in one it holds. */
fun View.playing(): Boolean = this is SVGAImageView && isAnimating || this is ViewGroup && children.any { it.playing() }
