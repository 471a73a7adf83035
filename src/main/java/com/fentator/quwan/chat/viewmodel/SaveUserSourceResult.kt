/*
 * Turns a save-user-source response into a success flag for the caller.
 */
package com.fentator.quwan.chat.viewmodel

import com.fentator.quwan.chat.socket.UserMessage
import com.fentator.quwan.chat.utils.ext.Toast

fun saveUserSourceResult(success: (Boolean) -> Unit, result: UserMessage.SaveUserSourceResp_4121) {
    success(result.result.code == 1L)
    // Any code other than 1 also shows the description as a toast.
    if (result.result.code != 1L) {
        result.result.desc.Toast()
    }
}
