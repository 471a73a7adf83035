/*
 * Builds the offline push payload for chat messages and converts it to the IM SDK's
 * V2TIMOfflinePushInfo. getOfflinePushInfo fills an OfflinePushExtInfo with the current user's ID,
 * nickname and avatar from AppConfig and stores it as JSON bytes in the extension. It also sets
 * the description, the push flag, the OPPO channel and, optionally, a private ring.
 * convertToV2PushInfo copies the OfflinePushInfo fields one by one into the SDK type and passes
 * null through.
 */
package com.fentator.quwan.chat.utils.chat

import com.google.gson.Gson
import com.tencent.imsdk.v2.V2TIMOfflinePushInfo
import com.tencent.qcloud.tuicore.push.OfflinePushExtInfo
import com.fentator.quwan.chat.config.AppConfig
import com.fentator.quwan.chat.data.tuichat.OfflinePushInfo
import com.fentator.quwan.chat.utils.face.FaceManager

object OfflinePushInfoUtils {
    /**
     * Sound name put into androidSound when the general config turns on the Android private ring.
     */
    const val PRIVATE_RING_NAME = "private_ring"

    const val FCM_PUSH_CHANNEL_ID = "fcm_push_channel"

    /**
     * isDisablePush defaults to true, so callers that leave it out get disablePush(true).
     */
    fun getOfflinePushInfo(
        desc: String, isGroup: Boolean, id: String?, offlineTitle: String?,
        isDisablePush: Boolean = true
    ): OfflinePushInfo {
        val ext = OfflinePushExtInfo()
        // The description goes through FaceManager.emojiJudge before it is stored.
        ext.businessInfo.desc = FaceManager.emojiJudge(desc)
        // 标识发送方
        ext.businessInfo.senderId = AppConfig.userId
        ext.businessInfo.senderNickName = AppConfig.userInfo.nickName
        ext.businessInfo.faceUrl = AppConfig.userInfo.avatar


        // For group chats, chatType becomes 2 and senderId is overwritten with the given id in
        // place of the user's ID.
        if (isGroup) { //群聊为 2
            ext.businessInfo.chatType = 2
            ext.businessInfo.senderId = id
        }
        val info = OfflinePushInfo()
        val extJson = Gson().toJson(ext)
        info.extension = extJson.toByteArray()
        // offlineTitle is stored as the description; title is left unset here.
        info.description = offlineTitle
        info.disablePush(isDisablePush)
        info.oppoChannelID = "FunnyChat_IM"
        if (TUIChatConfigs.getGeneralConfig().isEnableAndroidPrivateRing) {
            info.androidSound = PRIVATE_RING_NAME
        }
        return info
    }

    fun convertToV2PushInfo(offlinePushInfo: OfflinePushInfo?): V2TIMOfflinePushInfo? {
        // Null input gives null.
        if (offlinePushInfo == null) {
            return null
        }
        val v2TIMOfflinePushInfo = V2TIMOfflinePushInfo()
        v2TIMOfflinePushInfo.title = offlinePushInfo.title
        v2TIMOfflinePushInfo.desc = offlinePushInfo.description
        v2TIMOfflinePushInfo.ext = offlinePushInfo.extension
        v2TIMOfflinePushInfo.androidOPPOChannelID = offlinePushInfo.oppoChannelID
        v2TIMOfflinePushInfo.androidVIVOClassification = offlinePushInfo.vivoClassification
        v2TIMOfflinePushInfo.iosSound = offlinePushInfo.iosSoundFilePath
        v2TIMOfflinePushInfo.isIgnoreIOSBadge = offlinePushInfo.isIgnoreIOSBadge
        v2TIMOfflinePushInfo.androidSound = offlinePushInfo.androidSound
        v2TIMOfflinePushInfo.disablePush(offlinePushInfo.isDisablePush)
        return v2TIMOfflinePushInfo
    }
}
