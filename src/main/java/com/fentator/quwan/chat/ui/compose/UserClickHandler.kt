/*
 * Click action for a visitor row: opens the user detail screen for the visitor's userId through
 * the stored context, passing false.
 */
package com.fentator.quwan.chat.ui.compose

import android.content.Context
import com.fentator.quwan.chat.socket.UserMessage
import com.fentator.quwan.chat.utils.ext.toUserDetailScreen

internal class UserClickHandler(
    private val context: Context
) : (UserMessage.Visitor) -> Unit {
    override fun invoke(visitor: UserMessage.Visitor) {
        context.toUserDetailScreen(visitor.userId, false)
    }
}
