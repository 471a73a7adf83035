/*
 * Logs the outcome of an IM logout at warning level, with the description and code on failure.
 */
package com.fentator.quwan.chat.socket

import com.blankj.utilcode.util.LogUtils
import com.tencent.imsdk.v2.V2TIMCallback

class LogoutCallback : V2TIMCallback {

    override fun onSuccess() {
        LogUtils.w("imsdk -> 登出成功")
    }

    override fun onError(code: Int, desc: String?) {
        LogUtils.w("imsdk -> 登出失敗:${desc}[${code}]")
    }

}
