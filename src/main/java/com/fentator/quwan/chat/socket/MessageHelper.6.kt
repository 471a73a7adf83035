/*
 * Builds user-related requests and sends them over the WebSocket connection, with one top-level
 * function per request type. Each function fills a message builder with the current user id from
 * AppConfig and its own arguments, builds the message, and shows a loading dialog if asked. It
 * then passes the request's reqCode to the caller's callback and finally serializes the message
 * into a buffer tagged with that code for WebSocketManager. In every function the callback runs
 * before the send is attempted. No function here waits for or reads a reply, and none closes the
 * loading dialog.
 */
package com.fentator.quwan.chat.socket

import com.fentator.quwan.chat.config.AppConfig
import com.fentator.quwan.chat.ui.views.DialogManager
import com.fentator.quwan.chat.utils.ext.StringResUtils
import com.fentator.quwan.im.chat.R

/**
 * 获取gif缓存列表
 */
fun sendGifCacheListRequest(isLoading: Boolean = false, method: (req: Int) -> Unit = {}) {
    // The platform field is the fixed string "1", the same literal used by the 2401, 2402 and 4317
    // requests below.
    val req = UserMessage.GifCacheListReq_2325.newBuilder().apply {
        userId = AppConfig.getUserId()
        platform = "1"
    }.build()
    // The dialog is shown before anything is sent, and nothing in this function dismisses it.
    if (isLoading) DialogManager.showLoading()
    // The code is read once so that the callback and the outgoing buffer carry the same value.
    val reqCode = req.reqCode
    method(reqCode)
    // If buildByteBuffer yields null, the elvis return ends the function without calling
    // sendMessage, after the dialog and callback have already run.
    WebSocketManager.sendMessage(req.toByteArray().buildByteBuffer(reqCode) ?: return)
}

/**
 * 版本号
 */
fun sendGetVersionRequest(isLoading: Boolean = false, method: (req: Int) -> Unit = {}) {
    val req = UserMessage.VersionReq_5001.newBuilder().apply {
        // This is the only request here that carries no user id; it sends just the fixed flag
        // "androidv2".
        flag = "androidv2"
    }.build()
    if (isLoading) DialogManager.showLoading("正在檢查新版本...")
    val reqCode = req.reqCode
    method(reqCode)
    // As in each function, the callback has already received the code before this send.
    WebSocketManager.sendMessage(req.toByteArray().buildByteBuffer(reqCode) ?: return)
}

/**
 * 获取事先声明
 */
fun sendUserBeforehandRequest(isLoading: Boolean = false, method: (req: Int) -> Unit = {}) {
    val req = UserMessage.UserBeforehandReq_4122.newBuilder().apply {
        // The request carries only the current user's id and no other arguments.
        userId = AppConfig.getUserId()
    }.build()
    if (isLoading) DialogManager.showLoading()
    val reqCode = req.reqCode
    method(reqCode)
    WebSocketManager.sendMessage(req.toByteArray().buildByteBuffer(reqCode) ?: return)
}

/**
 * 修改用户事先声明
 */
fun sendUpdateUserBeforehandRequest(beforehandList: List<UserMessage.Beforehand>, isLoading: Boolean = false, method: (req: Int) -> Unit = {}) {
    val req = UserMessage.UpdateUserBeforehandReq_4123.newBuilder().apply {
        userId = AppConfig.getUserId()
        // Every list element is appended to the repeated field, so an empty list sends a request
        // with no entries.
        addAllBeforehand(beforehandList)
    }.build()
    if (isLoading) DialogManager.showLoading("正在更新事先聲明...")
    val reqCode = req.reqCode
    method(reqCode)
    WebSocketManager.sendMessage(req.toByteArray().buildByteBuffer(reqCode) ?: return)
}

/**
 * 获取用户兴趣
 */
fun sendUserInterestRequest(isLoading: Boolean = false, method: (req: Int) -> Unit = {}) {
    val req = UserMessage.UserInterestReq_4318.newBuilder().apply {
        // This request has the same shape as the beforehand fetch above: user id only.
        userId = AppConfig.getUserId()
    }.build()
    if (isLoading) DialogManager.showLoading()
    val reqCode = req.reqCode
    method(reqCode)
    WebSocketManager.sendMessage(req.toByteArray().buildByteBuffer(reqCode) ?: return)
}

/**
 * 修改用户兴趣
 */
fun sendUpdateUserInterestRequest(interestList: List<UserMessage.Interest>, isLoading: Boolean = false, method: (req: Int) -> Unit = {}) {
    val req = UserMessage.UpdateUserInterestReq_4319.newBuilder().apply {
        userId = AppConfig.getUserId()
        // The interest list is copied element by element into the repeated field, and an empty
        // list is allowed.
        addAllInterest(interestList)
    }.build()
    if (isLoading) DialogManager.showLoading("正在更新興趣...")
    val reqCode = req.reqCode
    method(reqCode)
    WebSocketManager.sendMessage(req.toByteArray().buildByteBuffer(reqCode) ?: return)
}

/**
 * 访客列表
 */
fun sendVisitListRequest(page: Int = 1, size: Int = 20, isLoading: Boolean = false, method: (req: Int) -> Unit = {}) {
    val req = UserMessage.VisitListReq_4314.newBuilder().apply {
        userId = AppConfig.getUserId()
        // Page and size are sent as decimal strings, so the defaults become "1" and "20" and page
        // 3 becomes "3". There is no range check, so zero or negative values go out unchanged.
        setPage(page.toString())
        setSize(size.toString())
    }.build()
    if (isLoading) DialogManager.showLoading("正在獲取...")
    val reqCode = req.reqCode
    method(reqCode)
    WebSocketManager.sendMessage(req.toByteArray().buildByteBuffer(reqCode) ?: return)
}

/**
 * 访客数量
 */
fun sendVisitCountRequest(isLoading: Boolean = false, method: (req: Int) -> Unit = {}) {
    val req = UserMessage.VisitCountReq_4315.newBuilder().apply {
        // Visit count needs only the user id, with no paging.
        userId = AppConfig.getUserId()
    }.build()
    if (isLoading) DialogManager.showLoading("正在獲取...")
    val reqCode = req.reqCode
    method(reqCode)
    WebSocketManager.sendMessage(req.toByteArray().buildByteBuffer(reqCode) ?: return)
}

/**
 * 获取当前通话状态
 */
fun sendGetBoyCurrCallStatusRequest(isLoading: Boolean = false, method: (req: Int) -> Unit = {}) {
    val req = UserMessage.BoyCurrCallStatusGetReq_2401.newBuilder().apply {
        userId = AppConfig.getUserId()
        // The platform is sent as "1", as in the other call-status request.
        platform = "1"
    }.build()
    if (isLoading) DialogManager.showLoading("正在獲取...")
    val reqCode = req.reqCode
    method(reqCode)
    WebSocketManager.sendMessage(req.toByteArray().buildByteBuffer(reqCode) ?: return)
}

/**
 * 设置当前通话状态
 */
fun sendSetBoyCurrCallStatusRequest(open: Boolean = false, isLoading: Boolean = false, method: (req: Int) -> Unit = {}) {
    val req = UserMessage.BoyCurrCallStatusSetReq_2402.newBuilder().apply {
        userId = AppConfig.getUserId()
        // The flag is encoded as a string: true gives "1", and the default false gives "0".
        currCallStatus = if (open) "1" else "0"
        platform = "1"
    }.build()
    if (isLoading) DialogManager.showLoading("正在更新...")
    val reqCode = req.reqCode
    method(reqCode)
    WebSocketManager.sendMessage(req.toByteArray().buildByteBuffer(reqCode) ?: return)
}

/**
 * 记录访问
 */
fun sendRecordVisitRequest(beVisitUserId: String, pageStr: String = "userInfo", isLoading: Boolean = false, method: (req: Int) -> Unit = {}) {
    val req = UserMessage.RecordVisitReq_4317.newBuilder().apply {
        // The current user goes into loginUserId rather than userId. The visited user and page
        // name come from the arguments, and pageStr defaults to "userInfo".
        loginUserId = AppConfig.getUserId()
        this.beVisitUserId = beVisitUserId
        this.pageStr = pageStr
        platform = "1"
    }.build()
    if (isLoading) DialogManager.showLoading("正在記錄...")
    val reqCode = req.reqCode
    method(reqCode)
    WebSocketManager.sendMessage(req.toByteArray().buildByteBuffer(reqCode) ?: return)
}

/**
 * 設置備注名
 */
fun sendUserNoteNameRequest(toUserId: String, noteName: String = "", isLoading: Boolean = false, method: (req: Int) -> Unit = {}) {
    val req = UserMessage.UserNoteNameReq_2374.newBuilder().apply {
        userId = AppConfig.getUserId()
        this.toUserId = toUserId
        // An empty noteName, the default, is sent as is.
        this.noteName = noteName
    }.build()
    if (isLoading) DialogManager.showLoading("設置中...")
    val reqCode = req.reqCode
    method(reqCode)
    WebSocketManager.sendMessage(req.toByteArray().buildByteBuffer(reqCode) ?: return)
}

/**
 * 記錄用戶來源
 */
fun sendSaveUserSourceRequest(source: String = "", playSeconds: String = "", sourceType: String = "1", returnStr: String = "", isLoading: Boolean = false, method: (req: Int) -> Unit = {}) {
    val req = UserMessage.SaveUserSourceReq_4121.newBuilder().apply {
        userId = AppConfig.getUserId()
        this.source = source
        // All text fields default to empty strings except sourceType, which defaults to "1".
        this.sourceType = sourceType
        this.playSeconds = playSeconds
        this.returnStr = returnStr
    }.build()
    if (isLoading) {
        // Unlike the other functions, this dialog text is looked up from the R.string.saving
        // resource through StringResUtils instead of a literal.
        DialogManager.showLoading(StringResUtils.getString(R.string.saving))
    }
    val reqCode = req.reqCode
    method(reqCode)
    WebSocketManager.sendMessage(req.toByteArray().buildByteBuffer(reqCode) ?: return)
}

/**
 * 記錄用戶位置
 */
fun sendUserLocationRequest(lon: String = "", lat: String = "", isLoading: Boolean = false, method: (req: Int) -> Unit = {}) {
    val req = UserMessage.UserLocationReq_2399.newBuilder().apply {
        userId = AppConfig.getUserId()
        // The coordinates are passed as strings without parsing or validation, and both default to
        // empty.
        this.lon = lon
        this.lat = lat
    }.build()
    if (isLoading) DialogManager.showLoading()
    val reqCode = req.reqCode
    method(reqCode)
    WebSocketManager.sendMessage(req.toByteArray().buildByteBuffer(reqCode) ?: return)
}

/**
 * 充值跳转
 */
fun sendChargeLinkRequest(returnStr: String = "", isLoading: Boolean = false, method: (req: Int) -> Unit = {}) {
    val req = UserMessage.ChargeLinkReq_4124.newBuilder().apply {
        userId = AppConfig.getUserId()
        // returnStr is forwarded unchanged and defaults to empty.
        this.returnStr = returnStr
    }.build()
    if (isLoading) DialogManager.showLoading()
    val reqCode = req.reqCode
    method(reqCode)
    WebSocketManager.sendMessage(req.toByteArray().buildByteBuffer(reqCode) ?: return)
}

/**
 * 開啟/關閉同城
 */
fun sendLocalTurnRequest(isLocal: Boolean = false, isLoading: Boolean = false, method: (req: Int) -> Unit = {}) {
    val req = UserMessage.LocalTurnReq_4323.newBuilder().apply {
        userId = AppConfig.getUserId()
        // true maps to "1" and false to "0", the same string encoding used for the call-status
        // flag.
        localStatus = if (isLocal) "1" else "0"
    }.build()
    if (isLoading) DialogManager.showLoading()
    val reqCode = req.reqCode
    method(reqCode)
    WebSocketManager.sendMessage(req.toByteArray().buildByteBuffer(reqCode) ?: return)
}
