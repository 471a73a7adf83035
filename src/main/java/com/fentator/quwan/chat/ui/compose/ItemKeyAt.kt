/*
 * Maps a list index to the key of the item at that index.
 */
package com.fentator.quwan.chat.ui.compose

private class ItemKeyAt(
    private val key: (Any) -> Any,
    private val items: List<Any>
) : (Int) -> Any {
    override fun invoke(index: Int): Any {
        val item = items[index]
        return key(item)
    }
}
