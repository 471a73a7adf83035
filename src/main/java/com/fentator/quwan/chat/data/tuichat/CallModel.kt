package com.fentator.quwan.chat.data.tuichat

import com.google.gson.Gson
import com.google.gson.JsonSyntaxException
import com.tencent.imsdk.v2.V2TIMManager
import com.tencent.imsdk.v2.V2TIMMessage
import com.tencent.qcloud.tuicore.TUILogin

/**
 * One step of a call, as an IM signalling message carries it: the signalling action (invite,
 * cancel, accept, reject or timeout), and in its data the JSON {"callType": 1 voice or 2 video,
 * "duration": seconds talked, on the step that ends a call that was taken}.
 */
class CallModel {
    var action = 0
    var streamMediaType = 0
    var duration = 0
    /** 1 for a call between two users, 2 for a group call (more than one invitee). */
    var participantType = 1
    /** 1 when this user started the call, 2 when it was received. */
    var direction = 2
    var isShowUnreadPoint = false
    var isUseReceiverAvatar = false
    var isExcludeFromHistory = false

    companion object {
        const val ACTION_INVITE = 1
        const val ACTION_CANCEL = 2
        const val ACTION_ACCEPT = 3
        const val ACTION_REJECT = 4
        const val ACTION_TIMEOUT = 5

        /** Null when the message is no call step. */
        fun convert2VideoCallData(message: V2TIMMessage): CallModel? {
            val info = V2TIMManager.getSignalingManager().getSignalingInfo(message) ?: return null
            val data = try {
                Gson().fromJson(info.data, Map::class.java)
            } catch (e: JsonSyntaxException) {
                null
            } ?: return null
            val callType = (data["callType"] as? Number)?.toInt() ?: return null
            return CallModel().apply {
                action = info.actionType
                streamMediaType = callType
                duration = (data["duration"] as? Number)?.toInt() ?: 0
                participantType = if ((info.inviteeList?.size ?: 0) > 1) 2 else 1
                direction = if (info.inviter == TUILogin.getLoginUser()) 1 else 2
                // A call leaves one line in the history, its last step: invites and accepts show none.
                isExcludeFromHistory = duration == 0 && (action == ACTION_INVITE || action == ACTION_ACCEPT)
                // A received call that was not taken is marked as missed.
                isShowUnreadPoint = direction == 2 && (action == ACTION_CANCEL || action == ACTION_TIMEOUT)
            }
        }
    }
}
