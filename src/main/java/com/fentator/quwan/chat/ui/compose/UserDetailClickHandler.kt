/*
 * Opens the user detail screen for the captured item's userId, passing false; the entry handed to
 * invoke is ignored.
 */
package com.fentator.quwan.chat.ui.compose

import android.content.Context
import com.fentator.quwan.chat.socket.UserMessage
import com.fentator.quwan.chat.utils.ext.toUserDetailScreen

internal class UserDetailClickHandler(
    private val context: Context,
    private val item: UserMessage.UserSquare
) : (UserMessage.UserSquare) -> Unit {

    override fun invoke(it: UserMessage.UserSquare) {
        context.toUserDetailScreen(item.userId, false)
    }
}
