/*
 * Each top-level function here turns its arguments into one UserMessage protobuf request and
 * pushes it through the shared WebSocketManager. Most requests carry the signed-in user from
 * AppConfig.userId. The steps run in the same order everywhere: build the message, optionally
 * raise the shared DialogManager loading indicator, derive a request code from the built message
 * with getReqCode, hand that code to the caller's callback, then frame the bytes with
 * buildByteBuffer and send. When buildByteBuffer yields null, the function returns without
 * sending, but only after the callback has already run.
 */
package com.fentator.quwan.chat.socket

import com.fentator.quwan.chat.config.AppConfig
import com.fentator.quwan.chat.ui.views.DialogManager

// Request senders that build a protobuf request, optionally show a loading dialog,
// report the request code to a callback, and send the encoded buffer over the socket.
fun sendUnReadSysMsgRequest(method:(Int)-> Unit = {}) {
    val builder = UserMessage.UnReadSysmsgReq_2109.newBuilder()
    val data = builder.setUserId(AppConfig.userId).build()
    // The code is derived from the finished message, so it must come after build(). The callback
    // runs before sending, so it still fires when the send below is skipped.
    val reqCode = getReqCode(data)
    method(reqCode)
    // A null buffer ends the function silently, and no error reaches the caller.
    WebSocketManager.sendMessage(buildByteBuffer(data.toByteArray(),reqCode)?: return)
}

fun sendSysMsgReadRequest(method:(Int)-> Unit = {}) {
    val builder = UserMessage.SysMsgReadReq_2107.newBuilder()
    val data = builder.setUserId(AppConfig.userId).build()
    val reqCode = getReqCode(data)
    method(reqCode)
    WebSocketManager.sendMessage(buildByteBuffer(data.toByteArray(),reqCode)?: return)
}

fun sendSysMsgListRequest(page:Int=1,size:Int=20,isLoading:Boolean=false,method:(Int)-> Unit = {}) {
    val builder = UserMessage.SysMsgListReq_2105.newBuilder()
    // Page and size go over the wire as decimal strings, for example page=2, size=20 becomes "2"
    // and "20".
    val data = builder.setUserId(AppConfig.userId).setPage(page.toString()).setSize(size.toString()).build()
    // With isLoading false, no DialogManager state is touched, including loadingText.
    if (isLoading){
        DialogManager.loadingText="正在獲取..."
        DialogManager.showLoading()
    }
    val reqCode = getReqCode(data)
    method(reqCode)
    WebSocketManager.sendMessage(buildByteBuffer(data.toByteArray(),reqCode)?: return)
}

fun sendLeveInfoRequest(userId:String?,isLoading:Boolean = false,method:(Int)-> Unit = {}){
    // A null or empty id ends the call before any dialog state changes or the callback runs, so
    // the caller never receives a request code.
    if (userId.isNullOrEmpty()) return
    val builder = UserMessage.UserLevelInfoReq_2390.newBuilder()
    val data = builder.setUserId(userId).build()
    // Unlike the other senders, loadingText is overwritten even when isLoading is false. The
    // dialog is driven through the loading property rather than showLoading, so passing false
    // assigns false to it.
    DialogManager.loadingText = "請求中..."
    DialogManager.loading = isLoading
    val reqCode = getReqCode(data)
    method(reqCode)
    WebSocketManager.sendMessage(buildByteBuffer(data.toByteArray(),reqCode)?: return)
}

fun sendIntimacyRequest(userId:String,isLoading:Boolean = false,method:(Int)-> Unit = {}){
    // Only emptiness is checked because the parameter is non-null. An empty id skips both the send
    // and the callback.
    if (userId.isEmpty()) return
    val builder = UserMessage.IntimacyLevelInfoReq_4310.newBuilder()
    // Two ids are sent: the signed-in user as the login user and the argument as the target user.
    val data = builder.setLoginUserId(AppConfig.userId).setUserId(userId).build()
    if (isLoading){
        // loadingText is not assigned here, unlike in the neighbouring senders that show the
        // dialog.
        DialogManager.showLoading()
    }
    val reqCode = getReqCode(data)
    method(reqCode)
    WebSocketManager.sendMessage(buildByteBuffer(data.toByteArray(),reqCode)?: return)
}

fun sendTryCardListRequest(type:String,page:Int=1,size:Int=20,isLoading:Boolean=false,method:(Int)-> Unit = {}) {
    val builder = UserMessage.TryCardListReq_4126.newBuilder()
    // The same type string fills both the query type and the return string fields, while platform
    // is a fixed value.
    val data = builder
        .setPage(page.toString())
        .setSize(size.toString())
        .setPlatform("1")
        .setQueryType(type)
        .setReturnStr(type)
        .setUserId(AppConfig.userId).build()
    if (isLoading){
        DialogManager.loadingText="正在獲取..."
        DialogManager.showLoading()
    }
    val reqCode = getReqCode(data)
    method(reqCode)
    WebSocketManager.sendMessage(buildByteBuffer(data.toByteArray(),reqCode)?: return)
}

fun sendGetRuleLinkRequest(isLoading:Boolean=false,method:(Int)-> Unit = {}) {
    val builder = UserMessage.RuleLinkReq_2389.newBuilder()
    val data = builder.setUserId(AppConfig.userId).build()
    if (isLoading){
        DialogManager.loadingText="正在獲取..."
        DialogManager.showLoading()
    }
    val reqCode = getReqCode(data)
    method(reqCode)
    WebSocketManager.sendMessage(buildByteBuffer(data.toByteArray(),reqCode)?: return)
}

fun sendBeautyLevelGifCountRequest(isLoading:Boolean=false,method:(Int)-> Unit = {}) {
    val builder = UserMessage.BeautyLevelGifCountReq_4131.newBuilder()
    val data = builder.setUserId(AppConfig.userId).setPlatform("1").build()
    if (isLoading){
        DialogManager.loadingText="正在獲取..."
        DialogManager.showLoading()
    }
    val reqCode = getReqCode(data)
    method(reqCode)
    WebSocketManager.sendMessage(buildByteBuffer(data.toByteArray(),reqCode)?: return)
}

fun sendTotalGifCountRequest(fromUserId:String="",isLoading:Boolean=false,method:(Int)-> Unit = {}) {
    val builder = UserMessage.TotalGifCountReq_4129.newBuilder()
    // fromUserId defaults to empty and is sent as given. The signed-in user always fills the
    // receiving side, toUserId.
    val data = builder.setFromUserId(fromUserId).setToUserId(AppConfig.userId).setPlatform("1").build()
    if (isLoading){
        DialogManager.loadingText="正在獲取..."
        DialogManager.showLoading()
    }
    val reqCode = getReqCode(data)
    method(reqCode)
    WebSocketManager.sendMessage(buildByteBuffer(data.toByteArray(),reqCode)?: return)
}

fun sendLoveHeartGifRequest(toUserId:String="",chatType:String="0",callId:String="",isLoading:Boolean=false,method:(Int)-> Unit = {}) {
    val builder = UserMessage.SendBeautyLevelGifReq_4132.newBuilder()
    // Here the signed-in user is the sender. Gif number and platform are fixed, while toUserId,
    // chatType and callId come from the caller with empty or "0" defaults.
    val data = builder
        .setToUserId(toUserId)
        .setFromUserId(AppConfig.userId)
        .setChatType(chatType)
        .setCallId(callId)
        .setGifNo("11")
        .setPlatform("1")
        .build()
    if (isLoading){
        DialogManager.loadingText="正在獲取..."
        DialogManager.showLoading()
    }
    val reqCode = getReqCode(data)
    method(reqCode)
    WebSocketManager.sendMessage(buildByteBuffer(data.toByteArray(),reqCode)?: return)
}

fun sendGetLoveHeartGifRequest(gifNo:String="",beautyLevel:String="0",isLoading:Boolean=false,method:(Int)-> Unit = {}) {
    val builder = UserMessage.UserGetBeautyLevelGifReq_4130.newBuilder()
    val data = builder
        .setUserId(AppConfig.userId)
        .setBeautyLevel(beautyLevel)
        .setGifNo(gifNo)
        .setPlatform("1")
        .build()
    if (isLoading){
        // This variant passes the label straight to showLoading instead of assigning loadingText
        // first.
        DialogManager.showLoading("正在獲取...")
    }
    val reqCode = getReqCode(data)
    method(reqCode)
    WebSocketManager.sendMessage(buildByteBuffer(data.toByteArray(),reqCode)?: return)
}

fun sendBeautyLevelGifListRequest(page:String="1",size:String="20",isLoading:Boolean=false,method:(Int)-> Unit = {}) {
    val builder = UserMessage.BeautyLevelGifListReq_4133.newBuilder()
    // Page and size are already strings here and pass through unchanged, so a caller can send any
    // text, not just numbers.
    val data = builder
        .setUserId(AppConfig.userId)
        .setPage(page)
        .setSize(size)
        .build()
    if (isLoading){
        DialogManager.showLoading("正在獲取...")
    }
    val reqCode = getReqCode(data)
    method(reqCode)
    WebSocketManager.sendMessage(buildByteBuffer(data.toByteArray(),reqCode)?: return)
}

fun sendRewardDataRequest(page:String="1",size:String="20",isLoading:Boolean=false,method:(Int)-> Unit = {}) {
    val builder = UserMessage.RewardDataListReq_2384.newBuilder()
    val data = builder
        .setUserId(AppConfig.userId)
        .setPage(page)
        .setSize(size)
        .build()
    if (isLoading){
        DialogManager.showLoading("正在獲取...")
    }
    val reqCode = getReqCode(data)
    method(reqCode)
    WebSocketManager.sendMessage(buildByteBuffer(data.toByteArray(),reqCode)?: return)
}

/**
 * isLoading defaults to true for this sender and the two after it, so the dialog appears unless
 * the caller opts out.
 */
fun sendBalanceToDiamondRequest(balance:String="",isLoading:Boolean=true,method:(Int)-> Unit = {}) {
    // An empty balance stops the call before any dialog or callback. Any other content, including
    // non-numeric text, is sent as is.
    if (balance.isEmpty()) return
    val builder = UserMessage.RewardBalanceToDiamondReq_2387.newBuilder()
    val data = builder
        .setUserId(AppConfig.userId)
        .setPlatform("1")
        .setBalance(balance)
        .build()
    if (isLoading){
        DialogManager.showLoading("正在兌換...")
    }
    val reqCode = getReqCode(data)
    method(reqCode)
    WebSocketManager.sendMessage(buildByteBuffer(data.toByteArray(),reqCode)?: return)
}

fun sendBalanceToCoinRequest(balance:String="",isLoading:Boolean=true,method:(Int)-> Unit = {}) {
    if (balance.isEmpty()) return
    // The balance argument is placed in this request's amount field via setAmt.
    val builder = UserMessage.WithdrawBalanceToCoinReq_2397.newBuilder()
    val data = builder
        .setUserId(AppConfig.userId)
        .setAmt(balance)
        .build()
    if (isLoading){
        DialogManager.showLoading("正在兌換...")
    }
    val reqCode = getReqCode(data)
    method(reqCode)
    WebSocketManager.sendMessage(buildByteBuffer(data.toByteArray(),reqCode)?: return)
}

/**
 * Without an explicit card, the default is an empty BankCardInfo from a fresh builder, so the bank
 * card field is always set on the request.
 */
fun sendRewardWithdrawRequest(amt:String="",bankCardInfo: UserMessage.BankCardInfo= UserMessage.BankCardInfo.newBuilder().build(),isLoading:Boolean=true,method:(Int)-> Unit = {}) {
    // An empty amount returns before the dialog or callback, and the card contents are not checked
    // here.
    if (amt.isEmpty()) return
    val builder = UserMessage.RewardWithdrawReq_2386.newBuilder()
    val data = builder
        .setUserId(AppConfig.userId)
        .setAmt(amt)
        .setRemember("1")
        .setBankCardInfo(bankCardInfo)
        .build()
    if (isLoading){
        DialogManager.showLoading("正在提領...")
    }
    val reqCode = getReqCode(data)
    method(reqCode)
    WebSocketManager.sendMessage(buildByteBuffer(data.toByteArray(),reqCode)?: return)
}
