/*
 * Passes both call-style lists from a successful response to the callback; any other result code
 * only shows a toast.
 */
package com.fentator.quwan.chat.viewmodel

import com.fentator.quwan.chat.socket.UserMessage
import com.fentator.quwan.chat.utils.ext.Toast

/**
 * UserCallStyleResp_4108
 */
fun userCallStylesLoaded(result: UserMessage.UserCallStyleResp_4108,
                         success: (MutableList<UserMessage.CallStyle>, MutableList<UserMessage.CallStyle>) -> (Unit)) {
    if (result.result.code == 1L) {
        val defaultList = result.defaultCallStyleList
        val list = result.callStyleList
        success(defaultList, list)
    } else {
        // The callback is skipped here, so the caller receives nothing on failure.
        Toast(result.result.desc)
    }
}
