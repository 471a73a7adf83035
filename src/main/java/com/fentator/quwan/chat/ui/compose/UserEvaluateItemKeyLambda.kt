/*
 * Adapts a key function that takes an index and an item into the index-only key lambda a lazy list
 * expects, looking the item up by position.
 */
package com.fentator.quwan.chat.ui.compose

import com.fentator.quwan.chat.socket.UserMessage

internal class UserEvaluateItemKeyLambda(
    private val key: (Int, UserMessage.UserEvaluate) -> Any,
    private val items: List<UserMessage.UserEvaluate>,
) : Function1<Int, Any> {
    override fun invoke(index: Int): Any =
        key.invoke(index, items[index])
}
