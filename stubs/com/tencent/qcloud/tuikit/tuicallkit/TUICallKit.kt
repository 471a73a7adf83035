// Stands in for TUICallKit, the call kit, with the app's hooks into it (tuicallkit/data, view/compose): a call
// rings on the call screen, the peer picks up after RING_MILLIS, and the call runs, its seconds counted, until
// it is hung up there. Its steps go to the peer as IM signalling (the invite, and the cancel or the end).
package com.tencent.qcloud.tuikit.tuicallkit

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Handler
import android.os.Looper
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import com.google.gson.Gson
import com.tencent.imsdk.v2.V2TIMManager
import com.tencent.imsdk.v2.V2TIMMessage
import com.tencent.imsdk.v2.V2TIMSendCallback
import com.tencent.imsdk.v2.V2TIMSignalingInfo
import com.tencent.qcloud.tuicore.TUILogin
import com.tencent.qcloud.tuikit.tuicallengine.TUICallDefine
import com.tencent.qcloud.tuikit.tuicallkit.data.currCallPeerId
import com.tencent.qcloud.tuikit.tuicallkit.data.currCallerId
import com.tencent.qcloud.tuikit.tuicallkit.data.currTimeCount
import com.tencent.qcloud.tuikit.tuicallkit.data.onCallCreate
import com.tencent.qcloud.tuikit.tuicallkit.data.postCallStatus
import com.tencent.qcloud.tuikit.tuicallkit.state.RoomId
import com.tencent.qcloud.tuikit.tuicallkit.state.TUICallState
import com.tencent.qcloud.tuikit.tuicallkit.state.User
import java.util.UUID
import kotlin.random.Random

class TUICallKit private constructor() {
    private var context: Context? = null
    private val handler = Handler(Looper.getMainLooper())
    private var inviteId = ""
    internal var screen: Activity? = null
    internal var status by mutableStateOf(TUICallDefine.Status.None)
        private set

    private val tick: Runnable = Runnable {
        currTimeCount++
        handler.postDelayed(tick, 1000)
    }

    fun call(userId: String, mediaType: TUICallDefine.MediaType) {
        // as the kit, a call while IM is not signed in is refused: no call screen, no status (its callers pass no callback)
        if (status != TUICallDefine.Status.None || TUILogin.getLoginUser() == null) return
        val state = TUICallState.instance
        onCallCreate(userId)
        state.mediaType.set(mediaType)
        state.roomId.set(RoomId(Random.nextInt(1, Int.MAX_VALUE)))
        state.selfUser.set(User(TUILogin.getLoginUser()))
        state.remoteUserList.set(linkedSetOf(User(userId)))
        currCallerId = TUILogin.getLoginUser()
        currCallPeerId = userId
        currTimeCount = 0
        inviteId = UUID.randomUUID().toString()
        signal(V2TIMSignalingInfo.SIGNALING_ACTION_TYPE_INVITE)
        post(TUICallDefine.Status.Waiting)
        context?.let { it.startActivity(Intent(it, CallActivity::class.java).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)) }
        handler.postDelayed({
            post(TUICallDefine.Status.Accept)
            handler.postDelayed(tick, 1000)
        }, RING_MILLIS)
    }

    internal fun hangup() {
        handler.removeCallbacksAndMessages(null)
        if (status == TUICallDefine.Status.Accept) signal(V2TIMSignalingInfo.SIGNALING_ACTION_TYPE_INVITE, currTimeCount)
        if (status == TUICallDefine.Status.Waiting) signal(V2TIMSignalingInfo.SIGNALING_ACTION_TYPE_CANCEL_INVITE)
        if (status != TUICallDefine.Status.None) post(TUICallDefine.Status.None)
        screen?.finish()
    }

    /** A call step as IM signalling; the end of a taken call is an invite with its duration. */
    private fun signal(actionType: Int, duration: Int = 0) {
        val state = TUICallState.instance
        val peer = state.remoteUserList.get().first().id
        val data = mutableMapOf("callType" to if (state.mediaType.get() == TUICallDefine.MediaType.Video) 2 else 1)
        if (duration > 0) data["duration"] = duration
        val info = mapOf(
            "inviteID" to inviteId, "inviter" to state.selfUser.get().id, "inviteeList" to listOf(peer),
            "data" to Gson().toJson(data), "timeout" to 30, "actionType" to actionType
        )
        val manager = V2TIMManager.getMessageManager()
        manager.sendMessage(
            manager.createCustomMessage(Gson().toJson(info).toByteArray(), null, null), peer, null,
            V2TIMMessage.V2TIM_PRIORITY_DEFAULT, false, null, object : V2TIMSendCallback<V2TIMMessage> {
                override fun onProgress(progress: Int) {}
                override fun onSuccess(t: V2TIMMessage) {}
                override fun onError(code: Int, desc: String) {}
            }
        )
    }

    private fun post(status: TUICallDefine.Status) {
        this.status = status
        TUICallState.instance.selfUser.get().callStatus.set(status)
        TUICallState.instance.remoteUserList.get().forEach { it.callStatus.set(status) }
        context.postCallStatus(status)
    }

    companion object {
        const val RING_MILLIS = 3000L
        internal val instance = TUICallKit()

        fun createInstance(context: Context): TUICallKit = instance.also { it.context = context }
    }
}
