/*
 * Forwards defaultInterestList and then interestList to the callback when the code is 1; otherwise
 * only the server's desc is toasted.
 */
package com.fentator.quwan.chat.viewmodel

import com.fentator.quwan.chat.socket.UserMessage
import com.fentator.quwan.chat.utils.ext.Toast

/**
 * UserInterestResp_4318
 */
fun userInterestLoaded(result: UserMessage.UserInterestResp_4318,
                       success: (MutableList<UserMessage.Interest>, MutableList<UserMessage.Interest>) -> (Unit)) {
    if (result.result.code == 1L) {
        val localList = result.defaultInterestList
        val list = result.interestList
        success(localList, list)
    } else {
        // The callback is not called here, so a failure leaves the caller without data.
        Toast(result.result.desc)
    }
}
