/*
 * Wraps a list as an index-only lambda that reads the item at that index.
 */
package com.fentator.quwan.chat.ui.compose

class ChatScreenItemsIndexedType(
    private val items: List<Any?>
) : (Int) -> Any? {
    override fun invoke(index: Int) = items[index]?.let { null }
}
