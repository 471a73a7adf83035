/*
 * Supplies the per-index content type for user evaluation items in a lazy list.
 */
package com.fentator.quwan.chat.ui.compose

import com.fentator.quwan.chat.socket.UserMessage

internal class UserEvaluateItemContentTypeLambda(
    private val items: List<UserMessage.UserEvaluate>,
) : Function1<Int, Any?> {
    override fun invoke(index: Int): Any? {
        items[index]
        // Returning null gives every item the same content type.
        return null
    }
}
