/*
 * On code 1 with non-null myInfo, replaces AppConfig.userInfo with the converted data; any other
 * code toasts result.desc.
 */
package com.fentator.quwan.chat.viewmodel

import com.fentator.quwan.chat.config.AppConfig
import com.fentator.quwan.chat.data.checkBasicInfoSet
import com.fentator.quwan.chat.data.toUserInfo
import com.fentator.quwan.chat.socket.UserMessage
import com.fentator.quwan.chat.utils.ext.Toast

fun handleMyInfoResp(result: UserMessage.MyInfoResp_23022?) {
    if (result!!.result.code == 1L) {
        if (result.myInfo != null) {
            // Read before the swap so that the stored flag is copied onto the new object before
            // checkBasicInfoSet runs.
            val isSet = AppConfig.userInfo.isBasicInfoSet
            val userInfo = result.myInfo!!.toUserInfo(AppConfig.userId)
            userInfo.isBasicInfoSet = isSet
            userInfo.checkBasicInfoSet()
            AppConfig.userInfo = userInfo
        }
    } else Toast(result.result.desc)
}
