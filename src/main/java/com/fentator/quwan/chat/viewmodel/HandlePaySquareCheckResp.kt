/*
 * Tells the callback whether the code is 1, then toasts result.desc when it is not.
 */
package com.fentator.quwan.chat.viewmodel

import com.fentator.quwan.chat.socket.UserMessage
import com.fentator.quwan.chat.utils.ext.Toast

fun handlePaySquareCheckResp(
    callback: (Boolean) -> Unit,
    resp: UserMessage.SendPaySquareCheckResp_23888
) {
    callback(resp.result.code == 1L)
    if (resp.result.code != 1L)
        Toast(resp.result.desc)
}
