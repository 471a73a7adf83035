/*
 * Click action that opens the chat screen for the given player's id through toChatScreen with the
 * stored context.
 */
package com.fentator.quwan.chat.ui.compose

import android.content.Context
import com.fentator.quwan.chat.socket.UserMessage
import com.fentator.quwan.chat.utils.ext.toChatScreen

internal class HomeSearchMessageClick(private val context: Context, private val item: UserMessage.PlayerInfo) : () -> Unit {
    override fun invoke() {
        toChatScreen(context, item.id)
    }
}
