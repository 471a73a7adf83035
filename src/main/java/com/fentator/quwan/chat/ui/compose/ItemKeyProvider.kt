/*
 * Turns a key function over index and item into a lookup by index alone; an index outside items
 * throws.
 */
package com.fentator.quwan.chat.ui.compose

import com.fentator.quwan.chat.socket.UserMessage

internal class ItemKeyProvider(
    private val key: (index: Int, item: UserMessage.Visitor) -> Any,
    private val items: List<UserMessage.Visitor>
) : (Int) -> Any {
    override fun invoke(index: Int) = key(index, items[index])
}
