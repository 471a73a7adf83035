/*
 * Wraps a per-message content-type lambda as an index lookup over the given list; an index outside
 * the list throws.
 */
package com.fentator.quwan.chat.ui.compose

import com.fentator.quwan.chat.socket.UserMessage

class ItemContentTypeFunction(private val contentType: (UserMessage.SysMsg) -> Any?, private val items: List<UserMessage.SysMsg>): (Int) -> Any? {
    override fun invoke(index: Int): Any? {
        return contentType(items[index])
    }
}
