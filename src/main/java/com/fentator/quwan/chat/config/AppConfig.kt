/*
 * Keeps the session's state in one object. The keyed values go through SPUtils on every read and
 * write and have no in-memory copy. userInfo and userVerifyInfo are cached in Compose state: each
 * is loaded on first read and written through on set. clearSession removes the signed-in user's
 * keys and resets both caches and the pay square config.
 */
package com.fentator.quwan.chat.config

import androidx.compose.runtime.mutableStateOf
import com.blankj.utilcode.util.GsonUtils
import com.fentator.quwan.chat.dao.UserInfoDao
import com.fentator.quwan.chat.data.UserInfo
import com.fentator.quwan.chat.data.UserVerifyInfo
import com.fentator.quwan.chat.socket.UserMessage
import com.fentator.quwan.chat.utils.SPUtils

/**
 * Session and app state. The values under AppConstants keys live in SharedPreferences, the user's
 * info in ObjectBox (UserInfoDao, by user id); the rest lasts for the process only.
 */
object AppConfig {
    /**
     * A getter, so every access asks SPUtils.getInstance() anew rather than holding a reference
     * from object creation.
     */
    private val sp get() = SPUtils.getInstance()

    var userId: String
        /**
         * Renamed on the JVM because the property's default getter name would clash with the
         * explicit getUserId() below.
         */
        @JvmName("userIdValue") get() = sp.getString(AppConstants.SP_USER_ID)
        set(value) = sp.put(AppConstants.SP_USER_ID, value)

    /**
     * Returns the same stored value as the userId property, under the getter name Java callers
     * expect.
     */
    fun getUserId(): String = userId

    var authToken: String
        get() = sp.getString(AppConstants.SP_AUTH_TOKEN)
        set(value) = sp.put(AppConstants.SP_AUTH_TOKEN, value)

    /**
     * Null means not loaded yet. Because this is Compose state, composables that read userInfo
     * recompose when it is replaced.
     */
    private val userInfoState = mutableStateOf<UserInfo?>(null)

    var userInfo: UserInfo
        get() = userInfoState.value ?: (UserInfoDao.getUserInfoById(userId) ?: UserInfo()).also { userInfoState.value = it }
        set(value) {
            userInfoState.value = value
            // Also persisted through UserInfoDao, which the getter reads from when the cache is
            // empty.
            UserInfoDao.update(value)
        }

    private val userVerifyInfoState = mutableStateOf<UserVerifyInfo?>(null)

    /**
     * Same lazy cache as userInfo, but backed by a JSON string in preferences. An empty string
     * skips parsing and yields a default UserVerifyInfo.
     */
    var userVerifyInfo: UserVerifyInfo
        get() = userVerifyInfoState.value ?: (sp.getString(AppConstants.SP_USER_VERIFY_INFO).takeIf { it.isNotEmpty() }
            ?.let { GsonUtils.fromJson(it, UserVerifyInfo::class.java) } ?: UserVerifyInfo()).also { userVerifyInfoState.value = it }
        set(value) {
            userVerifyInfoState.value = value
            // Stored as Gson JSON, the form the getter parses back.
            sp.put(AppConstants.SP_USER_VERIFY_INFO, GsonUtils.toJson(value))
        }

    /**
     * isAgree and the keyed values below read and write preferences on every access. isAgree,
     * fcmToken, advertisingId and isKickedIm are not removed by clearSession.
     */
    var isAgree: Boolean
        get() = sp.getBoolean(AppConstants.SP_IS_AGREE)
        set(value) = sp.put(AppConstants.SP_IS_AGREE, value)

    var imSign: String
        get() = sp.getString(AppConstants.SP_IM_SIGN)
        set(value) = sp.put(AppConstants.SP_IM_SIGN, value)

    var imSignExpDate: String
        get() = sp.getString(AppConstants.SP_IM_SIGN_EXP_DATE)
        set(value) = sp.put(AppConstants.SP_IM_SIGN_EXP_DATE, value)

    var fcmToken: String
        get() = sp.getString(AppConstants.SP_FCM_TOKEN)
        set(value) = sp.put(AppConstants.SP_FCM_TOKEN, value)

    var advertisingId: String
        get() = sp.getString(AppConstants.SP_GAID)
        set(value) = sp.put(AppConstants.SP_GAID, value)

    var showInvCodeInput: Boolean
        get() = sp.getBoolean(AppConstants.SP_SHOW_INV_CODE_INPUT)
        set(value) = sp.put(AppConstants.SP_SHOW_INV_CODE_INPUT, value)

    var isKickedIm: Boolean
        get() = sp.getBoolean(AppConstants.SP_IS_KICKED_IM)
        set(value) = sp.put(AppConstants.SP_IS_KICKED_IM, value)

    /**
     * Process-only and null until set; clearSession sets it back to null.
     */
    var paySquareConfig: UserMessage.PaySquareConfigResp_2391? = null

    /** Paid posts stay locked for users who have not paid for them. */
    var isLock = true

    /** Drops the signed-in user's data; the device's own values (consent, tokens, ids) stay. */
    internal fun clearSession() {
        listOf(
            AppConstants.SP_USER_ID, AppConstants.SP_AUTH_TOKEN, AppConstants.SP_USER_VERIFY_INFO,
            AppConstants.SP_IM_SIGN, AppConstants.SP_IM_SIGN_EXP_DATE, AppConstants.SP_SHOW_INV_CODE_INPUT
        ).forEach { sp.remove(it) }
        // An empty UserInfo rather than null. The getter returns it as is, with no database
        // lookup, until userInfo is assigned again.
        userInfoState.value = UserInfo()
        // Null here, so the next read parses the preference just removed and falls back to a
        // default UserVerifyInfo.
        userVerifyInfoState.value = null
        paySquareConfig = null
    }
}
