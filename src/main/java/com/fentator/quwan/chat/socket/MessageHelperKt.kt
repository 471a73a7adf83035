/*
 * Builds and sends user-side protobuf requests for call evaluations, call styles, wallets, bank
 * data, follow lists, call config, play items, coin charging and balance charge orders. Each
 * helper runs in the same order: build the request from its arguments and the shared
 * AppConfig.userId, optionally drive the DialogManager loading overlay, hand the request code to
 * the caller's callback, then frame the bytes with buildByteBuffer and pass them to
 * WebSocketManager. Responses are not handled here, so callers use the reported code to match the
 * reply that arrives later on the socket.
 */
package com.fentator.quwan.chat.socket

import com.fentator.quwan.chat.config.AppConfig
import com.fentator.quwan.chat.ui.dialog.CallEvaluate
import com.fentator.quwan.chat.ui.views.DialogManager
import com.fentator.quwan.chat.utils.getCurrentCountry

// Top-level request helpers. Each function builds one protobuf request for a wallet, call, bank or
// purchase action, optionally updates the loading dialog, reports the request code to the caller
// and sends the encoded message over the socket.
fun sendEditCallEvaluateRequest(
    callEvaluate: CallEvaluate,
    isLoading: Boolean = false,
    method: (reqCode: Int) -> Unit = {}
) {
    // Unlike most helpers here, this one does not set a user id; the evaluation is identified only
    // by the evaluateId taken from the CallEvaluate.
    val req = UserMessage.EditCallEvaluateReq_4309.newBuilder()
        .setScore(callEvaluate.score)
        .setEvaluateContent(callEvaluate.evaluateContent)
        .setAnonymous(callEvaluate.anonymous)
        .setEvaluateId(callEvaluate.evaluateId)
        .build()
    // The overlay is set up before the callback and the send, so it is already visible by the time
    // any reply can arrive.
    if (isLoading) {
        DialogManager.setLoadingText("正在修改評價...")
        DialogManager.showLoading()
    }
    val reqCode = req.reqCode

    // The callback runs before the buffer is built, so it has already run, with the real code,
    // even if buildByteBuffer yields null and nothing is sent.
    method(reqCode)
    // The elvis return leaves the function when buildByteBuffer gives null, so sendMessage only
    // ever receives a non-null buffer.
    WebSocketManager.sendMessage(buildByteBuffer(req.toByteArray(), reqCode) ?: return)
}

fun sendUserCallStyleRequest(
    isLoading: Boolean = false,
    method: (reqCode: Int) -> Unit = {}
) {
    // The user id is read from AppConfig at call time, so this request reflects whichever user is
    // current when the helper runs.
    val req = UserMessage.UserCallStyleReq_4108.newBuilder()
        .setUserId(AppConfig.userId)
        .build()
    if (isLoading) {
        DialogManager.setLoadingText("正在獲取列表...")
        DialogManager.showLoading()
    }
    val reqCode = req.reqCode

    method(reqCode)
    WebSocketManager.sendMessage(buildByteBuffer(req.toByteArray(), reqCode) ?: return)
}

fun sendUpdateUserCallStyleRequest(
    callStyleList: List<UserMessage.CallStyle>,
    isLoading: Boolean = false,
    method: (reqCode: Int) -> Unit = {}
) {
    // Every entry of callStyleList is appended to the request; an empty list sends a request with
    // no call styles.
    val req = UserMessage.UpdateUserCallStyleReq_4109.newBuilder()
        .setUserId(AppConfig.userId)
        .addAllCallStyle(callStyleList)
        .build()

    if (isLoading) {
        DialogManager.setLoadingText("正在更新風格...")
        DialogManager.showLoading()
    }

    val reqCode = req.reqCode

    method(reqCode)
    WebSocketManager.sendMessage(buildByteBuffer(req.toByteArray(), reqCode) ?: return)
}

fun sendDiamondWalletRequest(
    page: Int = 1,
    size: Int = 20,
    queryType: String = "",
    isLoading: Boolean = false,
    method: (reqCode: Int) -> Unit = {}
) {
    // Page and size go over the wire as strings, so the defaults become "1" and "20".
    val builder = UserMessage.DiamondWalletReq_4111.newBuilder()
        .setUserId(AppConfig.userId)
        .setPage(page.toString())
        .setSize(size.toString())
    // An empty queryType leaves the field unset rather than sending an empty value, so the request
    // carries the protobuf default.
    if (queryType.isNotEmpty()) {
        builder.setQueryType(queryType)
    }
    val req = builder.build()
    if (isLoading) {
        DialogManager.setLoadingText("正在獲取...")
        DialogManager.showLoading()
    }
    val reqCode = req.reqCode
    method(reqCode)
    WebSocketManager.sendMessage(buildByteBuffer(req.toByteArray(), reqCode) ?: return)
}

fun sendUserWalletInfoRequest(
    page: Int = 1,
    size: Int = 20,
    queryType: String = "",
    isLoading: Boolean = false,
    method: (reqCode: Int) -> Unit = {}
) {
    // Same paging and queryType handling as the diamond wallet request, only with a different
    // request type.
    val builder = UserMessage.UserWalletReq_2326.newBuilder()
        .setUserId(AppConfig.userId)
        .setPage(page.toString())
        .setSize(size.toString())
    if (queryType.isNotEmpty()) {
        builder.setQueryType(queryType)
    }
    val req = builder.build()
    if (isLoading) {
        DialogManager.setLoadingText("正在獲取...")
        DialogManager.showLoading()
    }
    val reqCode = req.reqCode
    method(reqCode)
    WebSocketManager.sendMessage(buildByteBuffer(req.toByteArray(), reqCode) ?: return)
}

fun sendCoinsWalletRequest(
    page: Int = 1,
    size: Int = 20,
    queryType: String = "",
    isLoading: Boolean = false,
    method: (reqCode: Int) -> Unit = {}
) {
    // Same paging and queryType handling again, here for the coins wallet.
    val builder = UserMessage.CoinsWalletReq_4103.newBuilder()
        .setUserId(AppConfig.userId)
        .setPage(page.toString())
        .setSize(size.toString())
    if (queryType.isNotEmpty()) {
        builder.setQueryType(queryType)
    }
    val req = builder.build()
    if (isLoading) {
        DialogManager.setLoadingText("正在獲取...")
        DialogManager.showLoading()
    }
    val reqCode = req.reqCode
    method(reqCode)
    WebSocketManager.sendMessage(buildByteBuffer(req.toByteArray(), reqCode) ?: return)
}

fun sendDiamondToBalanceRequest(
    diamond: String = "",
    bankCardInfo: UserMessage.BankCardInfo? = null,
    remember: String = "1",
    isLoading: Boolean = false,
    method: (reqCode: Int) -> Unit = {}
) {
    // With no bank card the function returns at once: no dialog is shown, the callback never runs
    // and nothing is sent.
    if (bankCardInfo == null) {
        return
    }
    // The diamond amount is passed through as given, so the default empty string is sent
    // unchanged; remember defaults to "1".
    val req = UserMessage.DiamondToBalanceReq_2373.newBuilder()
        .setUserId(AppConfig.userId)
        .setDiamond(diamond)
        .setBankCardInfo(bankCardInfo)
        .setRemember(remember)
        .build()
    if (isLoading) {
        DialogManager.setLoadingText("正在獲取...")
        DialogManager.showLoading()
    }
    val reqCode = req.reqCode
    method(reqCode)
    WebSocketManager.sendMessage(buildByteBuffer(req.toByteArray(), reqCode) ?: return)
}

fun sendBankInfoRequest(
    isLoading: Boolean = false,
    method: (reqCode: Int) -> Unit = {}
) {
    val req = UserMessage.BankInfoReq_2327.newBuilder()
        .setUserId(AppConfig.userId)
        .build()
    if (isLoading) {
        DialogManager.setLoadingText("正在獲取...")
        DialogManager.showLoading()
    }
    val reqCode = req.reqCode

    method(reqCode)
    WebSocketManager.sendMessage(buildByteBuffer(req.toByteArray(), reqCode) ?: return)
}

fun sendFocusListRequest(
    page: Int = 1,
    size: Int = 20,
    action: String = "1",
    isLoading: Boolean = false,
    method: (reqCode: Int) -> Unit = {}
) {
    // action defaults to "1" and is sent as given, next to the stringified page and size.
    val req = UserMessage.FocusListReq_2315.newBuilder()
        .setUserId(AppConfig.userId)
        .setAction(action)
        .setPage(page.toString())
        .setSize(size.toString())
        .build()
    if (isLoading) {
        // This helper uses the showLoading overload that takes the text directly instead of
        // calling setLoadingText first.
        DialogManager.showLoading("正在獲取...")
    }
    val reqCode = req.reqCode

    method(reqCode)
    WebSocketManager.sendMessage(buildByteBuffer(req.toByteArray(), reqCode) ?: return)
}

fun sendUserCallConfigRequest(
    isLoading: Boolean = false,
    method: (reqCode: Int) -> Unit = {}
) {
    // Platform is fixed to "1" here, as in the charge, acknowledge and payment-type requests.
    val req = UserMessage.UserCallConfigReq_4110.newBuilder()
        .setUserId(AppConfig.userId)
        .setPlatform("1")
        .build()
    // Only the loading text is set here; showLoading is not called, so the overlay appears only if
    // something else shows it.
    if (isLoading) {
        DialogManager.setLoadingText("正在獲取...")
    }
    val reqCode = req.reqCode

    method(reqCode)
    WebSocketManager.sendMessage(buildByteBuffer(req.toByteArray(), reqCode) ?: return)
}

fun sendUpdateUserPlayItemRequest(
    playItem: UserMessage.PlayItem? = null,
    isLoading: Boolean = false,
    method: (reqCode: Int) -> Unit = {}
) {
    // A null playItem ends the call before the callback or the send; the request carries no user
    // id, only the item.
    if (playItem == null) {
        return
    }
    val req = UserMessage.UserPlayItemReq_2304.newBuilder()
        .setPlayItem(playItem)
        .build()
    if (isLoading) {
        DialogManager.setLoadingText("正在更新...")
    }
    val reqCode = req.reqCode

    method(reqCode)
    WebSocketManager.sendMessage(buildByteBuffer(req.toByteArray(), reqCode) ?: return)
}

fun sendCoinsChargeListRequest(
    isLoading: Boolean = false,
    method: (reqCode: Int) -> Unit = {}
) {
    // The country code comes from getCurrentCountry() when the request is built, alongside the
    // fixed platform "1" and version "2".
    val req = UserMessage.CoinsChargeListReq_4101.newBuilder()
        .setUserId(AppConfig.userId)
        .setPlatform("1")
        .setVersion("2")
        .setIpCountryCode(getCurrentCountry().code)
        .build()
    if (isLoading) {
        DialogManager.showLoading("正在获取...")
    }
    val reqCode = req.reqCode
    method(reqCode)
    WebSocketManager.sendMessage(buildByteBuffer(req.toByteArray(), reqCode) ?: return)
}

fun sendAcknowledgeRequest(
    productId: String = "",
    productToken: String = "",
    isLoading: Boolean = false,
    method: (reqCode: Int) -> Unit = {}
) {
    // productId and productToken default to empty strings and are sent as given, with no check on
    // either.
    val req = UserMessage.AcknowledgeReq_4102.newBuilder()
        .setUserId(AppConfig.userId)
        .setPlatform("1")
        .setProductId(productId)
        .setProductToken(productToken)
        .build()
    if (isLoading) {
        DialogManager.setLoadingText("正在購買...")
    }
    val reqCode = req.reqCode
    method(reqCode)
    WebSocketManager.sendMessage(buildByteBuffer(req.toByteArray(), reqCode) ?: return)
}

fun sendBalanceToCoinsPaymentTypeRequest(
    isLoading: Boolean = false,
    method: (reqCode: Int) -> Unit = {}
) {
    // This request carries no user id, only the fixed platform "1" and version "2".
    val req = UserMessage.BalanceToCoinsPaymentTypeReq_4303.newBuilder()
        .setPlatform("1")
        .setVersion("2")
        .build()
    if (isLoading) {
        DialogManager.showLoading("正在獲取支付方式...")
    }
    val reqCode = req.reqCode
    method(reqCode)
    WebSocketManager.sendMessage(buildByteBuffer(req.toByteArray(), reqCode) ?: return)
}

fun sendCreateBalanceChargeOrderRequest(
    chargeInfo: UserMessage.BalanceToCoinsChargeInfo,
    isLoading: Boolean = false,
    method: (reqCode: Int) -> Unit = {}
) {
    // The charge info object is placed into the request as passed, together with the current user
    // id.
    val req = UserMessage.CreateBalanceChargeOrderReq_4304.newBuilder()
        .setPlatform("1")
        .setBalanceToCoinsChargeInfo(chargeInfo)
        .setUserId(AppConfig.userId)
        .build()
    // As in the acknowledge and play-item helpers, only the text is set and the overlay is not
    // shown here.
    if (isLoading) {
        DialogManager.setLoadingText("正在創建訂單...")
    }
    val reqCode = req.reqCode
    method(reqCode)
    WebSocketManager.sendMessage(buildByteBuffer(req.toByteArray(), reqCode) ?: return)
}
