/*
 * Builds protobuf requests for the square feed, paid squares, publishing, call records and
 * evaluations, and sends each one over the WebSocketManager. Every function follows the same path:
 * it fills a request builder from its arguments and AppConfig.userId, may drive the shared
 * DialogManager loading indicator, reads the request's reqCode, passes that code to the caller's
 * callback and then frames the bytes with buildByteBuffer and sends them. The callback always runs
 * before framing, so it still receives the code when buildByteBuffer returns null and nothing is
 * sent.
 */
package com.fentator.quwan.chat.socket

import android.annotation.SuppressLint
import com.fentator.quwan.chat.config.AppConfig
import com.fentator.quwan.chat.data.PublishBeanDB
import com.fentator.quwan.chat.ui.dialog.CallEvaluate
import com.fentator.quwan.chat.ui.views.DialogManager
import com.fentator.quwan.chat.utils.getCurrentCity
import com.fentator.quwan.chat.utils.ext.toDateString

/**
 * Normalises user and query type before building the request, for example userId "" with queryType
 * "2" sends userId "0" and type "2", userId "42" with queryType "2" sends type "1", and userId ""
 * with queryType "3" keeps the empty userId and type "3".
 */
@SuppressLint("CheckResult")
fun sendAllUserSquareListRequest(
    userId: String, queryType: String, returnStr: String,
    page: Int, size: Int,
    isLoading: Boolean = false, method: (reqCode: Int) -> Unit = {}
) {

    var userID = userId
    var queryT = queryType
    // Only query type "2" turns a missing or "0" user into the literal "0"; other types pass the
    // id through unchanged.
    if (userId.isEmpty() || userId == "0") {
        if (queryType == "2") {
            userID = "0"
        }
    }
    // A concrete user always queries with type "1"
    if (userId.isNotEmpty() && userId != "0") {
        queryT = "1"
    }
    // returnStr falls back to the effective query type rather than the argument, so userId "42"
    // with an empty returnStr sends returnStr "1"; page and size are sent as decimal strings.
    val receive = UserMessage.AllUserSquareListReq_23882.newBuilder()
        .setUserId(userID)
        .setLoginUserId(AppConfig.userId)
        .setQueryType(queryT)
        .setReturnStr(if (returnStr.isNotEmpty()) returnStr else queryT)
        .setPage(page.toString())
        .setSize(size.toString()).build()
    // The text is set on every call, but setLoading(isLoading) decides whether the indicator is
    // actually shown, and it defaults to hidden.
    DialogManager.setLoadingText("請求中...")
    DialogManager.setLoading(isLoading)
    val reqCode = receive.reqCode()
    method.invoke(reqCode)
    // A null frame from buildByteBuffer makes the function return silently after the callback has
    // already run.
    WebSocketManager.sendMessage(receive.toByteArray().buildByteBuffer(reqCode) ?: return)
}

@SuppressLint("CheckResult")
fun sendPaySquareConfigListRequest(
    isLoading: Boolean = false, method: (reqCode: Int) -> Unit = {}
) {
    // Without a logged-in user the function returns before touching the dialog, so the callback
    // never receives a code.
    if (AppConfig.userId.isEmpty()) return
    val receive = UserMessage.PaySquareConfigReq_2391.newBuilder()
        .setUserId(AppConfig.userId)
        .setPlatform("1")
        .build()
    DialogManager.setLoadingText("請求中...")
    DialogManager.setLoading(isLoading)
    val reqCode = receive.reqCode()
    method.invoke(reqCode)
    WebSocketManager.sendMessage(receive.toByteArray().buildByteBuffer(reqCode) ?: return)
}

@SuppressLint("CheckResult")
fun sendPublishSquareRequest(
    publishBeanDB: PublishBeanDB?,
    isPaySquare: Boolean = false,
    squareResources: List<Pair<String, String>> = emptyList(),
    isLoading: Boolean = false,
    method: (reqCode: Int) -> Unit = {}
) {
    // A null bean makes the whole call a no-op: no loading indicator, no callback and no message.
    publishBeanDB?.apply {
        // This function shows the loader with its own text instead of using setLoadingText, and
        // only when isLoading is true.
        if (isLoading) DialogManager.showLoading("發布中...")
        // The same "1"/"0" pay flag is written both on the square and on every resource attached
        // to it.
        val paySquare = if (isPaySquare) "1" else "0"
        // Requires getCurrentCity().value to be non-null; the city name, lat and lon are read from
        // it, and the creation date is the current time formatted as a local "yyyy-MM-dd HH:mm:ss"
        // string.
        val secret = UserMessage.UserSquare.newBuilder()
            .setUserId(AppConfig.userId)
            .setContent(content)
            .setCity(getCurrentCity().value!!.name)
            .setLat(getCurrentCity().value!!.lat)
            .setLon(getCurrentCity().value!!.lon)
            .setPaySquare(paySquare)
            .setCreateDate(System.currentTimeMillis().toDateString("yyyy-MM-dd HH:mm:ss"))
            .setPayDiamond(payDiamond)
        // Each pair is (resource url, real person pass)
        if (squareResources.isNotEmpty()) secret.addAllSquareResource(
            squareResources.map {
                val resourceUrl = it.first
                val realPersonPass = it.second
                // Only the URL and real-person pass come from each pair; type, cover and
                // payDiamond are taken from the bean and repeated on every resource.
                UserMessage.SquareResource.newBuilder()
                    .setResourceUrl(resourceUrl)
                    .setResourceType(type.toString())
                    .setRealPersonPass(realPersonPass)
                    .setCover(cover)
                    .setPayDiamond(payDiamond)
                    .setPaySquare(paySquare)
                    .build()
            }
        )
        else secret.addSquareResource(
            UserMessage.SquareResource.newBuilder()
                .setResourceUrl(fileUrl)
                .setResourceType(type.toString())
                .setRealPersonPass(realPersonPass)
                .setCover(cover)
                .setPayDiamond(payDiamond)
                .setPaySquare(paySquare)
                .build()
        )
        // isPaySquare only chooses the request type; both branches carry the same user, platform,
        // square type, city flag and built square.
        val receive = if (isPaySquare) UserMessage.AddUserPaySquareReq_23880.newBuilder()
            .setUserId(AppConfig.userId)
            .setPlatform("1")
            .setSquareType(type.toString())
            .setShowCity(showCity)
            .setUserSquare(secret.build())
            .build()
        else UserMessage.AddUserSquareReq_2380.newBuilder()
            .setUserId(AppConfig.userId)
            .setPlatform("1")
            .setSquareType(type.toString())
            .setShowCity(showCity)
            .setUserSquare(secret.build())
            .build()
        val reqCode = receive.reqCode()
        method.invoke(reqCode)
        WebSocketManager.sendMessage(receive.toByteArray().buildByteBuffer(reqCode) ?: return)
    }
}

@SuppressLint("CheckResult")
fun sendMediaChatPayRequest(
    fromUserId: String,
    mediaType: String,
    squareId: String,
    method: (reqCode: Int) -> Unit = {}
) {
    // The logged-in user is sent as the receiver and the argument as the sender, and squareId
    // travels in the uuid field.
    val receive = UserMessage.MediaChatPayReq_2379.newBuilder()
        .setFromUserId(fromUserId)
        .setToUserId(AppConfig.userId)
        .setPlatform("1")
        .setMediaType(mediaType)
        .setUuid(squareId)
        .build()
    DialogManager.setLoadingText("正在刪除...")
    DialogManager.showLoading()
    val reqCode = receive.reqCode()
    method.invoke(reqCode)
    WebSocketManager.sendMessage(receive.toByteArray().buildByteBuffer(reqCode) ?: return)
}

@SuppressLint("CheckResult")
fun sendDoPayToSquareConfigRequest(
    squareId: String,
    method: (reqCode: Int) -> Unit = {}
) {
    val receive = UserMessage.DoPayToSquareConfigReq_2392.newBuilder()
        .setUserId(AppConfig.userId)
        .setPlatform("1")
        .setSquareId(squareId)
        .build()
    // Unlike the list requests, this always shows the loader, since there is no isLoading
    // parameter.
    DialogManager.setLoadingText("正在扣費...")
    DialogManager.showLoading()
    val reqCode = receive.reqCode()
    method.invoke(reqCode)
    WebSocketManager.sendMessage(receive.toByteArray().buildByteBuffer(reqCode) ?: return)
}

@SuppressLint("CheckResult")
fun sendPaySquareCheckRequest(
    isLoading: Boolean = false, method: (reqCode: Int) -> Unit = {}
) {
    val receive = UserMessage.SendPaySquareCheckReq_23888.newBuilder()
        .setUserId(AppConfig.userId)
        .build()
    // isLoading defaults to false here, so the text is set but the indicator stays hidden unless
    // the caller asks for it.
    DialogManager.setLoadingText("正在檢查...")
    DialogManager.setLoading(isLoading)
    val reqCode = receive.reqCode()
    method.invoke(reqCode)
    WebSocketManager.sendMessage(receive.toByteArray().buildByteBuffer(reqCode) ?: return)
}

@SuppressLint("CheckResult")
fun sendSquareCheckRequest(
    isLoading: Boolean = true, method: (reqCode: Int) -> Unit = {}
) {
    val receive = UserMessage.SendSquareCheckReq_2388.newBuilder()
        .setUserId(AppConfig.userId)
        .build()
    // isLoading defaults to true for this request, the opposite of the other check request above.
    if (isLoading) DialogManager.showLoading("準備中…")
    val reqCode = receive.reqCode()
    method.invoke(reqCode)
    WebSocketManager.sendMessage(receive.toByteArray().buildByteBuffer(reqCode) ?: return)
}

@SuppressLint("CheckResult")
fun sendDeleteAlbumRequest(url: String, method: (reqCode: Int) -> Unit = {}) {
    // The album sent for deletion carries only its path; no user id is attached to this request.
    val receiverSecret = UserMessage.Album.newBuilder()
        .setPath(url).build()
    val receive = UserMessage.DelAlbumReq_2309.newBuilder()
        .setAlbum(receiverSecret).build()

    DialogManager.setLoadingText("正在刪除...")
    DialogManager.showLoading()
    val reqCode = receive.reqCode()
    method.invoke(reqCode)
    WebSocketManager.sendMessage(receive.toByteArray().buildByteBuffer(reqCode) ?: return)
}


@SuppressLint("CheckResult")
fun sendCallRecordRequest(
    page: Int = 1, size: Int = 20,
    callId: String = "",
    isLoading: Boolean = false, method: (reqCode: Int) -> Unit = {}
) {
    // The builder is kept unbuilt so the optional callId can be added; an empty callId leaves the
    // field unset rather than sending an empty string.
    val receive = UserMessage.CallRecordListReq_41122.newBuilder()
        .setUserId(AppConfig.userId)
        .setPage(page.toString())
        .setSize(size.toString())
    if (callId.isNotEmpty()) receive.setCallId(callId)
    val receiverSecret = receive.build()
    if (isLoading) {
        DialogManager.setLoadingText("正在獲取...")
        DialogManager.showLoading()
    }
    val reqCode = receiverSecret.reqCode()
    method.invoke(reqCode)
    WebSocketManager.sendMessage(receiverSecret.toByteArray().buildByteBuffer(reqCode) ?: return)
}

@SuppressLint("CheckResult")
fun sendUserEvaluateListRequest(
    userId: String = "", page: Int = 1, size: Int = 20,
    isLoading: Boolean = false, method: (reqCode: Int) -> Unit = {}
) {
    // userId defaults to empty and is sent as given, with no fallback to the logged-in user.
    val receiverSecret = UserMessage.UserEvaluateReq_2371.newBuilder()
        .setUserId(userId)
        .setPage(page.toString())
        .setSize(size.toString())
        .build()
    if (isLoading) {
        DialogManager.setLoadingText("正在獲取...")
        DialogManager.showLoading()
    }
    val reqCode = receiverSecret.reqCode()
    method.invoke(reqCode)
    WebSocketManager.sendMessage(receiverSecret.toByteArray().buildByteBuffer(reqCode) ?: return)
}

@SuppressLint("CheckResult")
fun sendCallEvaluateRequest(
    page: Int = 1, size: Int = 20, listType: String = "1",
    callId: String = "",
    isLoading: Boolean = false, method: (reqCode: Int) -> Unit = {}
) {
    // listType is sent twice, as the list type and as returnStr, so the reply carries it back.
    val receive = UserMessage.CallEvaluateListReq_4113.newBuilder()
        .setUserId(AppConfig.userId)
        .setPage(page.toString())
        .setSize(size.toString())
        .setListType(listType)
        .setReturnStr(listType)
    // As with call records, an empty callId leaves the field unset on the request.
    if (callId.isNotEmpty()) receive.setCallId(callId)
    val receiverSecret = receive.build()
    if (isLoading) {
        DialogManager.setLoadingText("正在獲取...")
        DialogManager.showLoading()
    }
    val reqCode = receiverSecret.reqCode()
    method.invoke(reqCode)
    WebSocketManager.sendMessage(receiverSecret.toByteArray().buildByteBuffer(reqCode) ?: return)
}

@SuppressLint("CheckResult")
fun sendAddCallEvaluateRequest(
    callEvaluate: CallEvaluate,
    isLoading: Boolean = false, method: (reqCode: Int) -> Unit = {}
) {
    // Page, size and every evaluation field are copied from callEvaluate without conversion; only
    // the user id comes from AppConfig.
    val receive = UserMessage.AddCallEvaluateReq_4114.newBuilder()
        .setUserId(AppConfig.userId)
        .setPage(callEvaluate.page)
        .setSize(callEvaluate.size)
        .setCallId(callEvaluate.callId)
        .setScore(callEvaluate.score)
        .setEvaluateContent(callEvaluate.evaluateContent)
        .setAnonymous(callEvaluate.anonymous)
        .build()
    if (isLoading) {
        DialogManager.setLoadingText("正在評價...")
        DialogManager.showLoading()
    }
    val reqCode = receive.reqCode()
    method.invoke(reqCode)
    WebSocketManager.sendMessage(receive.toByteArray().buildByteBuffer(reqCode) ?: return)
}
