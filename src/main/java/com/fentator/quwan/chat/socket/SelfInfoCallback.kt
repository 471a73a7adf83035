/*
 * Logs the result of setting the user's own IM profile, with AppConfig's current nickname on
 * success and the code and description on failure.
 */
package com.fentator.quwan.chat.socket

import com.blankj.utilcode.util.LogUtils
import com.tencent.imsdk.v2.V2TIMCallback
import com.fentator.quwan.chat.config.AppConfig

class SelfInfoCallback: V2TIMCallback {
    override fun onSuccess() {
        LogUtils.i("imsdk -> setSelfInfo onSuccess ${AppConfig.userInfo.nickName}")
    }

    override fun onError(code: Int, desc: String) {
        LogUtils.e("imsdk -> setSelfInfo failure, code:$code, desc:$desc")
    }
}
