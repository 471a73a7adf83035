/*
 * Turns IM SDK messages that the chat list cannot show natively into TUIMessageBean objects, and
 * pulls business IDs out of them. parseCustomMessage tries parseCallingMessage first. If the
 * message is not a call, it checks whether it is a signaling message, and otherwise falls back to
 * the custom element. Business IDs come from a JSON object in either the signaling data or the
 * custom element bytes, parsed with Gson into a map. Messages it does not recognise become a
 * TextMessageBean holding a not-supported string, unless they are filtered, in which case null is
 * returned.
 */
package com.fentator.quwan.chat.utils.chat

import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.Utils
import com.google.gson.Gson
import com.google.gson.JsonSyntaxException
import com.tencent.imsdk.message.Message
import com.tencent.imsdk.v2.V2TIMManager
import com.tencent.imsdk.v2.V2TIMMessage
import com.tencent.imsdk.v2.V2TIMSignalingInfo
import com.tencent.qcloud.tuicore.TUILogin
import com.fentator.quwan.chat.data.tuichat.CallModel
import com.fentator.quwan.chat.data.tuichat.CallingMessageBean
import com.fentator.quwan.chat.data.tuichat.CallingTipsMessageBean
import com.fentator.quwan.chat.data.tuichat.TUIMessageBean
import com.fentator.quwan.chat.data.tuichat.TextMessageBean
import com.fentator.quwan.im.chat.R

import java.lang.reflect.Field

fun V2TIMMessage.parseCustomMessage(): TUIMessageBean? {
    // A recognised call message wins, but it becomes null when its model marks it as excluded from
    // history.
    var messageBean = parseCallingMessage(this)
    if (messageBean != null) {
        return if (messageBean.isExcludeFromHistory) {
            null
        } else {
            messageBean
        }
    } else {
        var businessID: String?
        var filtered = false
        val v2TIMSignalingInfo = V2TIMManager.getSignalingManager().getSignalingInfo(this)
        if (v2TIMSignalingInfo != null) {
            var erasedMsgId = false
            // Reads the wrapped Message from the private message field by reflection; any failure
            // leaves erasedMsgId false, so the message is not filtered on that ground.
            try {
                val c = this.javaClass
                val field: Field = c.getDeclaredField("message")
                field.isAccessible = true
                val message = field.get(this)
                if (message is Message) {
                    if (message.lifeTime == 0) {
                        erasedMsgId = true
                    }
                }
            } catch (ignore: Exception) {
            }
            // A filtered signaling message skips the placeholder below, so messageBean stays null
            // and null is returned.
            filtered = erasedMsgId || (isExcludedFromLastMessage && isExcludedFromUnreadCount)
            businessID = getSignalingBusinessId(v2TIMSignalingInfo)
        } else {
            businessID = getCustomBusinessId(this)
        }
        // Every other message that is not a call, including every non-signaling one, gets a
        // placeholder text bean built from the no_support_msg resource.
        if (!filtered) {
            messageBean = TextMessageBean()
            messageBean.text = Utils.getApp().getString(R.string.no_support_msg)
        }
    }
    return messageBean
}

fun parseCallingMessage(v2TIMMessage: V2TIMMessage): TUIMessageBean? {
    var callingBean: TUIMessageBean? = null
    // A null model means the message is not a call message, so the caller moves on to its other
    // branches.
    val callModel = CallModel.convert2VideoCallData(v2TIMMessage)
    if (callModel == null) {
        return null
    }
    // participantType 2 gives a tips bean that holds only the model; any other value gives a full
    // calling bean.
    if (callModel.participantType == 2) {
        callingBean = CallingTipsMessageBean()
        callingBean.callModel = callModel
    } else {
        callingBean = CallingMessageBean()
        callingBean.callModel = callModel
        callingBean.callType = callModel.streamMediaType
        // isCaller is true only when direction equals 1; the sender is the logged-in user for the
        // user's own messages, otherwise the message's userID.
        callingBean.isCaller = callModel.direction == 1
        if (callingBean.isSelf) {
            callingBean.sender = TUILogin.getLoginUser()
        } else {
            callingBean.sender = v2TIMMessage.userID
        }
        callingBean.isShowUnreadPoint = callModel.isShowUnreadPoint
        callingBean.isUseMsgReceiverAvatar = callModel.isUseReceiverAvatar
    }
    callingBean.isExcludeFromHistory = callModel.isExcludeFromHistory
    return callingBean
}

/**
 * Never returns null: a null message or a missing ID gives an empty string.
 */
fun V2TIMMessage?.getBusinessId(): String {
    if (this == null) {
        return ""
    }
    val v2TIMSignalingInfo = V2TIMManager.getSignalingManager().getSignalingInfo(this)
    if (v2TIMSignalingInfo != null) {
        return getSignalingBusinessId(v2TIMSignalingInfo) ?: ""
    } else {
        return getCustomBusinessId(this) ?: ""
    }
}

fun getSignalingBusinessId(v2SignalingInfo: V2TIMSignalingInfo): String? {
    var businessId: String? = null
    var customData: String? = null
    if (v2SignalingInfo.data != null && v2SignalingInfo.data.isNotEmpty()) {
        customData = v2SignalingInfo.data
        // Malformed JSON is logged and treated like a missing key, which gives null.
        val customJsonMap: Map<*, *>? = try {
            Gson().fromJson(customData, HashMap::class.java)
        } catch (e: JsonSyntaxException) {
            LogUtils.e(" getCustomJsonMap error ")
            null
        }
        // Only a String businessID is accepted; a numeric value, which Gson parses as a Double,
        // gives null.
        if (customJsonMap?.get("businessID") is String) {
            businessId = customJsonMap?.get("businessID") as String?
        }
    }
    return businessId
}

private fun getCustomBusinessId(v2TIMMessage: V2TIMMessage): String? {
    var businessId: String? = null
    val customElem = v2TIMMessage.customElem
    if (customElem != null && customElem.data != null && customElem.data.isNotEmpty()) {
        // The custom element bytes are decoded with the platform default charset before parsing.
        val customData = String(customElem.data)

        LogUtils.d(" customElem data: " + customData)
        val customJsonMap: Map<*, *>? = try {
            Gson().fromJson(customData, HashMap::class.java)
        } catch (e: JsonSyntaxException) {
            LogUtils.e(" getCustomJsonMap error ")
            null
        }
        if (customJsonMap?.get("businessID") is String) {
            businessId = customJsonMap?.get("businessID") as String?
        } else if (customJsonMap != null && customJsonMap["businessID"] == null && customJsonMap.containsKey(
                "customerServicePlugin"
            )
        ) {
            // Fallback for maps with no businessID but a customerServicePlugin key: as binds
            // tighter than +, so src is cast and then appended, giving "customerServicePluginabc"
            // for src "abc" and "customerServicePluginnull" when src is missing.
            businessId = "customerServicePlugin" + customJsonMap["src"] as String?
        }
    }
    return businessId
}
