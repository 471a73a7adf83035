/*
 * Holds an optional custom View to use as the chat notice layout.
 */
package com.fentator.quwan.chat.utils.chat

import android.view.View

class NoticeLayoutConfig {

    var customNoticeLayout: View? = null
}
