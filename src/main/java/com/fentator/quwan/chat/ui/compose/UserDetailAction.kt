/*
 * Click action that opens the user detail screen for the given player's id through
 * toUserDetailScreen, passing false as its third argument.
 */
package com.fentator.quwan.chat.ui.compose

import android.content.Context
import com.fentator.quwan.chat.socket.UserMessage
import com.fentator.quwan.chat.utils.ext.toUserDetailScreen

internal class HomeSearchPlayerClick(private val context: Context, private val item: UserMessage.PlayerInfo) : () -> Unit {
    override fun invoke() {
        toUserDetailScreen(context, item.id,false)
    }
}
