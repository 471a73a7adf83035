/*
 * Reports through the callback whether an interest update succeeded, showing the server's desc as
 * a toast first when it failed.
 */
package com.fentator.quwan.chat.viewmodel

import com.fentator.quwan.chat.socket.UserMessage
import com.fentator.quwan.chat.utils.ext.Toast

/**
 * UpdateUserInterestResp_4319
 */
fun updateUserInterestResult(result: UserMessage.UpdateUserInterestResp_4319,
                             success: (Boolean) -> (Unit)) {
    if (result.result.code != 1L) {
        Toast(result.result.desc)
    }
    success.invoke(result.result.code == 1L)

}
