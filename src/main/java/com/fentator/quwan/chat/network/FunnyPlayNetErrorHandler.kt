package com.fentator.quwan.chat.network

import com.blankj.utilcode.util.LogUtils
import com.drake.net.interfaces.NetErrorHandler

/**
 * Errors left uncaught in a network scope end here.
 */
class FunnyPlayNetErrorHandler : NetErrorHandler {
    override fun onError(e: Throwable) {
        LogUtils.e("http -> 请求错误: ${e.message}")
    }
}
