/*
 * Sends a charge request for the current room while the local side's call stays accepted, then
 * waits the interval the view model gives. When isSelf is false the function returns at once.
 */
package com.fentator.quwan.chat.ui

import com.blankj.utilcode.util.LogUtils
import com.tencent.qcloud.tuikit.tuicallengine.TUICallDefine
import com.tencent.qcloud.tuikit.tuicallkit.data.currCallPeerId
import com.tencent.qcloud.tuikit.tuicallkit.data.currCallType
import com.tencent.qcloud.tuikit.tuicallkit.data.currRoomId
import com.tencent.qcloud.tuikit.tuicallkit.data.roomId
import com.tencent.qcloud.tuikit.tuicallkit.state.TUICallState
import com.fentator.quwan.chat.utils.ext.toScreen
import kotlinx.coroutines.delay

/**
 * 通话接通期间按间隔轮询扣费
 */
suspend fun onCallAccepted(
    isSelf: Boolean,
    activity: MainActivity
) {
    while (isSelf && activity.chatViewModel.status == TUICallDefine.Status.Accept) {
        // roomId is copied into currRoomId before each round. A value of zero or less skips the
        // request but still waits before checking again.
        currRoomId = roomId
        if (currRoomId > 0) {
            // Video calls are sent as "2" and all other media types as "1".
            currCallType = if (TUICallState.instance.mediaType.get() == TUICallDefine.MediaType.Video)
                "2" else "1"
            // The first callback opens CoinDepositScreen, and the second does nothing.
            activity.chatViewModel.getTrtcChat(
                currCallPeerId, currRoomId,
                currCallType, { activity.toScreen("CoinDepositScreen") }, {})
        }
        LogUtils.w("call -> 扣费中,间隔:${activity.chatViewModel.nextTime} || RoomID:${currRoomId}")
        // The wait is at least 5 seconds: nextTime 3 gives 5000 ms, and 30 gives 30000 ms. Status
        // is checked again only after the wait.
        delay(activity.chatViewModel.nextTime.coerceAtLeast(5L) * 1000)
    }
}
