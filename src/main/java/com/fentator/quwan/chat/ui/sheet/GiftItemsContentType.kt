/*
 * Maps a list index to the content type the given function derives from that item.
 */
package com.fentator.quwan.chat.ui.sheet

class GiftItemsContentType(private val contentType: (Any)->Any?,private val items: List<Any>) :
    (Int) -> Any? {
    override fun invoke(index: Int): Any? {
        return contentType(items[index])
    }
}
