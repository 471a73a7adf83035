/*
 * Sets four headers on each intercepted request: fixed platform and sign values, the auth token
 * and the app version name.
 */
package com.fentator.quwan.chat.network.interceptor

import com.blankj.utilcode.util.AppUtils
import com.drake.net.interceptor.RequestInterceptor
import com.drake.net.request.BaseRequest
import com.fentator.quwan.chat.config.AppConfig

/**
 * 通用请求头设置
 */
class GlobalHeaderInterceptor : RequestInterceptor {
    override fun interceptor(request: BaseRequest) {
        request.apply {
            setHeader("platform", "Android")
            setHeader("sign", "")
            // Read on each request, not cached.
            setHeader("authToken", AppConfig.authToken)
            setHeader("version", AppUtils.getAppVersionName())
        }
    }
}
