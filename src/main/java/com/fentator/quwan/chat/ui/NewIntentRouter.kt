/*
 * Turns a new intent into page navigation: when the type extra is non-empty, it waits 200 ms and
 * then starts whatever intent eventPageIntent builds, if one is built.
 */
package com.fentator.quwan.chat.ui

import android.content.Intent

import com.fentator.quwan.chat.utils.ext.eventPageIntent

import kotlinx.coroutines.delay

class NewIntentRouter(
    private val intent: Intent,
    private val activity: MainActivity,
) {

    suspend fun run() {
        val type: String = intent.getStringExtra("type") ?: ""
        val userId: String = intent.getStringExtra("userId") ?: ""
        // Missing extras become empty strings. An empty type skips navigation entirely, while an
        // empty userId is still passed on.
        if (type.isNotEmpty()) {
            delay(200)
            activity.eventPageIntent(type, userId)?.let { activity.startActivity(it) }
        }
    }

}
