/*
 * Reports a call-style response's outcome to the caller as a Boolean, showing the server's message
 * on failure.
 */
package com.fentator.quwan.chat.viewmodel

import com.fentator.quwan.chat.socket.UserMessage
import com.fentator.quwan.chat.utils.ext.Toast

/**
 * UserCallStyleResp_4108 处理更新服务器端UserBeforehand的结果
 */
fun updateUserBeforehandResult(result: UserMessage.UserCallStyleResp_4108,
                               success: (Boolean) -> (Unit)) {
    if (result.result.code != 1L) {
        Toast(result.result.desc)
    }
    // The callback always fires, with false after the toast.
    success(result.result.code == 1L)

}
