/*
 * Sends login, SMS-code and account-binding requests through the socket send functions and turns
 * each reply into shared session state or a caller callback. Each public method gives its send
 * function a handler that passes the raw reply bytes and a message parser to registerCallback. The
 * parsed reply is then handled in a coroutine on viewModelScope. Both login paths write userId,
 * authToken, showInvCodeInput and userInfo into the shared AppConfig and start token-based auto
 * login. Failed replies show their desc text as a toast.
 */
package com.fentator.quwan.chat.viewmodel

import androidx.lifecycle.viewModelScope
import com.fentator.quwan.chat.config.AppConfig
import com.fentator.quwan.chat.data.checkBasicInfoSet
import com.fentator.quwan.chat.data.countryList
import com.fentator.quwan.chat.data.toUserInfo
import com.fentator.quwan.chat.socket.UserMessage
import com.fentator.quwan.chat.socket.sendAutoLoginByToken
import com.fentator.quwan.chat.socket.sendBindAccountAndReward
import com.fentator.quwan.chat.socket.sendBindPhoneAndReward
import com.fentator.quwan.chat.socket.sendLoginByOauth
import com.fentator.quwan.chat.socket.sendLoginBySms
import com.fentator.quwan.chat.socket.sendSmsCode
import com.fentator.quwan.chat.utils.currentCountry
import com.fentator.quwan.chat.utils.ext.Toast
import kotlinx.coroutines.launch

class LoginViewModel : BaseViewModel<Any>() {

    /**
     * Reply codes 1 and 2 both count as success, and code 2 also marks basic info as set. Any
     * other code reports false to the caller and shows the reply's description as a toast.
     */
    fun loginByOauth(
        oauthId: String,
        invCode: String = "",
        fcmToken: String,
        countryCode: String,
        success: (Boolean) -> Unit = {}
    ) {
        sendLoginByOauth(oauthId, invCode, fcmToken, countryCode) { bytes ->
            registerCallback(bytes, UserMessage.LoginByOauthResp_2375.parser()) {
                viewModelScope.launch {
                    if (it.result.code == 1L || it.result.code == 2L) {
                        // The session fields and userInfo are all written before success is
                        // invoked, so the callback already sees a complete AppConfig.
                        AppConfig.userId = it.userId
                        AppConfig.authToken = it.token
                        // Only the exact string "1" turns on the invitation-code input; any other
                        // value, including an empty one, turns it off.
                        AppConfig.showInvCodeInput = it.showInvCodeInput == "1"
                        sendAutoLoginByToken()
                        AppConfig.userInfo = it.myInfo.toUserInfo(it.userId).apply {
                            // Inside apply, it still refers to the reply, not the user info. With
                            // code 2, isBasicInfoSet is forced to true before checkBasicInfoSet
                            // runs.
                            if (it.result.code == 2L) isBasicInfoSet = true
                            checkBasicInfoSet()
                        }
                        // After a login with basic info set, currentCountry resets to the first
                        // entry of countryList; first() throws if that list is empty.
                        if (AppConfig.userInfo.isBasicInfoSet) {
                            currentCountry = countryList.first()
                        }
                        success.invoke(true)
                    } else {
                        success.invoke(false)
                        Toast(it.result.desc)
                    }
                }
            }
        }
    }

    /**
     * Follows the same success rules as loginByOauth, but the FCM token comes from AppConfig and
     * the country prefix and code come from currentCountry instead of from parameters.
     */
    fun loginByPhone(
        phone: String,
        phoneCode: String = "",
        success: (Boolean) -> Unit = {}
    ) {
        sendLoginBySms(
            phone,
            phoneCode,
            AppConfig.fcmToken,
            currentCountry.phonePrefix.toString(),
            currentCountry.code
        ) { bytes ->
            registerCallback(bytes, UserMessage.LoginBySmsResp_2003.parser()) {
                viewModelScope.launch {
                    if (it.result.code == 1L || it.result.code == 2L) {
                        AppConfig.userId = it.userId
                        AppConfig.authToken = it.token
                        AppConfig.showInvCodeInput = it.showInvCodeInput == "1"
                        sendAutoLoginByToken()
                        AppConfig.userInfo = it.myInfo.toUserInfo(it.userId).apply {
                            if (it.result.code == 2L) isBasicInfoSet = true
                            checkBasicInfoSet()
                        }
                        if (AppConfig.userInfo.isBasicInfoSet) {
                            currentCountry = countryList.first()
                        }
                        success.invoke(true)
                    } else {
                        success.invoke(false)
                        Toast(it.result.desc)
                    }
                }
            }
        }
    }

    /**
     * Only code 1 succeeds, and the callback then receives whether hasUserReward is "1" together
     * with the reward list. On any other code the callback is never called; only a toast appears.
     */
    fun bindPhoneAndReward(
        phone: String,
        phoneCode: String = "",
        success: (Boolean, List<UserMessage.NewUserReward>) -> Unit = { _, _ -> }
    ) {
        sendBindPhoneAndReward(
            phone,
            phoneCode,
            currentCountry.phonePrefix.toString()
        ) { bytes ->
            registerCallback(bytes, UserMessage.BindPhoneAndRewardResp_4306.parser()) {
                viewModelScope.launch {
                    if (it.result.code == 1L) {
                        success.invoke(it.hasUserReward == "1", it.newUseRewardList)
                    }else{
                        Toast(it.result.desc)
                    }
                }
            }
        }
    }

    fun sendSmsCodeToPhone(
        phone: String,
        callback: (Boolean) -> Unit = {}
    ) {
        // The callback runs for every reply and is true only for code 1. The failure toast is
        // shown after the callback has run.
        sendSmsCode(phone, currentCountry.phonePrefix.toString(), currentCountry.code) { bytes ->
            registerCallback(bytes, UserMessage.RequestSmsCodeResp_2004.parser()) {
                viewModelScope.launch {
                    callback.invoke(it.result.code == 1L)
                    if (it.result.code != 1L) {
                        Toast(it.result.desc)
                    }
                }
            }
        }
    }

    /**
     * The callback is nullable and defaults to null, so a caller that passes none hears nothing on
     * success; failures still show a toast.
     */
    fun bindAccountAndReward(
        googleId: String,
        callback: ((Boolean, List<UserMessage.NewUserReward>) -> Unit)? = null
    ) {
        sendBindAccountAndReward(googleId) { bytes ->
            registerCallback(bytes, UserMessage.BindAccountAndRewardResp_4307.parser()) {
                viewModelScope.launch {
                    if(it.result.code==1L){
                        callback?.invoke(it.hasUserReward == "1", it.newUseRewardList)
                    }else{
                        Toast(it.result.desc)
                    }
                }
            }
        }
    }


}
