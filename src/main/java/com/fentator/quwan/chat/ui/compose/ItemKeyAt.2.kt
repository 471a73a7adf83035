/*
 * Turns a per-item key function into a lookup by index over items.
 */
package com.fentator.quwan.chat.ui.compose

class ItemKeyAt (
    val key: (Any?) -> Any,
    val items: List<Any?>
) : (Int) -> Any? {
    override fun invoke(p1: Int): Any? {
        return key(items[p1])
    }
}
