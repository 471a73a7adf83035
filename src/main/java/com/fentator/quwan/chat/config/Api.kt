package com.fentator.quwan.chat.config

/**
 * BASE_URL is the "backend.url" system property when set; otherwise it picks between the two hosts by
 * isRelease. With isRelease true it resolves to the release address. The same flag also switches
 * logging and Net debug mode in BaseApplication.
 */
object Api {
    // 接口地址
    val BASE_URL: String
        get() = System.getProperty("backend.url") ?: if (isRelease) BASE_URL_RELEASE else BASE_URL_TEST

    // 生产地址
    const val BASE_URL_RELEASE = "https://app.main-service.example"

    // 测试地址
    const val BASE_URL_TEST = "https://test-service.example"

    // 用户协议页面
    const val USER_SERVICE =
        "https://app.main-service.example/app/protocal/userprotocal.html"

    // 隐私协议页面
    const val USER_PRIVACY =
        "https://app.main-service.example/app/protocal/userprivacy.html"

    /**
     * 上传文件
     */
    const val UPLOAD_BACH = "/file/uploadbach"

    /**
     * 人脸查重
     */
    const val UPLOAD_FACE_COMPARE = "/file/facecompare"

    /**
     * 根据IP获取ip的归属地
     */
    const val IP_LOCATION = "/callback/iplocation"
// 是否为生产环境（正式发布）
    const val isRelease = true
    /**
     * These image URLs always point at the release host, whatever isRelease says.
     */
    const val CHAT_MASTER_RULES_URL =
        "https://app.main-service.example/statics/2024/12/25/shouze_20241225152041A674.png"

    const val COMMON_FRAUD_TECHNIQUES_URL =
        "https://app.main-service.example/statics/2024/10/09/zhapianshoufa_20241009181338A867.jpg"

    const val WEIGUIXINGWEI_URL =
        "https://app.main-service.example/statics/2024/10/09/weiguixingwei_20241009181403A868.jpg"


    // 客服icon url
    const val CUSTOMER_AVATAR_URL =
        "http://app.main-service.example/file/statics/2025/03/23/message_icon_service_20250323003642A174.png"

    // 客服line url
    const val CUSTOMER_LINE_URL = "https://liff.line.me/1645278921-kWRPP32q/?accountId=YOUR_LINE_ACCOUNT_ID"

}
