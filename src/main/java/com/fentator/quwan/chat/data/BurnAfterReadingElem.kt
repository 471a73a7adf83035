/*
 * Open, mutable holder of business ID, user ID and read flag.
 */
package com.fentator.quwan.chat.data

open class BurnAfterReadingElem(
    var businessID: String = "",
    var customUserId: String = "",
    var isRead: String = "0"// 已读1,未读0
)
