/*
 * Each top-level function builds one UserMessage protobuf request from its arguments and
 * AppConfig.userId, then follows the same path: an optional loading text through DialogManager, a
 * request code from getReqCode, the caller's callback with that code, and framing through
 * buildByteBuffer before WebSocketManager.sendMessage. The callback runs before anything is sent,
 * so a caller can keep the code. It still runs when buildByteBuffer yields null, in which case
 * nothing is sent and no error surfaces. Only the gift and note senders check their inputs,
 * returning before any of these steps.
 */
package com.fentator.quwan.chat.socket

import com.blankj.utilcode.util.AppUtils
import com.fentator.quwan.chat.config.AppConfig
import com.fentator.quwan.chat.ui.views.DialogManager
import java.nio.ByteBuffer

// Builds the ban, reward, sign-in, gift and trtc chat requests and sends them over the socket.

/**
 * 请求封禁用户
 * @param banUserId 要被封禁的用户id
 */
fun sendBanUserRequest(
    banUserId: String = "",
    isLoading: Boolean = false,
    method: (dataItem: Int) -> (Unit) = {}
) {
    // An empty banUserId goes into the message unchanged, because no guard checks it here, unlike
    // sendGifToUserRequest.
    val banUserReq = UserMessage.BanUserReq_2316.newBuilder()
        .setCreateUserId(AppConfig.userId)
        .setBeBanUserId(banUserId)
        .build()

    // The loading text is set before the request code is made, so it is in place even when the
    // frame is never built and nothing goes out.
    if (isLoading) {
        DialogManager.setLoadingText("正在封鎖...")
    }

    // The code is taken from the built message and handed to method before the send. The default
    // empty lambda simply drops it.
    val reqCode = getReqCode(banUserReq)
    method(reqCode)

    // A null frame ends the call quietly after method has already received the code, so a caller
    // that stored that code has no sign that nothing was sent.
    val byteBuffer: ByteBuffer = buildByteBuffer(
        banUserReq.toByteArray(),
        reqCode
    ) ?: return
    WebSocketManager.sendMessage(byteBuffer)
}

/**
 * 请求解除封禁用户
 * @param banUserId 要被解除封禁的用户id
 */
fun sendUnBanUserRequest(
    banUserId: String = "",
    isLoading: Boolean = false,
    method: (dataItem: Int) -> (Unit) = {}
) {
    // This follows sendBanUserRequest step for step with its own message type, and an empty id is
    // likewise not rejected.
    val unBanUserReq = UserMessage.UnBanUserReq_2318.newBuilder()
        .setCreateUserId(AppConfig.userId)
        .setBeBanUserId(banUserId)

        .build()

    if (isLoading) {
        DialogManager.setLoadingText("正在解除封鎖...")
    }

    val reqCode = getReqCode(unBanUserReq)
    method(reqCode)

    val byteBuffer: ByteBuffer = buildByteBuffer(
        unBanUserReq.toByteArray(),
        reqCode
    ) ?: return
    WebSocketManager.sendMessage(byteBuffer)
}

/**
 * 请求封禁用户列表
 * @param banUserId
 */
fun sendBanUserListRequest(
    banUserId: String = "",
    isLoading: Boolean = false,
    method: (dataItem: Int) -> (Unit) = {}
) {
    // Although this asks for a list, the request still carries a beBanUserId, which defaults to
    // empty.
    val banUserListReq = UserMessage.BanUserListReq_2317.newBuilder()
        .setCreateUserId(AppConfig.userId)
        .setBeBanUserId(banUserId)
        .build()

    if (isLoading) {
        DialogManager.setLoadingText("正在請求...")
    }

    val reqCode = getReqCode(banUserListReq)
    method(reqCode)

    val byteBuffer: ByteBuffer = buildByteBuffer(
        banUserListReq.toByteArray(),
        reqCode
    ) ?: return
    WebSocketManager.sendMessage(byteBuffer)
}

/**
 * 请求检查发起聊天
 * @param peerUserId
 */
fun sendTrtcChatCheckRequest(peerUserId: String = "", chatType:String = "1", isLoading: Boolean = false, method: (dataItem: Int) -> (Unit) = {}) {
    // chatType is written both as chatType and as returnStr, so with the defaults the value "1"
    // appears in both fields.
    val trtcChatCheckReq = UserMessage.TrtcChatCheckReq_4105.newBuilder()
        .setFromUserId(AppConfig.userId)
        .setToUserId(peerUserId)
        .setChatType(chatType)
        .setReturnStr(chatType)
        .build()

    if (isLoading) {
        DialogManager.setLoadingText("正在检查...")
    }

    val reqCode = getReqCode(trtcChatCheckReq)
    method(reqCode)

    val byteBuffer: ByteBuffer = buildByteBuffer(
        trtcChatCheckReq.toByteArray(),
        reqCode
    ) ?: return
    WebSocketManager.sendMessage(byteBuffer)
}

/**
 * 请求获取可以聊天多少秒
 * @param peerUserId
 */
fun sendGetTrtcChatRequest(peerUserId: String = "", callId: String = "", chatType:String = "1", method: (dataItem: Int) -> (Unit) = {}) {
    // Unlike the check request, this one adds callId and sets no loading text, so it never touches
    // DialogManager.
    val trtcChatCheckReq = UserMessage.GetTrtcChatTimeReq_4106.newBuilder()
        .setFromUserId(AppConfig.userId)
        .setToUserId(peerUserId)
        .setChatType(chatType)
        .setCallId(callId)
        .setReturnStr(chatType)
        .build()

    val reqCode = getReqCode(trtcChatCheckReq)
    method(reqCode)

    val byteBuffer: ByteBuffer = buildByteBuffer(
        trtcChatCheckReq.toByteArray(),
        reqCode
    ) ?: return
    WebSocketManager.sendMessage(byteBuffer)
}

/**
 * 请求结束聊天
 * @param peerUserId
 */
fun sendFinishTrtcChatRequest(peerUserId: String = "", callId: String = "", chatType:String = "1", method: (dataItem: Int) -> (Unit) = {}) {
    // The finish request carries callId but, unlike the two requests above, sets no returnStr.
    val trtcChatCheckReq = UserMessage.FinishTrtcChatReq_4107.newBuilder()
        .setFromUserId(AppConfig.userId)
        .setToUserId(peerUserId)
        .setChatType(chatType)
        .setCallId(callId)
        .build()

    val reqCode = getReqCode(trtcChatCheckReq)
    method(reqCode)

    val byteBuffer: ByteBuffer = buildByteBuffer(
        trtcChatCheckReq.toByteArray(),
        reqCode
    ) ?: return
    WebSocketManager.sendMessage(byteBuffer)
}

//请求奖励信息
fun sendRewardInfoRequest(method: (dataItem: Int) -> (Unit) = {}) {
    // AppConfig.userId is used as is here, without the "0" fallback that the sign-in and gift-list
    // requests apply.
    val req = UserMessage.RewardInfoReq_2332.newBuilder()
        .setUserId(AppConfig.userId)
        .build()
    val reqCode = getReqCode(req)
    method(reqCode)
    val byteBuffer: ByteBuffer = buildByteBuffer(req.toByteArray(), reqCode) ?: return
    WebSocketManager.sendMessage(byteBuffer)
}

//请求奖励数据列表
fun sendRewardDataListRequest(method: (dataItem: Int) -> (Unit) = {}) {
    val req = UserMessage.RewardDataListReq_2384.newBuilder()
        .setUserId(AppConfig.userId)
        .build()
    val reqCode = getReqCode(req)
    method(reqCode)
    val byteBuffer: ByteBuffer = buildByteBuffer(req.toByteArray(), reqCode) ?: return
    WebSocketManager.sendMessage(byteBuffer)
}

//请求奖励明细
fun sendRewardDetailListRequest(method: (dataItem: Int) -> (Unit) = {}) {
    val req = UserMessage.RewardDetailListReq_2383.newBuilder()
        .setUserId(AppConfig.userId)
        .build()
    val reqCode = getReqCode(req)
    method(reqCode)
    val byteBuffer: ByteBuffer = buildByteBuffer(req.toByteArray(), reqCode) ?: return
    WebSocketManager.sendMessage(byteBuffer)
}

//签到列表
fun sendUserSignInListRequest(method: (dataItem: Int) -> (Unit) = {}) {
    // A null or empty AppConfig.userId is replaced with "0", so "" becomes "0" while "123" stays
    // "123". Platform is the fixed literal "1", and sysVersion is the app's version name from
    // AppUtils.
    val req = UserMessage.UserSignInListReq_2367.newBuilder()
        .setUserId(AppConfig.userId.let { if (it.isNullOrEmpty()) "0" else it })
        .setPlatform("1")
        .setSysVersion(AppUtils.getAppVersionName())
        .build()
    val reqCode = getReqCode(req)
    method(reqCode)
    val byteBuffer: ByteBuffer = buildByteBuffer(req.toByteArray(), reqCode) ?: return
    WebSocketManager.sendMessage(byteBuffer)
}

//执行签到动作
fun sendDoSignInListRequest(method: (dataItem: Int) -> (Unit) = {}) {
    // This uses the same userId fallback, platform literal and version field as the sign-in list
    // request, so the two stay in step.
    val req = UserMessage.DoSignInReq_2368.newBuilder()
        .setUserId(AppConfig.userId.let { if (it.isNullOrEmpty()) "0" else it })
        .setPlatform("1")
        .setSysVersion(AppUtils.getAppVersionName())
        .build()
    val reqCode = getReqCode(req)
    method(reqCode)
    val byteBuffer: ByteBuffer = buildByteBuffer(req.toByteArray(), reqCode) ?: return
    WebSocketManager.sendMessage(byteBuffer)
}

//请求播放礼物列表
fun sendPlayerGifListRequest(
    chatType:String = "0",
    callId: String = "",
    method: (dataItem: Int) -> (Unit) = {}
) {
    // chatType defaults to "0" here rather than "1" as in the trtc requests, and it is copied into
    // returnStr as well.
    val req = UserMessage.PlayerGifListReq_4120.newBuilder()
        .setUserId(AppConfig.userId.let { if (it.isNullOrEmpty()) "0" else it })
        .setChatType(chatType)
        .setReturnStr(chatType)
        .setPlatform("1")
        .setCallId(callId)
        .build()
    val reqCode = getReqCode(req)
    method(reqCode)
    val byteBuffer: ByteBuffer = buildByteBuffer(req.toByteArray(), reqCode) ?: return
    WebSocketManager.sendMessage(byteBuffer)
}

//请求所有播放礼物列表
fun sendAllPlayerGifListRequest(
    fromUserId: String = "",
    str: String ="",
    method: (dataItem: Int) -> (Unit) = {}
) {
    // The direction is reversed: the current user goes in toUserId and the caller's fromUserId in
    // fromUserId, with no "0" fallback. Also, returnStr takes str as given rather than chatType.
    val req = UserMessage.PlayerAllGifListReq_4128.newBuilder()
        .setFromUserId(fromUserId)
        .setToUserId(AppConfig.userId)
        .setPlatform("1")
        .setReturnStr(str)
        .build()
    val reqCode = getReqCode(req)
    method(reqCode)
    val byteBuffer: ByteBuffer = buildByteBuffer(req.toByteArray(), reqCode) ?: return
    WebSocketManager.sendMessage(byteBuffer)
}

//请求礼物列表
fun sendGifListRequest(
    chatType:String = "0",
    callId: String = "",
    method: (dataItem: Int) -> (Unit) = {}
) {
    // This sets the same fields as the play-gift list except returnStr, which it leaves unset.
    val req = UserMessage.GifListReq_4117.newBuilder()
        .setUserId(AppConfig.userId.let { if (it.isNullOrEmpty()) "0" else it })
        .setChatType(chatType)
        .setPlatform("1")
        .setCallId(callId)
        .build()
    val reqCode = getReqCode(req)
    method(reqCode)
    val byteBuffer: ByteBuffer = buildByteBuffer(req.toByteArray(), reqCode) ?: return
    WebSocketManager.sendMessage(byteBuffer)
}

//请求赠送礼物
fun sendGifToUserRequest(
    toUserId: String = "",
    gifNo: String = "",
    chatType:String = "0",
    callId: String = "",
    isLoading: Boolean = true,
    method: (dataItem: Int) -> (Unit) = {}
) {
    // An empty toUserId or gifNo returns before the loading text and before method. For example,
    // gifNo "" leaves the callback uncalled, so the caller receives no code at all.
    if (toUserId.isEmpty()) return
    if (gifNo.isEmpty()) return
    val req = UserMessage.SendGifToUserReq_4118.newBuilder()
        .setFromUserId(AppConfig.userId)
        .setToUserId(toUserId)
        .setChatType(chatType)
        .setGifNo(gifNo)
        .setPlatform("1")
        .setCallId(callId)
        .build()

    // isLoading defaults to true here, so the text is set unless the caller passes false.
    if (isLoading) {
        DialogManager.setLoadingText("正在贈送...")
    }
    val reqCode = getReqCode(req)
    method(reqCode)
    val byteBuffer: ByteBuffer = buildByteBuffer(req.toByteArray(), reqCode) ?: return
    WebSocketManager.sendMessage(byteBuffer)
}

/**
 * 设置备注
 */
fun sendSetUserNoteRequest(
    toUserId: String  = "",
    noteInfo: String = "",
    isLoading: Boolean = true,
    method: (dataItem: Int) -> (Unit) = {}
) {
    // Only toUserId is checked, so an empty noteInfo is still sent.
    if (toUserId.isEmpty()) return
    val req = UserMessage.UserNoteReq_2376.newBuilder()
        .setUserId(AppConfig.userId)
        .setToUserId(toUserId)
        .setNoteInfo(noteInfo)
        .build()
    // As with gifts, isLoading defaults to true, so the text is set unless the caller opts out.
    if (isLoading) {
        DialogManager.setLoadingText("正在修改...")
    }
    val reqCode = getReqCode(req)
    method(reqCode)
    val byteBuffer: ByteBuffer = buildByteBuffer(req.toByteArray(), reqCode) ?: return
    WebSocketManager.sendMessage(byteBuffer)
}
