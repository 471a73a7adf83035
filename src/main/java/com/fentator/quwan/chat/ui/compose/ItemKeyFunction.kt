/*
 * Maps a list index to a key by applying the key lambda to the message at that index.
 */
package com.fentator.quwan.chat.ui.compose

import com.fentator.quwan.chat.socket.UserMessage

class ItemKeyFunction(private val key: (UserMessage.SysMsg) -> Any, private val items: List<UserMessage.SysMsg>): (Int) -> Any {
    override fun invoke(index: Int): Any {
        return key(items[index])
    }
}
