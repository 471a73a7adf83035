/*
 * Holds the fields of one in-app notice, each defaulting to empty.
 */
package com.fentator.quwan.chat.ui.dialog

data class NoticePopupData(
    var title: String = "",
    var body: String = "",
    var type: String = "",
    var peerUserId: String = "",
    var avatar: String = "",
)
