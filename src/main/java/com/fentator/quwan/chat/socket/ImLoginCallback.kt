/*
 * Handles the result of the IM login. On success it records login state 1 and clears the kicked
 * flag, then waits in mainScope for an FCM token before push registration. On failure it records
 * state 3, and for the listed error codes it also clears the stored signature and its expiry.
 */
package com.fentator.quwan.chat.socket

import com.blankj.utilcode.util.LogUtils
import com.tencent.qcloud.tuicore.interfaces.TUICallback
import com.fentator.quwan.chat.config.AppConfig
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * IM SDK 登入回調
 */
class ImLoginCallback : TUICallback() {

    override fun onSuccess() {
        V2TIMHelper.updateImLogin(1)
        AppConfig.isKickedIm = false
        LogUtils.i("imsdk -> onSuccess 登录成功 ${AppConfig.userId}")

        // 等待 FCM token 就绪后再注册推送
        WebSocketManager.mainScope.launch {
            // Polls every 500 ms for as long as the token stays empty.
            while (AppConfig.fcmToken.isEmpty()) {
                delay(500L)
            }
            withContext(Dispatchers.Main) {
                V2TIMHelper.isPushRegistered = false
                // isPushRegistered is reset first, then after a 5 s wait registerPush runs unless
                // userInfo.isRest is set.
                delay(5_000L)
                if (!AppConfig.userInfo.isRest) {
                    V2TIMHelper.registerPush()
                }
            }
        }
    }

    override fun onError(code: Int, desc: String) {
        // 签名失效时清除本地签名
        if (code == 6206 || code == 70001 || code == 70013) {
            // Other error codes keep the stored signature.
            AppConfig.imSign = ""
            AppConfig.imSignExpDate = ""
        }
        V2TIMHelper.updateImLogin(3)
        LogUtils.e("imsdk -> failure, code:$code, desc:$desc")
    }
}
