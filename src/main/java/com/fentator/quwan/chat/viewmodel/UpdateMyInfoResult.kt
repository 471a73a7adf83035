/*
 * Hands the caller-supplied newValue to success when the update response code is 1; otherwise it
 * only shows the server description as a toast.
 */
package com.fentator.quwan.chat.viewmodel

import com.fentator.quwan.chat.data.UserInfo
import com.fentator.quwan.chat.socket.UserMessage
import com.fentator.quwan.chat.utils.ext.Toast

fun updateMyInfoResult(
    result: UserMessage.UpdateMyInfoResp_2303,
    success: ((UserInfo) -> Unit),
    newValue: UserInfo
) {
    if (result.result.code == 1L) {
        success(newValue)
    } else {
        result.result.desc.Toast()
    }
}
