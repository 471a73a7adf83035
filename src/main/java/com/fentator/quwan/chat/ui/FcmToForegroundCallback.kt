/*
 * Logs when the IM SDK reports success; onError returns Unit, so the error details are dropped.
 */
package com.fentator.quwan.chat.ui

import com.blankj.utilcode.util.LogUtils
import com.tencent.imsdk.v2.V2TIMCallback

class FcmToForegroundCallback : V2TIMCallback {
    override fun onSuccess() {
        LogUtils.i("FCM -> TIM已切换回前台")
    }

    override fun onError(code: Int, desc: String?) = Unit
}
