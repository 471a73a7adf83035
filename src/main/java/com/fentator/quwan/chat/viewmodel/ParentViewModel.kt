/*
 * Shared view-model base that sends socket requests and turns their protobuf replies into Compose
 * state and caller callbacks. Request methods follow one pattern: a send helper hands back a
 * sequence number, and registerCallback pairs that number with the matching parser so the reply
 * reaches the right handler. Handlers then move into viewModelScope before touching state. Result
 * code 1 counts as success. Most failures show the reply's desc as a toast, though some handlers
 * drop failures silently. Besides its own fields, the class writes to the shared
 * audioFees/videoFees lists, the call kit's gift count and the unread-system-message holder, and
 * it reads the call kit's roomId.
 */
package com.fentator.quwan.chat.viewmodel

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.viewModelScope
import com.tencent.qcloud.tuikit.tuicallkit.data.roomId
import com.tencent.qcloud.tuikit.tuicallkit.view.compose.setCurrentGiftCount
import com.fentator.quwan.chat.config.AppConfig
import com.fentator.quwan.chat.data.UserInfo
import com.fentator.quwan.chat.data.VersionInfo
import com.fentator.quwan.chat.data.setCurrentUnReadSysMessage
import com.fentator.quwan.chat.data.toCallConfigBean
import com.fentator.quwan.chat.socket.UserMessage.ChargeBanner
import com.fentator.quwan.chat.socket.UserMessage.ChargeLinkResp_4124
import com.fentator.quwan.chat.socket.UserMessage.ClientReportResp_5002
import com.fentator.quwan.chat.socket.UserMessage.DoSignInResp_2368
import com.fentator.quwan.chat.socket.UserMessage.Gif
import com.fentator.quwan.chat.socket.UserMessage.GifCacheListResp_2325
import com.fentator.quwan.chat.socket.UserMessage.GifListResp_4117
import com.fentator.quwan.chat.socket.UserMessage.LocalTurnResp_4323
import com.fentator.quwan.chat.socket.UserMessage.PlayItem
import com.fentator.quwan.chat.socket.UserMessage.PlayerAllGifListResp_4128
import com.fentator.quwan.chat.socket.UserMessage.PlayerGifListResp_4120
import com.fentator.quwan.chat.socket.UserMessage.SendGifToUserResp_4118
import com.fentator.quwan.chat.socket.UserMessage.UnReadSysmsgResp_2109
import com.fentator.quwan.chat.socket.UserMessage.UpdateMyInfoResp_2303
import com.fentator.quwan.chat.socket.UserMessage.UserCallConfigResp_4110
import com.fentator.quwan.chat.socket.UserMessage.UserPlayItemResp_2304
import com.fentator.quwan.chat.socket.UserMessage.UserLocationResp_2399
import com.fentator.quwan.chat.socket.UserMessage.UserSignInListResp_2367
import com.fentator.quwan.chat.socket.UserMessage.VersionResp_5001
import com.fentator.quwan.chat.socket.UserMessage.VisitCountResp_4315
import com.fentator.quwan.chat.socket.sendAllPlayerGifListRequest
import com.fentator.quwan.chat.socket.sendChargeLinkRequest
import com.fentator.quwan.chat.socket.sendClientReport
import com.fentator.quwan.chat.socket.sendDoSignInListRequest
import com.fentator.quwan.chat.socket.sendGifCacheListRequest
import com.fentator.quwan.chat.socket.sendGifListRequest
import com.fentator.quwan.chat.socket.sendGetVersionRequest
import com.fentator.quwan.chat.socket.sendGifToUserRequest
import com.fentator.quwan.chat.socket.sendLocalTurnRequest
import com.fentator.quwan.chat.socket.sendPlayerGifListRequest
import com.fentator.quwan.chat.socket.sendUnReadSysMsgRequest
import com.fentator.quwan.chat.socket.sendUpdateMyInfoRequest
import com.fentator.quwan.chat.socket.sendUpdateUserPlayItemRequest
import com.fentator.quwan.chat.socket.sendUserCallConfigRequest
import com.fentator.quwan.chat.socket.sendUserLocationRequest
import com.fentator.quwan.chat.socket.sendUserSignInListRequest
import com.fentator.quwan.chat.socket.sendVisitCountRequest
import com.fentator.quwan.chat.ui.dialog.audioFees
import com.fentator.quwan.chat.ui.dialog.videoFees
import com.fentator.quwan.chat.utils.ext.Toast
import com.fentator.quwan.im.chat.R
import kotlinx.coroutines.launch

/**
 * Subclasses inherit these request helpers and the Compose-observable fields below. Any screen
 * built on one of them sees the same kind of state after a call returns.
 */
open class ParentViewModel<T> : BaseViewModel<T>() {

    /**
     * Set by getUnReadSysMsgCount even when the reply fails, so a failed reply whose count cannot
     * be parsed resets it to 0.
     */
    var unReadSysMessage by mutableIntStateOf(0)
    /**
     * Changed only on a successful 4315 reply; a failure keeps the previous value.
     */
    var visitCount by mutableIntStateOf(0)

    /**
     * True only when a successful 4124 reply carries showBanner "1"; a failed reply leaves it
     * unchanged.
     */
    var showBanner by mutableStateOf(false)
    var isGranted by mutableStateOf(false)
    var isNotificationsGranted by mutableStateOf(false)
    var isLocationGranted by mutableStateOf(false)


    /**
     * Replaced only when a successful reply has at least one banner, so an empty list keeps the
     * banners already shown.
     */
    val chargeBanners = mutableStateListOf<ChargeBanner>()

    /**
     * These start as empty default messages, so the UI can read their fields before the first
     * reply arrives without null checks.
     */
    var userSignInInfo by mutableStateOf(UserSignInListResp_2367.newBuilder().build())
    var gifListResp by mutableStateOf(GifListResp_4117.newBuilder().build())
    var playerGifListResp by mutableStateOf(PlayerAllGifListResp_4128.newBuilder().build())
    var playerGifListRespFromCall by mutableStateOf(PlayerGifListResp_4120.newBuilder().build())

    /**
     * On success both fee lists are rebuilt from callConfigList. On failure they keep their old
     * contents and a toast shows instead.
     */
    fun getUserCallConfig() {
        sendUserCallConfigRequest { seq_ ->
            registerCallback(
                seq_,
                UserCallConfigResp_4110.parser()
            ) { resp_ ->
                viewModelScope.launch {
                    if (resp_.result.code == 1L) {
                        // The lists are cleared first so repeated calls do not pile up duplicate
                        // entries. Only chatType "1" (audio) and "2" (video) are kept; any other
                        // type is dropped.
                        audioFees.clear()
                        videoFees.clear()
                        resp_.callConfigList.forEach { configBean ->
                            when (configBean.chatType) {
                                "1" -> {
                                    audioFees.add(configBean.toCallConfigBean())
                                }

                                "2" -> {
                                    videoFees.add(configBean.toCallConfigBean())
                                }
                            }
                        }
                    } else {
                        Toast(resp_.result.desc)
                    }

                }
            }
        }
    }

    /**
     * 修改我的信息：类型 1 语音、2 视频、3 首页展示、6 休息模式、7 打招呼、9 财富展示的开关置为 isOpen，
     * 8 为位置展示（4323）；content 为打招呼内容。成功时回调新的资料。
     */
    fun updateMyInfoRequest(infoType: Int, isOpen: Boolean = false, content: String = "", success: (UserInfo) -> Unit = {}) {
        // The switch value sent to the server is text: true becomes "1" and false becomes "0".
        val flag = if (isOpen) "1" else "0"
        // Only this copy is edited. AppConfig.userInfo is left as it is here, and the edited copy
        // goes to the request and to updateMyInfoResult.
        val newValue = AppConfig.userInfo.copy()
        // The first matching branch wins, and a non-empty content takes priority over infoType.
        // For example, infoType 1 with content "hi" changes only sayHelloContent. An unlisted type
        // such as 4 sends the copy unchanged.
        when {
            content.isNotEmpty() -> newValue.sayHelloContent = content
            infoType == 1 -> newValue.soundCall = flag
            infoType == 2 -> newValue.videoCall = flag
            infoType == 3 -> newValue.showInPlayGround = flag
            infoType == 6 -> newValue.rest = flag
            infoType == 7 -> newValue.sayHello = flag
            // Type 8 goes through the 4323 request and returns early, so no 2303 update is sent.
            // success runs only when that request reports true, with localTurn set on the copy
            // first.
            infoType == 8 -> return updateLocalTurn(isOpen) { if (it) success(newValue.apply { localTurn = flag }) }
            infoType == 9 -> newValue.showRichValue = flag
        }
        // How the reply is applied to the copy, and whether success runs, is decided in
        // updateMyInfoResult.
        sendUpdateMyInfoRequest(newValue) { seq_ ->
            registerCallback(seq_, UpdateMyInfoResp_2303.parser()) { resp_ ->
                viewModelScope.launch { updateMyInfoResult(resp_, success, newValue) }
            }
        }
    }

    fun updateUserLocation(lat: String, lng: String, callback: (Boolean) -> Unit = {}) {
        // The helper's parameter is called lon, so lng is passed under that name. Judging the
        // reply is left to updateUserLocationResult.
        sendUserLocationRequest(lon = lng, lat = lat) { seq_ ->
            registerCallback(seq_, UserLocationResp_2399.parser()) { resp_ ->
                viewModelScope.launch { updateUserLocationResult(callback, resp_) }
            }
        }
    }

    /**
     * 版本信息，showTips 时显示加载与失败提示
     */
    fun getVersionInfo(showTips: Boolean = false, callback: (VersionInfo) -> Unit = {}) {
        // showTips goes both to the send helper and to handleVersionResp, so the same flag
        // controls the loading tip and the failure tip.
        sendGetVersionRequest(showTips) { seq_ ->
            registerCallback(seq_, VersionResp_5001.parser()) { resp_ ->
                viewModelScope.launch { handleVersionResp(resp_, callback, showTips) }
            }
        }
    }

    fun updateUserPlayItem(
        amount: Int = 0,
        type: Int,
        callback: (PlayItem) -> Unit = {}
    ) {
        // Only type 2 builds the video item "101". Any other value, 1 or 0 included, builds the
        // voice item "100". The price is written as text, so 30 becomes "30".
        val item = if (type == 2) {
            PlayItem.newBuilder()
                .setItemNo("101")
                .setUserId(AppConfig.userId)
                .setItemName("視訊")
                .setAmountUnit("2")
                .setAmountPerHour(amount.toString())
                .setTimeUnit("2")
                .build()
        } else {
            PlayItem.newBuilder()
                .setItemNo("100")
                .setUserId(AppConfig.userId)
                .setItemName("語音")
                .setAmountUnit("2")
                .setAmountPerHour(amount.toString())
                .setTimeUnit("2")
                .build()
        }
        // On success the callback gets the item built above, not data from the reply.
        sendUpdateUserPlayItemRequest(item) { seq_ ->
            registerCallback(
                seq_,
                UserPlayItemResp_2304.parser()
            ) { resp_ ->
                viewModelScope.launch {
                    if (resp_.result.code == 1L) {
                        callback(item)
                    } else {
                        Toast(resp_.result.desc)
                    }
                }
            }
        }
    }

    /**
     * 获取签到信息及签到状态
     */
    fun fetchSignInInfo(callback: (Boolean) -> Unit = { _ -> }) {
        sendUserSignInListRequest { seq_ ->
            registerCallback(
                seq_,
                UserSignInListResp_2367.parser()
            ) { resp_ ->
                viewModelScope.launch {
                    // The callback runs on both outcomes with the success flag, while
                    // userSignInInfo keeps its old value after a failure.
                    val success = resp_.result.code == 1L

                    if (success) {
                        userSignInInfo = resp_
                    } else {
                        Toast(resp_.result.desc)
                    }

                    callback(success)
                }
            }
        }
    }

    /**
     * 签到请求
     */
    fun toSignIn(callback: (String) -> Unit = {}) {
        sendDoSignInListRequest { seq_ ->
            registerCallback(
                seq_,
                DoSignInResp_2368.parser()
            ) { resp_ ->
                viewModelScope.launch {
                    if (resp_.result.code == 1L) {
                        // The amount is handed over first. Then the sign-in list is fetched again
                        // so userSignInInfo reflects the new sign-in; that refresh uses the
                        // default no-op callback.
                        callback(resp_.getAmount)
                        fetchSignInInfo()
                    } else {
                        Toast(resp_.result.desc)
                    }
                }
            }
        }
    }

    /**
     * 请求礼物列表
     */
    fun fetchGifList(gifChatType: String) {
        val roomId_ = if (gifChatType == "0") {
            "" //room之外無roomId
        } else {
            roomId.toString()
        }
        // The same rule for picking roomId_ is repeated in fetchPlayerGifList and sendGifToUser.
        // The result of this request lands in gifListResp.
        sendGifListRequest(gifChatType, roomId_) { seq_ ->
            registerCallback(
                seq_,
                GifListResp_4117.parser()
            ) { resp_ ->
                viewModelScope.launch {
                    if (resp_.result.code == 1L) {
                        gifListResp = resp_
                    } else {
                        Toast(resp_.result.desc)
                    }
                }
            }
        }
    }

    /**
     * 请求主播礼物列表
     */
    fun fetchAllPlayerGifList(fromUserId: String) {
        // The result is stored in playerGifListResp, which is kept apart from
        // playerGifListRespFromCall, written by fetchPlayerGifList.
        sendAllPlayerGifListRequest(fromUserId) { seq_ ->
            registerCallback(
                seq_,
                PlayerAllGifListResp_4128.parser()
            ) { resp_ ->
                viewModelScope.launch {
                    if (resp_.result.code == 1L) {
                        playerGifListResp = resp_
                    } else {
                        Toast(resp_.result.desc)
                    }
                }
            }
        }
    }

    /**
     * 请求主播礼物列表
     */
    fun fetchPlayerGifList(gifChatType: String) {
        val roomId_ = if (gifChatType == "0") {
            "" //room之外無roomId
        } else {
            roomId.toString()
        }
        sendPlayerGifListRequest(gifChatType, roomId_) { seq_ ->
            registerCallback(
                seq_,
                PlayerGifListResp_4120.parser()
            ) { resp_ ->
                viewModelScope.launch {
                    if (resp_.result.code == 1L) {
                        playerGifListRespFromCall = resp_
                        // The gift count is refreshed only for returnStr "1" or "2". Any other
                        // value stores the reply but leaves the call kit's count as it was.
                        if (resp_.returnStr == "1" || resp_.returnStr == "2") {
                            // Counts are text, and a value that cannot be parsed adds 0. For
                            // example, "3", "x" and "2" sum to 5.
                            val calculateGiftCount = resp_.gifsList.sumOf {
                                it.gifCount.toIntOrNull() ?: 0
                            }
                            setCurrentGiftCount(calculateGiftCount)
                        }
                    } else {
                        Toast(resp_.result.desc)
                    }
                }
            }
        }
    }

    fun sendGifToUser(
        toUserId: String = "",
        gifNo: String = "",
        gifChatType: String,
        callback: (Boolean, Long) -> Unit = { _, _ -> }
    ) {
        // Checked before any request is sent. A missing recipient or gift number shows the failure
        // toast, and the callback is never invoked.
        if (toUserId.isEmpty() || gifNo.isEmpty()) {
            Toast(R.string.send_gif_fail)
            return
        }

        val roomId_ = if (gifChatType == "0") {
            "" //room之外無roomId
        } else {
            roomId.toString()
        }
        sendGifToUserRequest(
            toUserId = toUserId,
            gifNo = gifNo,
            chatType = gifChatType,
            callId = roomId_
        ) { seq_ ->
            registerCallback(
                seq_,
                SendGifToUserResp_4118.parser()
            ) { resp_ ->
                viewModelScope.launch {
                    val success = if (resp_.result.code == 1L) {
                        // The builder copies the immutable message with only amt replaced, so the
                        // gift list itself stays as it was.
                        gifListResp = gifListResp.toBuilder().setAmt(resp_.amt).build()
                        true
                    } else {
                        // Code 4321 suppresses the toast, but it still reaches the callback along
                        // with false, so the caller can decide what to do.
                        if (resp_.result.code != 4321L) {
                            Toast(resp_.result.desc)
                        }
                        false
                    }

                    callback(success, resp_.result.code)
                }
            }
        }
    }

    /**
     * 获取未读消息数量
     */
    fun getUnReadSysMsgCount(callback: ((Int) -> Unit)? = null) {
        sendUnReadSysMsgRequest { seq_ ->
            registerCallback(
                seq_,
                UnReadSysmsgResp_2109.parser()
            ) { resp_ ->
                viewModelScope.launch {
                    // The count is parsed the same way for the local field and the shared holder,
                    // and both are written before the result code is checked. The callback
                    // therefore sees the count even on a failed reply.
                    unReadSysMessage = resp_.count.toIntOrNull() ?: 0
                    setCurrentUnReadSysMessage(resp_.count.toIntOrNull() ?: 0)
                    callback?.invoke(unReadSysMessage)
                    if (resp_.result.code != 1L) {
                        Toast(resp_.result.desc)
                    }
                }
            }
        }
    }

    fun getGifCacheList(
        isReversed: Boolean = false,
        callback: (List<Gif>) -> Unit = {}
    ) {
        sendGifCacheListRequest { seq_ ->
            registerCallback(
                seq_,
                GifCacheListResp_2325.parser()
            ) { resp_ ->
                viewModelScope.launch {
                    if (resp_.result.code == 1L) {
                        callback(
                            if (isReversed) {
                                // asReversed returns a reversed view over the reply's list rather
                                // than a new list. A failed reply invokes no callback and shows no
                                // toast.
                                resp_.getGifsList.asReversed()
                            } else {
                                resp_.getGifsList
                            }
                        )
                    }
                }
            }
        }
    }

    fun getVisitCount(callback: (Int) -> Unit = { _ -> }) {
        sendVisitCountRequest { seq_ ->
            registerCallback(
                seq_,
                VisitCountResp_4315.parser()
            ) { resp_ ->
                viewModelScope.launch {
                    // A failed reply is ignored silently: visitCount stays the same and the
                    // callback is not invoked.
                    if (resp_.result.code == 1L) {
                        visitCount = resp_.visitCount.toIntOrNull() ?: 0
                        callback(visitCount)
                    }
                }
            }
        }
    }

    fun getChargeBanner(callback: (List<ChargeBanner>) -> Unit = {}) {
        sendChargeLinkRequest { seq_ ->
            registerCallback(
                seq_,
                ChargeLinkResp_4124.parser()
            ) { resp_ ->
                viewModelScope.launch {
                    if (resp_.result.code == 1L) {
                        showBanner = resp_.showBanner == "1"

                        if (resp_.chargeBannersList.isNotEmpty()) {
                            chargeBanners.clear()
                            chargeBanners.addAll(resp_.chargeBannersList)
                        }

                        // The callback gets the raw list even when it is empty, although
                        // chargeBanners was left unchanged in that case.
                        callback(resp_.chargeBannersList)
                    }
                }
            }
        }
    }

    /**
     * 客戶端資料回報
     */

    fun pushClientReport(
        userLocation: String = "",                                              //用戶所在地
        deviceCode: String = "",                                                //設備碼
        fcmVersion: String = "",                                                //FCM版本
        osVersion: String = "",                                                 //Os版本
        gmsVersion: String = "",                                                //Gms版本 ( Google服務版本 )
        manufacturer: String = "",                                              //制造商
        deviceModel: String = "",                                               //手機型號
        networkConnect: String = "1",                                           //網路型態
        backend: String = "0",                                                  //是否在背景
        locationAuth: String = "",                                              //權限狀態定位
        pushAuth: String = "",                                                  //推播權限
        ipAddress: String = "",                                                 //ip
        extendReport: String = "",                                              //擴充上報
    ) {
        // Every field is forwarded as given, with networkConnect defaulting to "1" and backend to
        // "0". The reply is parsed, but its handler does nothing with it.
        sendClientReport(
            userLocation = userLocation,
            deviceCode = deviceCode,
            fcmVersion = fcmVersion,
            osVersion = osVersion,
            gmsVersion = gmsVersion,
            manufacturer = manufacturer,
            deviceModel = deviceModel,
            networkConnect = networkConnect,
            backend = backend,
            locationAuth = locationAuth,
            pushAuth = pushAuth,
            ipAddress = ipAddress,
            extendReport = extendReport,
        ) { seq_ ->
            registerCallback(
                seq_,
                ClientReportResp_5002.parser()
            ) {
                //Nothing to do
            }
        }
    }

    /**
     * Also used by updateMyInfoRequest for info type 8. The callback is optional and receives only
     * the success flag.
     */
    fun updateLocalTurn(
        isLocal: Boolean = false,
        callback: ((Boolean) -> Unit)? = null
    ) {
        sendLocalTurnRequest(
            isLocal = isLocal
        ) { seq_ ->
            registerCallback(
                seq_,
                LocalTurnResp_4323.parser()
            ) { resp_ ->
                viewModelScope.launch {
                    // The caller is told the outcome before any failure toast is shown. A null
                    // callback skips this step, but the toast still appears.
                    callback?.invoke(resp_.result.code == 1L)
                    if (resp_.result.code != 1L) {
                        Toast(resp_.result.desc)
                    }
                }
            }
        }
    }

}
