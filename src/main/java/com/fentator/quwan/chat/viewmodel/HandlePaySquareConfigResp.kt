/*
 * Stores the whole response in AppConfig only when the code is 1; otherwise the old value stays
 * and result.desc is toasted.
 */
package com.fentator.quwan.chat.viewmodel

import com.fentator.quwan.chat.config.AppConfig
import com.fentator.quwan.chat.socket.UserMessage
import com.fentator.quwan.chat.utils.ext.Toast

fun handlePaySquareConfigResp(resp: UserMessage.PaySquareConfigResp_2391) {
    if (resp.result.code == 1L) {
        AppConfig.paySquareConfig = resp
    } else {
        Toast(resp.result.desc)
    }
}
