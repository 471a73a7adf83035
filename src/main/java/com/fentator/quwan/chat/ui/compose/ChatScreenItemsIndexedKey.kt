/*
 * Adapts a key function taking an index and an item into a lambda that needs only the index.
 */
package com.fentator.quwan.chat.ui.compose

class ChatScreenItemsIndexedKey(
    private val key: (index: Int, item: Any) -> Any,
    private val items: List<Any>
) : (Int) -> Any {
    override fun invoke(index: Int) = key(index, items[index])
}
