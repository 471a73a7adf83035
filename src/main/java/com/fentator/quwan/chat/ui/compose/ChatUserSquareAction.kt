/*
 * Opens the chat screen for the received string through the held context's toChatScreen extension.
 */
package com.fentator.quwan.chat.ui.compose

import android.content.Context
import com.fentator.quwan.chat.utils.ext.toChatScreen

internal class ChatUserSquareAction(private val context: Context) : (String) -> Unit {

    override fun invoke(it: String) {
        context.toChatScreen(it)
    }
}
