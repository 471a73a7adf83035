package com.fentator.quwan.chat.data.tuichat

/**
 * A custom IM message parsed into a bean (see utils/chat/ChatHelper.kt).
 */
open class TUIMessageBean {
    var isSelf = false
    var sender: String? = null
    var isExcludeFromHistory = false
}
