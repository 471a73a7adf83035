/*
 * Turns a key lambda over index and record into an index-only key function by looking up the
 * record in items.
 */
package com.fentator.quwan.chat.ui.compose

import com.fentator.quwan.chat.socket.UserMessage

class CallRecordItemKey(
    private val key: (Int, UserMessage.CallRecord) -> Any,
    private val items: List<UserMessage.CallRecord>
) : (Int) -> Any {
    override fun invoke(index: Int): Any {
        return key(index, items[index])
    }
}
