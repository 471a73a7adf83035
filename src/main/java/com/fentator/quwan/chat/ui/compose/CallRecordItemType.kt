/*
 * Gives every record a null content type, though an out-of-range index still throws from the
 * lookup.
 */
package com.fentator.quwan.chat.ui.compose

import com.fentator.quwan.chat.socket.UserMessage

class CallRecordItemType(
    private val items: List<UserMessage.CallRecord>
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? {
        items[index]
        return null
    }
}
