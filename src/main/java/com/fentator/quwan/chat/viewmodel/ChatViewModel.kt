package com.fentator.quwan.chat.viewmodel

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.viewModelScope
import com.tencent.qcloud.tuikit.tuicallengine.TUICallDefine
import com.tencent.qcloud.tuikit.tuicallkit.data.currCallType
import com.tencent.qcloud.tuikit.tuicallkit.data.currRoomId
import com.tencent.qcloud.tuikit.tuicallkit.data.roomId
import com.fentator.quwan.chat.data.ImMessage
import com.fentator.quwan.chat.data.PlayerInfoDB
import com.fentator.quwan.chat.socket.UserMessage
import com.fentator.quwan.chat.socket.V2TIMHelper
import com.fentator.quwan.chat.socket.sendBanUserRequest
import com.fentator.quwan.chat.socket.sendBeautyLevelGifCountRequest
import com.fentator.quwan.chat.socket.sendFinishTrtcChatRequest
import com.fentator.quwan.chat.socket.sendGetTrtcChatRequest
import com.fentator.quwan.chat.socket.sendIntimacyRequest
import com.fentator.quwan.chat.socket.sendLoveHeartGifRequest
import com.fentator.quwan.chat.socket.sendMediaChatPayRequest
import com.fentator.quwan.chat.socket.sendPlayerInfoRequest
import com.fentator.quwan.chat.socket.sendSetUserNoteRequest
import com.fentator.quwan.chat.socket.sendTotalGifCountRequest
import com.fentator.quwan.chat.socket.sendTrtcChatCheckRequest
import com.fentator.quwan.chat.ui.compose.applyImageBurnAfterReading
import com.fentator.quwan.chat.ui.compose.applyVideoBurnAfterReading
import com.fentator.quwan.chat.utils.ext.Toast
import kotlinx.coroutines.launch

/**
 * The chat with one peer: its messages (newest first, from ImMessageDao and the IM cloud), the
 * peer's info, intimacy, block, note, heart gifts and calls (4105, 4106, 4107); the gift list and
 * sending come from ParentViewModel.
 */
class ChatViewModel : ParentViewModel<ImMessage>() {

    val messages = mutableStateListOf<ImMessage>()
    val limit = 20L

    /** Index of the row blinking after a jump to a quoted message, -1 for none. */
    var blinkTarget by mutableIntStateOf(-1)
    var selectMode by mutableStateOf(false)

    /** The message quoted (inputMode 1) or replied to (inputMode 2); inputMode 0 sends plain text. */
    var quoteImMessage by mutableStateOf<ImMessage?>(null)
    var inputMode by mutableIntStateOf(0)

    var playerInfo by mutableStateOf(PlayerInfoDB())
    val playUrl: String get() = playerInfo.avatar
    var intimacyInfo by mutableStateOf(UserMessage.IntimacyLevelInfoResp_4310.newBuilder().build())
    var beautyLevelGifCountRsp by mutableStateOf(UserMessage.BeautyLevelGifCountResp_4131.newBuilder().build())

    /** The call status last posted by the call kit; MainActivity keeps it. */
    var status = TUICallDefine.Status.None

    /** Seconds until the next billing poll of a call, from the last 4106 reply. */
    var nextTime = 0L

    /** Before a call: may it start (4105)? [success] gets the answer; 4321 offers [toPayCoin]. */
    fun checkTrtcChat(peerUserId: String, chatType: String, toPayCoin: () -> Unit, success: (Boolean) -> Unit) {
        sendTrtcChatCheckRequest(peerUserId, chatType, true) { seq_ ->
            registerCallback(seq_, UserMessage.GetTrtcChatTimeResp_4106.parser()) { resp_ ->
                viewModelScope.launch { TrtcChatResultHandler(success, resp_, chatType, this@ChatViewModel, toPayCoin).execute() }
            }
        }
    }

    /** Charges the running call in room [callId] for the next period (4106). */
    fun getTrtcChat(peerUserId: String, callId: Int, chatType: String, onCharge: () -> Unit, callback: (Boolean) -> Unit) {
        sendGetTrtcChatRequest(peerUserId, callId.toString(), chatType) { seq_ ->
            registerCallback(seq_, UserMessage.GetTrtcChatTimeResp_4106.parser()) { resp_ ->
                viewModelScope.launch { TrtcChatResultHandler(callback, resp_, chatType, this@ChatViewModel, onCharge).execute() }
            }
        }
    }

    /** Ends the billed session of the room the polls charged (4107). */
    fun finishTrtcChat(peerUserId: String) {
        sendFinishTrtcChatRequest(peerUserId, currRoomId.toString(), currCallType)
    }

    /**
     * One page of stored messages older than [timestamp] (0: the newest). A first load that finds
     * none stored asks the IM cloud, whose messages arrive through V2TIMHelper.imMessageFlow.
     */
    fun loadMessages(peerUserId: String, isLoadMore: Boolean = false, timestamp: Long = 0L) {
        LoadMessagesTask(peerUserId, timestamp, this, isLoadMore).execute()
        if (!isLoadMore && messages.isEmpty()) V2TIMHelper.getHistoryMessageList(peerUserId, constraintsScope = viewModelScope) {}
    }

    fun getPlayerInfoRequest(userId: String, fromPage: String = "info") {
        sendPlayerInfoRequest(userId, fromPage) { seq_ ->
            registerCallback(seq_, UserMessage.PlayInfoResp_2310.parser()) { resp_ ->
                viewModelScope.launch {
                    if (resp_.result.code == 1L) {
                        handlePlayerInfoResp(resp_) {
                            playerInfo = it
                            viewModelScope.launch { updatePlayerInfo(it) }
                        }
                    } else {
                        Toast(resp_.result.desc)
                    }
                }
            }
        }
    }

    fun getIntimacyInfo(userId: String, callback: () -> Unit = {}) {
        sendIntimacyRequest(userId) { seq_ ->
            registerCallback(seq_, UserMessage.IntimacyLevelInfoResp_4310.parser()) { resp_ ->
                viewModelScope.launch {
                    if (resp_.result.code == 1L) { intimacyInfo = resp_; callback() } else Toast(resp_.result.desc)
                }
            }
        }
    }

    fun banUserRequest(userId: String, callback: (Boolean) -> Unit = {}) {
        sendBanUserRequest(userId, true) { seq_ ->
            registerCallback(seq_, UserMessage.BanUserResp_2316.parser()) { resp_ ->
                viewModelScope.launch {
                    if (resp_.result.code != 1L) Toast(resp_.result.desc)
                    callback(resp_.result.code == 1L)
                }
            }
        }
    }

    fun setNoteInfo(toUserId: String, noteInfo: String, callback: (Boolean) -> Unit = {}) {
        sendSetUserNoteRequest(toUserId, noteInfo) { seq_ ->
            registerCallback(seq_, UserMessage.UserNoteResp_2376.parser()) { resp_ ->
                viewModelScope.launch { SetNoteInfoResultHandler(callback, resp_).execute() }
            }
        }
    }

    /** The hearts (怦然心動) the signed-in woman holds, with the heart gift's name and picture. */
    fun getBeautyLevelGifCount(callback: (Int) -> Unit = {}) {
        sendBeautyLevelGifCountRequest { seq_ ->
            registerCallback(seq_, UserMessage.BeautyLevelGifCountResp_4131.parser()) { resp_ ->
                viewModelScope.launch {
                    if (resp_.result.code == 1L) {
                        beautyLevelGifCountRsp = resp_
                        callback(resp_.gifCount.toIntOrNull() ?: 0)
                    } else {
                        Toast(resp_.result.desc)
                    }
                }
            }
        }
    }

    /** The gifts [fromUserId] gave the signed-in user (4129, answered in the shape of 4131). */
    fun getTotalGifCount(fromUserId: String, callback: (Boolean) -> Unit = {}) {
        sendTotalGifCountRequest(fromUserId) { seq_ ->
            registerCallback(seq_, UserMessage.BeautyLevelGifCountResp_4131.parser()) { resp_ ->
                viewModelScope.launch { GetTotalGifCountResultHandler(callback, resp_).execute() }
            }
        }
    }

    /** Sends a heart to [toUserId]; [chatType] 0 is the chat, else the media type of the call in room roomId. */
    fun sendLoveHeartGif(toUserId: String, chatType: Int = 0, callback: (Boolean, Int) -> Unit = { _, _ -> }) {
        sendLoveHeartGifRequest(toUserId, chatType.toString(), if (chatType == 0) "" else roomId.toString()) { seq_ ->
            registerCallback(seq_, UserMessage.SendBeautyLevelGifResp_4132.parser()) { resp_ ->
                viewModelScope.launch { SendLoveHeartGifResultHandler(resp_, this@ChatViewModel, toUserId, callback).execute() }
            }
        }
    }

    /** A received burn-after-reading image was opened: pay for it (2379) and burn it. */
    suspend fun deletePeerImageBurn(message: ImMessage, elem: Any) {
        sendMediaChatPayRequest(message.peerUserID, "1", message.msgID)
        applyImageBurnAfterReading(message, this, elem)
    }

    suspend fun deletePeerVideoBurn(message: ImMessage, index: Int, elem: Any) {
        sendMediaChatPayRequest(message.peerUserID, "2", message.msgID)
        applyVideoBurnAfterReading(message, index, this, elem)
    }
}
