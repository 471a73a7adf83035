/*
 * Builds protobuf user requests and sends each over WebSocketManager as a buffer made from the
 * request bytes and its reqCode. Many senders first set DialogManager loading state. Then they
 * pass reqCode to the caller's callback before sending, so a caller that keys replies on it has
 * the code before the message goes out. If buildByteBuffer returns null the send is skipped
 * silently, but any loading state and callback have already run. The user id comes from AppConfig
 * and the coordinates from currentCity.
 */
package com.fentator.quwan.chat.socket

import android.content.Context
import com.blankj.utilcode.util.LogUtils
import com.tencent.qcloud.tuikit.tuicallkit.view.compose.ConfirmDialogItem
import com.tencent.qcloud.tuikit.tuicallkit.view.compose.showConfirm
import com.fentator.quwan.chat.config.AppConfig
import com.fentator.quwan.chat.data.UserInfo
import com.fentator.quwan.chat.data.toMyInfoNoProtoList
import com.fentator.quwan.chat.ui.views.DialogManager
import com.fentator.quwan.chat.utils.currentCity
import com.fentator.quwan.chat.utils.isFemale
import com.fentator.quwan.chat.utils.isPlayer
import com.fentator.quwan.chat.utils.ext.toScreen

/**
 * The callback receives the request's reqCode even when the buffer later turns out null and
 * nothing is sent.
 */
fun sendGetMyInfo(fromPage: String, isLoading: Boolean, method: (Int) -> Unit) {

    val req = UserMessage.MyInfoReq_23022.newBuilder()
        .setUserId(AppConfig.userId)
        .setPlatform("1")
        .setFromPage(fromPage)
        .build()

    if (isLoading) DialogManager.showLoading()

    // The callback runs before sendMessage, so any handler it registers for this reqCode is in
    // place before the request is sent.
    method.invoke(req.reqCode)
	val m = WebSocketManager
	// A null buffer returns silently. A loading dialog opened above then stays up, because nothing
	// here closes it.
	m.sendMessage(buildByteBuffer(req.toByteArray(), req.reqCode) ?: return)

}

fun sendPlayerVerify(verifyInfo: UserMessage.PlayerVerifyInfo, method: (Int) -> Unit = {}) {

	val req = UserMessage.PlayerVerifyReq_2306.newBuilder()
		.setPlayerVerifyInfo(verifyInfo)
		.build()

	// The loading dialog is shown unconditionally, unlike the senders that take an isLoading flag.
	DialogManager.showLoading("正在提交...")

	method.invoke(req.reqCode)
	val m = WebSocketManager
	m.sendMessage(buildByteBuffer(req.toByteArray(), req.reqCode) ?: return)

	// The log is reached only when a buffer was built and sent, because the elvis return exits
	// first.
	LogUtils.d("sync -> 修改我的信息发送：$verifyInfo")

}

fun sendMyVerifyInfo(method: (Int) -> Unit = {}) {

	val req = UserMessage.MyVerifyReq_2307.newBuilder()
		.build()

	// No loading state is touched here; only the callback and the send happen.
	method.invoke(req.reqCode)
	val m = WebSocketManager
	m.sendMessage(buildByteBuffer(req.toByteArray(), req.reqCode) ?: return)
}

fun sendSubmitVerifyRequest(isLoading: Boolean = false, method: (Int) -> Unit = {}) {

	val req = UserMessage.SubmitVerifyReq_2312.newBuilder()
		.setUserId(AppConfig.userId)
		.build()

	if (isLoading) DialogManager.showLoading("正在提交...")

	method.invoke(req.reqCode)
	val m = WebSocketManager
	m.sendMessage(buildByteBuffer(req.toByteArray(), req.reqCode) ?: return)

}

fun sendUpdateMyInfoRequest(userInfo: UserInfo?, isLoading: Boolean = true, method: (Int) -> Unit = {}) {

	// A null userInfo returns before any loading dialog or callback, so the caller gets no
	// reqCode.
	userInfo ?: return

	val req = UserMessage.UpdateMyInfoReq_2303.newBuilder()
		.setMyInfo(userInfo.toMyInfoNoProtoList())
		.build()

	if (isLoading) DialogManager.showLoading("更新中...")

	method.invoke(req.reqCode)
	val m = WebSocketManager
	m.sendMessage(buildByteBuffer(req.toByteArray(), req.reqCode) ?: return)

}

fun sendDefaultAvatarListRequest() {

	val req = UserMessage.DefaultAvatarListReq_4125.newBuilder()
		.setPlatform("1")
		.build()


	// Writes the loading fields directly instead of calling showLoading, and always turns loading
	// on.
	DialogManager.loadingText = "請求中..."
	DialogManager.loading = true

	val m = WebSocketManager
	m.sendMessage(buildByteBuffer(req.toByteArray(), req.reqCode) ?: return)

}

fun sendPlayerListRequest(
	page: Int = 1,
	size: Int = 20,
	name: String = "",
	longitude: String = currentCity.value.lon,
	latitude: String = currentCity.value.lat,
	sortType: Int = 1,
	queryType: Int = 1,
	sex: Int = 0,
	itemNo: String = "",
	orderType: Int = 1,
	coins: Int = 0,
	chatType: String = "",
	returnStr: String? = null,
	isLoading: Boolean = false,
	method: (Int) -> Unit = {}
) {
	// Every numeric filter is sent as a decimal string. For example, page 2 with size 20 becomes
	// "2" and "20".
	val req = UserMessage.PlayerListReq_2301.newBuilder()
		.setPage(page.toString())
		.setSize(size.toString())
		.setName(name)
		.setLongitude(longitude)
		.setLatitude(latitude)
		.setSortType(sortType.toString())
		.setQueryType(queryType.toString())
		.setSex(sex.toString())
		.setItemNo(itemNo)
		.setOrderType(orderType.toString())
		.setCoins(coins.toString())
		.setChatType(chatType)
		// Without a paging marker the order type is sent instead
		.setReturnStr(returnStr.takeIf { !it.isNullOrEmpty() } ?: orderType.toString())
		.setUserId(AppConfig.userId.ifEmpty { "0" } )
		.build()

	DialogManager.loadingText = "請求中..."
	// Assigning isLoading rather than only setting true means a false value also clears a loading
	// flag left on by an earlier request.
	DialogManager.loading = isLoading

	method.invoke(req.reqCode)
	val m = WebSocketManager
	m.sendMessage(buildByteBuffer(req.toByteArray(), req.reqCode) ?: return)

}

fun sendAddAlbumRequest(url: String, method: (Int) -> Unit = {}) {

	val req = UserMessage.AddAlbumReq_2308.newBuilder()
		.setAlbum(
			UserMessage.Album.newBuilder()
				.setPath(url)
				.build()
		)
		.build()

	DialogManager.loadingText = "正在添加到相冊..."
	DialogManager.loading = true

	method.invoke(req.reqCode)
	val m = WebSocketManager
	m.sendMessage(buildByteBuffer(req.toByteArray(), req.reqCode) ?: return)

}

fun sendPlayerInfoRequest(
	userId: String?,
	fromPage: String = "info",
	isLoading: Boolean = false,
	method: (Int) -> Unit = {}
) {
	// A null or empty id returns before the loading state, the callback or the send.
	if (userId.isNullOrEmpty()) return

	// The location is read from currentCity when the request is built, not passed in by the
	// caller.
	val req = UserMessage.PlayInfoReq_2310.newBuilder()
		.setId(userId)
		.setFromPage(fromPage)
		.setLatitude(currentCity.value.lat)
		.setLongitude(currentCity.value.lon)
		.setPlatform("3")
		.build()

	DialogManager.loadingText = "請求中..."
	DialogManager.loading = isLoading

	method.invoke(req.reqCode)
	val m = WebSocketManager
	m.sendMessage(buildByteBuffer(req.toByteArray(), req.reqCode) ?: return)

}

fun sendLogoutRequest() {

	// Sent with no loading dialog and no callback, so there is no reqCode for the caller to match
	// a reply.
	val req = UserMessage.LogoutReq_2008.newBuilder().build()

	val m = WebSocketManager
	m.sendMessage(buildByteBuffer(req.toByteArray(), req.reqCode) ?: return)

}

fun sendDelUserRequest() {

	val req = UserMessage.DelUserReq_2006.newBuilder().build()

	DialogManager.loadingText = "正在注銷賬戶..."
	DialogManager.loading = true

	val m = WebSocketManager
	m.sendMessage(buildByteBuffer(req.toByteArray(), req.reqCode) ?: return)

}

fun sendDelSquareReqRequest(squareId: String) {

	val req = UserMessage.DelSquareReq_2385.newBuilder()
		.setUserId(AppConfig.userId)
		.setSquareId(squareId)
		.build()

	val m = WebSocketManager
	// Fire-and-forget: no loading state and no callback.
	m.sendMessage(buildByteBuffer(req.toByteArray(), req.reqCode) ?: return)
}

fun sendLikeUserSquareRequest(squareId: String, isLoading: Boolean = false, method: (Int) -> Unit= {}) {

	val req = UserMessage.LikeUserSquareReq_2381.newBuilder()
		.setUserId(AppConfig.userId)
		.setSquareId(squareId)
		.build()

	DialogManager.loadingText = "請求中..."
	DialogManager.loading = isLoading

	method.invoke(req.reqCode)
	val m = WebSocketManager
	m.sendMessage(buildByteBuffer(req.toByteArray(), req.reqCode) ?: return)

}

fun sendUnLikeUserSquareRequest(squareId: String, isLoading: Boolean = false, method: (Int) -> Unit= {}) {

	val req = UserMessage.UnLikeUserSquareReq_2393.newBuilder()
		.setUserId(AppConfig.userId)
		.setSquareId(squareId)
		.setPlatform("1")
		.build()

	DialogManager.loadingText = "請求中..."
	DialogManager.loading = isLoading

	method.invoke(req.reqCode)
	val m = WebSocketManager
	m.sendMessage(buildByteBuffer(req.toByteArray(), req.reqCode) ?: return)

}

fun sendFocusRequest(beFocusId: String, focus: Boolean, isLoading: Boolean = false, method: (Int) -> Unit= {}) {

	// An empty target id returns before anything else runs.
	if (beFocusId.isEmpty()) return

	val req = UserMessage.FocusReq_2314.newBuilder()
		.setFocusId(AppConfig.userId)
		.setBeFocusId(beFocusId)
		.setAction(if (focus) "1" else "2")
		.build()

	DialogManager.loadingText = "正在關注..."
	DialogManager.loading = isLoading

	method.invoke(req.reqCode)
	val m = WebSocketManager
	m.sendMessage(buildByteBuffer(req.toByteArray(), req.reqCode) ?: return)

}

/**
 * Gates sendFocusRequest behind a check of the current user. A user for whom isFemale() is true
 * and isPlayer() is false gets a confirm dialog instead, and no request is sent.
 */
fun Context.focusRequest(playerId: String, focus: Boolean, method: (Int) -> Unit= {}) {

	// Female users must finish talent verification before following
	if (isFemale() && !isPlayer()) {

		showConfirm(
			ConfirmDialogItem(
				title = "達人認證",
				content = "完成達人認證才能進行該操作",
				confirmText = "去认证",
				onClick = {
					if (it) {
						// Navigation happens only when the dialog reports true; otherwise the
						// dialog just closes and nothing is sent.
						this.toScreen("TalentApplyStatusScreen")
					}
				}
			)
		)
		return
	}

	// Always passes isLoading = false, so this path never shows the loading dialog.
	sendFocusRequest(playerId, focus, false, method)

}
