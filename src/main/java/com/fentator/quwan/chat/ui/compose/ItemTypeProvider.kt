package com.fentator.quwan.chat.ui.compose

import com.fentator.quwan.chat.socket.UserMessage

internal class ItemTypeProvider(
    private val items: List<UserMessage.Visitor>
) : (Int) -> Any? {
    // All items share one content type.
    override fun invoke(index: Int): Any? {
        // An out-of-range index still throws here before null is returned.
        items[index]
        return null
    }
}
