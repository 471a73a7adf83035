/*
 * Turns a per-item content-type function into a lookup by index over items.
 */
package com.fentator.quwan.chat.ui.compose

class ItemContentTypeAt (
    val contentType: (Any?) -> Any,
    val items: List<Any?>
) : (Int) -> Any? {
    override fun invoke(p1: Int): Any? {
        return contentType(items[p1])
    }
}
