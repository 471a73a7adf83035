/*
 * Starts activities from any Context and closes the Context when it is an activity. The JvmName
 * functions give Java callers plain static versions.
 */
package com.fentator.quwan.chat.utils.ext

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri

/** Starts [intent], in a new task when this is not an activity. */
internal fun Context.start(intent: Intent) {
    // Android rejects startActivity outside an activity unless the intent carries the new-task
    // flag.
    if (this !is Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
    startActivity(intent)
}

/**
 * Does nothing for a Context that is not an activity.
 */
fun Context.finish() {
    (this as? Activity)?.finish()
}

@JvmName("finishOf")
fun finish(context: Context) = context.finish()

fun Context.openBrowser(url: String) = start(Intent(Intent.ACTION_VIEW, Uri.parse(url)))

@JvmName("openBrowserOf")
fun openBrowser(context: Context, url: String) = context.openBrowser(url)
