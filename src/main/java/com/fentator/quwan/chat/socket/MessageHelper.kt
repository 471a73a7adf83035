/*
 * Builds protobuf request messages for the chat socket and sends them through WebSocketManager,
 * with one top-level function per request type. Each sender fills a builder from its arguments and
 * from AppConfig values such as the user id, auth token, FCM token and advertising id. It then
 * takes a request code from getReqCode, frames the bytes with buildByteBuffer and passes the frame
 * to sendMessage; if buildByteBuffer yields null, the function returns without sending. Several
 * senders hand the request code to a caller callback before sending and show a loading dialog
 * through DialogManager. The only file-level state is the time of the last auto-login attempt,
 * which throttles token login.
 */
package com.fentator.quwan.chat.socket

import android.content.Context
import com.blankj.utilcode.util.AppUtils
import com.blankj.utilcode.util.LogUtils
import com.google.android.gms.ads.identifier.AdvertisingIdClient
import com.fentator.quwan.chat.config.AppConfig
import com.fentator.quwan.chat.socket.UserMessage.BaseInfoReq_2005
import com.fentator.quwan.chat.socket.UserMessage.BindAccountAndRewardReq_4307
import com.fentator.quwan.chat.socket.UserMessage.BindPhoneAndRewardReq_4306
import com.fentator.quwan.chat.socket.UserMessage.BindTokenReq_2007
import com.fentator.quwan.chat.socket.UserMessage.ClientReportReq_5002
import com.fentator.quwan.chat.socket.UserMessage.HeartbeatConnectReq_0
import com.fentator.quwan.chat.socket.UserMessage.LoginByOauthReq_2375
import com.fentator.quwan.chat.socket.UserMessage.LoginBySmsReq_2003
import com.fentator.quwan.chat.socket.UserMessage.LoginReq_1001
import com.fentator.quwan.chat.socket.UserMessage.RequestSmsCodeReq_2004
import com.fentator.quwan.chat.socket.UserMessage.TxImSignReq_6002
import com.fentator.quwan.chat.ui.views.DialogManager
import com.fentator.quwan.chat.utils.currentCity
import com.fentator.quwan.chat.utils.ext.toDateTime
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Holds the millisecond time of the last sendAutoLoginByToken call that passed the two-second
 * check. It is set even when that call then stops on an empty token or an existing binding, and it
 * starts at 0, so the first call passes.
 */
private var lastAutoLogiTime: Long = 0

suspend fun getAdvertisingId(context: Context): String? {
    // Runs on the IO dispatcher because getAdvertisingIdInfo blocks. Any exception is printed and
    // turns into a null result, and the returned id may itself be null.
    return withContext(Dispatchers.IO) {
        try {
            val adInfo = AdvertisingIdClient.getAdvertisingIdInfo(context)
            adInfo.id
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }
}

/**
 * 测试用例
 */
fun sendTestMsgBySms() {
    // Sends a fixed test message with id 1, whose time field is the current epoch milliseconds as
    // a string.
    val testCmd = UserMessage.MsgTestReq_9001.newBuilder()
        .setId(1L).setContent("我是测试消息").setTime(System.currentTimeMillis().toString()).build()
    // 发送
    WebSocketManager.sendMessage(buildByteBuffer(testCmd.toByteArray(), getReqCode(testCmd))?:return)
}



/**
 * [ID = 5002]在线状态上报请求
 */
fun sendClientReport(
    flag: String = "android",
    userId: String = AppConfig.userId,
    fcmDeviceToken: String = AppConfig.fcmToken,
    userToken: String = AppConfig.authToken,
    createTime: String = toDateTime(System.currentTimeMillis()),
    userLocation: String = "",
    deviceCode: String = "",
    fcmVersion: String = "",
    clientVersion: String = AppUtils.getAppVersionName(),
    osVersion: String = "",
    gmsVersion: String = "",
    manufacturer: String = "",
    deviceModel: String = "",
    networkConnect: String = "",
    backend: String = "",
    locationAuth: String = "",
    pushAuth: String = "",
    ipAddress: String = "",
    extendReport: String = "",
    city : String = currentCity.value!!.name,
    countryCode : String = AppConfig.userInfo.countryCode?:"886",
    method: (Int) -> Unit = {}
) {
    // Default arguments are evaluated on each call, so createTime and the AppConfig values are
    // read at send time. The city default needs currentCity to hold a value, and countryCode falls
    // back to a fixed code when the user's is null.
    val cmd = ClientReportReq_5002.newBuilder()
        .setFlag(flag)
        .setUserId(userId)
        .setFcmDeviceToken(fcmDeviceToken)
        .setUserToken(userToken)
        .setCreateTime(createTime)
        .setUserLocation(userLocation)
        .setDeviceCode(deviceCode)
        .setFcmVersion(fcmVersion)
        .setClientVersion(clientVersion)
        .setOsVersion(osVersion)
        .setGmsVersion(gmsVersion)
        .setManufacturer(manufacturer)
        .setDeviceModel(deviceModel)
        .setNetworkConnect(networkConnect)
        .setBackend(backend)
        .setLocationAuth(locationAuth)
        .setPushAuth(pushAuth)
        .setIpAddress(ipAddress)
        .setExtendReport(extendReport)
        .setCity(city)
        .setCountryCode(countryCode)
        .build()
    val reqCode = getReqCode(cmd)
    // The callback gets the request code before the message goes out, so the caller has it before
    // any response can arrive.
    method.invoke(reqCode)
    WebSocketManager.sendMessage(buildByteBuffer(
        mabuf = cmd.toByteArray(),
        reqCode = reqCode
    )?:return)
}

/**
 * [ID = 0]发送心跳包
 */
fun sendHeartbeat() {
    // The heartbeat carries no fields; only its request code tells the server what it is.
    val cmd = HeartbeatConnectReq_0.newBuilder().build()
    LogUtils.d("socket: sendHeartbeat 发送心跳包")
    WebSocketManager.sendMessage(buildByteBuffer(
        mabuf = cmd.toByteArray(),
        reqCode = getReqCode(cmd)
    )?:return)
}

/**
 * 触发自动登录
 */
fun sendAutoLoginByToken(){
    val now =  System.currentTimeMillis();
    // 2秒内不重复触发
    if ((now-lastAutoLogiTime)<2000) {
        return
    }
    lastAutoLogiTime = now
    val userToken = AppConfig.authToken
    if(userToken.isEmpty()){
        return
    }
    /** 已绑定Token **/
    if(WebSocketManager.isBindToken.value == true){
        return
    }
    val cmd = LoginReq_1001.newBuilder().setToken(userToken).build()
    WebSocketManager.sendMessage(buildByteBuffer(cmd.toByteArray(), getReqCode(cmd))?:return)
}

/**
 * 绑定FCM Token
 */
fun sendBindFcmToken(){
    // A user id and an FCM token must both be non-empty, otherwise no binding is sent.
    if(AppConfig.userId.isEmpty()){
        return
    }
    if(AppConfig.fcmToken.isEmpty()){
        return
    }
    val cmd = BindTokenReq_2007.newBuilder().setUserId(AppConfig.userId).setDeviceToken(AppConfig.fcmToken).build()
    WebSocketManager.sendMessage(buildByteBuffer(cmd.toByteArray(), getReqCode(cmd))?:return)
}

/**
 * 验证码注册/登录
 */
fun sendLoginBySms(phone: String, smsCode: String, fcmToken: String, phonePrefix: String,countryCode: String, isLoading: Boolean = true, method: (Int) -> Unit = {}) {
    val cmd = LoginBySmsReq_2003.newBuilder()
        .setPhone(phone)
        .setSmsCode(smsCode)
        .setFcmToken(fcmToken)
        .setCountryCode(countryCode)
        .setPhonePrefix(phonePrefix)
        .setDeviceCode(AppConfig.advertisingId)
        .build()
    // The loading dialog opens before the request is sent, and nothing in this function hides it.
    if (isLoading) {
        DialogManager.showLoading("登入中")
    }
    // The callback receives the request code before sending; getReqCode is called again on the
    // next line for the frame.
    method(getReqCode(cmd))
    WebSocketManager.sendMessage(buildByteBuffer(cmd.toByteArray(), getReqCode(cmd))?:return)
}

/**
 * google登录
 */
fun sendLoginByOauth(oauthId:String,invCode:String = "",fcmToken:String,countryCode:String,isLoading: Boolean = true,method: (Int) -> Unit = {}){
    val reqCmd = LoginByOauthReq_2375.newBuilder()
            .setOauthId(oauthId)
            .setOauthPlatform("1")
            .setInvCode(invCode)
            .setFcmToken(fcmToken)
            .setCountryCode(countryCode)
            .setPlatform("1")
            .setDeviceCode(AppConfig.advertisingId)
            .build()
    if (isLoading) {
        DialogManager.showLoading("登入中")
    }
    val reqCode = getReqCode(reqCmd)
    method(reqCode)
    WebSocketManager.sendMessage(buildByteBuffer(reqCmd.toByteArray(), reqCode)?:return)
}

/**
 * 绑定手机号奖励
 */
fun sendBindPhoneAndReward(phone:String,smsCode:String,phonePrefix:String,isLoading: Boolean = true,method: (Int) -> Unit = {}){
    val cmd = BindPhoneAndRewardReq_4306.newBuilder()
        .setUserId(AppConfig.userId)
        .setPhone(phone)
        .setSmsCode(smsCode)
        .setPhonePrefix(phonePrefix)
        .setDeviceCode(AppConfig.advertisingId)
        .build()
    // When isLoading is false the bind request is still sent, just without the dialog.
    if (isLoading){
        DialogManager.showLoading("正在綁定...")
    }
    method(getReqCode(cmd))
    WebSocketManager.sendMessage(buildByteBuffer(cmd.toByteArray(), getReqCode(cmd))?:return)
}

/**
 * 请求腾讯im签名
 */
fun sendRequestV2TIMSign() {
    // 请求新签名前清除被踢标志
    AppConfig.isKickedIm = false
    // The kicked flag is cleared on every call, but a signature is requested only while the token
    // is bound; otherwise nothing is sent.
    if(WebSocketManager.isBindToken.value == true){
        val cmd = TxImSignReq_6002.newBuilder().build()
        WebSocketManager.sendMessage(buildByteBuffer(cmd.toByteArray(), getReqCode(cmd))?:return)
    }
}

/**
 * 请求短信验证码
 */
fun sendSmsCode( phone: String, phonePrefix : String, countryCode: String, method: (Int) -> Unit = {}) {
    val reqCmd = RequestSmsCodeReq_2004.newBuilder()
        .setPhone(phone)
        .setCountryCode(countryCode)
        .setPhonePrefix(phonePrefix)
        .build()
    // Unlike the login senders, this one always shows the loading dialog and has no flag to turn
    // it off.
    DialogManager.showLoading("正在發送驗證碼")
    val reqCode = getReqCode(reqCmd)
    method(reqCode)
    WebSocketManager.sendMessage(buildByteBuffer(reqCmd.toByteArray(), reqCode)?:return)
}


/**
 *  绑定账号奖励
 */
fun sendBindAccountAndReward(googleId:String, bindType: String = "1",returnStr:String = "", method: (Int) -> Unit = {}){
    val cmd = BindAccountAndRewardReq_4307.newBuilder()
        .setUserId(AppConfig.userId)
        .setBindType(bindType)
        .setGoogleId(googleId)
        .setDeviceCode(AppConfig.advertisingId)
        .setReturnStr(returnStr)
        .build()
    // The dialog is shown unconditionally, and bindType defaults to "1" when the caller gives
    // none.
    DialogManager.showLoading("正在綁定...")
    val reqCode = getReqCode(cmd)
    method(reqCode)
    WebSocketManager.sendMessage(buildByteBuffer(cmd.toByteArray(), reqCode)?:return)
}

/**
 * 上传用户基本资料
 */
fun sendBaseInfo(name:String,avatar:String,birthday:String,sex:String,height:String,career:String,invCode:String = ""){
    val builder = BaseInfoReq_2005.newBuilder()
        .setToken(AppConfig.authToken)
        .setNickName(name)
        .setAvatar(avatar)
        .setBirthday(birthday)
        .setPlatform("1")
        .setSex(sex)
        .setHeight(height)
        .setCareer(career)

    // An empty invite code leaves the field unset rather than sending an empty string.
    if(invCode.isNotEmpty()){
        builder.setInvCode(invCode)
    }
    // The device code is added after the optional invite code, then the message is built and the
    // dialog shown before sending.
    val cmd = builder.setDeviceCode(AppConfig.advertisingId).build()
    DialogManager.showLoading("正在提交，請稍候…")
    WebSocketManager.sendMessage(buildByteBuffer(cmd.toByteArray(), getReqCode(cmd))?:return)
}
