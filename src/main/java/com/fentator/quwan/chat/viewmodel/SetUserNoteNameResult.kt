/*
 * Reports success of a note-name response, meaning code 1, to an optional callback.
 */
package com.fentator.quwan.chat.viewmodel

import com.fentator.quwan.chat.socket.UserMessage

fun setUserNoteNameResult(
    callback: ((Boolean) -> Unit)?,
    result: UserMessage.UserNoteNameResp_2374
) {
    callback?.invoke(result.result.code == 1L)
}
