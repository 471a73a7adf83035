/*
 * Drives a square (post feed) screen: loading paged post lists, paying to unlock a post, liking
 * and unliking, checking posting quotas, loading paid-post config and deleting posts. Each server
 * action follows the same path: a send function hands back a request id, registerCallback binds
 * that id to the matching protobuf parser, and the parsed response is handled inside
 * viewModelScope. A result code of 1 counts as success, and any other code shows the server's desc
 * in a Toast. List loading goes through the base class's refreshData or loadMoreData, which supply
 * page and size to the fetch lambda and take the returned items through onDataLoaded.
 */
package com.fentator.quwan.chat.viewmodel

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.viewModelScope
import com.blankj.utilcode.util.LogUtils
import com.tencent.qcloud.tuikit.tuicallkit.view.compose.ConfirmDialogItem
import com.tencent.qcloud.tuikit.tuicallkit.view.compose.showConfirm
import com.fentator.quwan.chat.config.AppConfig
import com.fentator.quwan.chat.data.UserSquareData
import com.fentator.quwan.chat.socket.UserMessage
import com.fentator.quwan.chat.socket.sendAllUserSquareListRequest
import com.fentator.quwan.chat.socket.sendDelSquareReqRequest
import com.fentator.quwan.chat.socket.sendDoPayToSquareConfigRequest
import com.fentator.quwan.chat.socket.sendLikeUserSquareRequest
import com.fentator.quwan.chat.socket.sendPaySquareCheckRequest
import com.fentator.quwan.chat.socket.sendPaySquareConfigListRequest
import com.fentator.quwan.chat.socket.sendSquareCheckRequest
import com.fentator.quwan.chat.socket.sendUnLikeUserSquareRequest
import com.fentator.quwan.chat.utils.isFemale
import com.fentator.quwan.chat.utils.ext.StringResUtils
import com.fentator.quwan.chat.utils.ext.Toast
import com.fentator.quwan.im.chat.R
import kotlinx.coroutines.launch

/**
 * The three fields are Compose state, so assigning any of them triggers recomposition of the UI
 * that reads them.
 */
class DynamicPageViewModel :
    BaseViewModel<UserMessage.UserSquare>() {

    // 动态
    var square by mutableStateOf(UserSquareData())

    // 回复的动态
    var replySquare by mutableStateOf(UserMessage.UserSquare.newBuilder().build())

    // 是否为新解锁动态
    var isNewUnlock by mutableStateOf(false)

    // 列表数据
    fun getUserSquareList(userId: String = "0", indexKey: Int = 0, isLoadMore: Boolean = false, returnStr: String = "") {
        // The key passed to the base paging helpers is indexKey as a string, and the same fetch
        // lambda serves both the refresh path and the load-more path.
        viewModelScope.launch {
            if (isLoadMore) {
                loadMoreData(indexKey.toString()) { currentPage, pageSize, onDataLoaded ->
                    fetchUserSquareList(indexKey, userId, returnStr, currentPage, pageSize, onDataLoaded)
                }
            } else {
                refreshData(indexKey.toString()) { currentPage, pageSize, onDataLoaded ->
                    fetchUserSquareList(indexKey, userId, returnStr, currentPage, pageSize, onDataLoaded)
                }
            }
        }
    }

    // 按类型请求动态列表
    fun fetchUserSquareList(
        index: Int = 0,
        userId: String = "0",
        returnStr: String = "",
        page: Int = 1,
        size: Int = 20,
        onDataLoaded: (List<UserMessage.UserSquare>) -> Unit) {
        // An empty userId is turned into "0", which is the same as the default.
        val userIdParam = userId.ifEmpty { "0" }
        // 请求类型
        val type: String
        // 请求的用户 id
        val checkUserId: String
        // The tab index and the user's gender select the target user and the list type. For
        // example, index 0 for a non-female user with userId "" gives checkUserId "0" and type
        // "2". Index 1 for a female user gives her own AppConfig.userId and type "1".
        if (index == 1) {
            if (isFemale()) {
                checkUserId = AppConfig.userId
                type = "1"
            } else {
                checkUserId = userIdParam
                type = "3"
            }
        } else if (index == 2) {
            checkUserId = userIdParam
            type = "4"
        } else if (index == 3) {
            checkUserId = AppConfig.userId
            type = "1"
        } else {
            checkUserId = userIdParam
            type = if (isFemale()) "5" else "2"
        }
        LogUtils.d("sync -> 刷新UserSquareList \n请求类型:${type}\n页码:${page}\n每页数量:${size}")
        sendAllUserSquareListRequest(checkUserId, type, returnStr, page, size, false) { Reqid ->
            registerCallback(Reqid, UserMessage.AllUserSquareListResp_23882.parser()) { resp ->
                viewModelScope.launch {
                    if (resp.result.code == 1L) {
                        // The response must echo the request's returnStr, or the type string when
                        // none was given. For example, with returnStr "" and type "4", only
                        // resp.returnStr "4" is accepted. Any other response is dropped, and
                        // onDataLoaded is not called.
                        val returnStrNew = returnStr.ifEmpty { type }
                        if (resp.returnStr == returnStrNew)
                            onDataLoaded(resp.userSquareList)
                    } else {
                        // On failure onDataLoaded is never called, so the paging helper gets no
                        // items for this page.
                        Toast(resp.result.desc)
                    }
                    // This log runs for both successful and failed responses.
                    LogUtils.w("sync -> 返回UserSquareList类型:${type}\n用户数量：${resp.userSquareList.size}")
                }
            }
        }
    }

    // 动态付费
    fun doPayToSquare(
        squareId: String? = "",
        onCharge: () -> Unit = {},
        callback: (Boolean) -> Unit = {},
    ) {
        // A null or empty id returns before any request is sent, and callback is never invoked.
        if (squareId.isNullOrEmpty()) return
        sendDoPayToSquareConfigRequest(squareId) { reqId ->
            registerCallback(reqId, UserMessage.DoPayToSquareConfigResp_2392.parser()) { resp ->
                viewModelScope.launch {
                    // 请求结果回调
                    callback(resp.result.code == 1L)
                    when (resp.result.code) {
                        1L -> { }
                        // Code 4321 shows a confirm dialog instead of a Toast, and onCharge runs
                        // only if the user confirms. The server desc is used as the text when
                        // present.
                        4321L -> {
                            // 金额不足
                            showConfirm(
                                ConfirmDialogItem(
                                    title = "",
                                    content = resp.result.desc.ifEmpty { "餘額不足，請儲值後繼續" },
                                    confirmText = StringResUtils.getString(R.string.charge),
                                    onClick = { isConfirm ->
                                        if (isConfirm) onCharge()
                                    }
                                )
                            )
                        }
                        else -> { Toast(resp.result.desc) }
                    }
                }
            }
        }
    }

    // 动态点赞
    fun onLikeUserSquare(
        squareId: String? = "",
        callback: (Boolean) -> Unit = {}
    ) {
        if (squareId.isNullOrEmpty()) return
        sendLikeUserSquareRequest(squareId) { reqId ->
            registerCallback(reqId, UserMessage.LikeUserSquareResp_2381.parser()) { resp ->
                viewModelScope.launch {
                    // 请求结果回调
                    callback(resp.result.code == 1L)
                    // On failure the callback has already received false, and the Toast adds the
                    // server's reason.
                    if (resp.result.code != 1L) {
                        Toast(resp.result.desc)
                    }
                }
            }
        }
    }

    // 取消动态点赞
    fun unLikeUserSquare(squareId: String? = "", callback: (Boolean) -> Unit = {}) {
        // This follows the same flow as onLikeUserSquare, using the unlike request and response
        // parser.
        if (squareId.isNullOrEmpty()) return
        sendUnLikeUserSquareRequest(squareId) { reqId ->
            registerCallback(reqId, UserMessage.UnLikeUserSquareResp_2393.parser()) { resp ->
                viewModelScope.launch {
                    // 请求结果回调
                    callback(resp.result.code == 1L)
                    if (resp.result.code != 1L) {
                        Toast(resp.result.desc)
                    }
                }
            }
        }
    }

    // 动态发布额度检测
    fun squareCheck(callback: ((Boolean, Int, Int) -> Unit)? = null) {
        sendSquareCheckRequest { reqId ->
            registerCallback(reqId, UserMessage.SendSquareCheckResp_2388.parser()) { resp ->
                viewModelScope.launch {
                    // Counts arrive as strings; a value that is not numeric becomes 0. The
                    // callback is optional and still receives the counts when the code is not 1.
                    callback?.invoke(
                        resp.result.code == 1L,
                        resp.sendEachWeek.toIntOrNull() ?: 0,
                        resp.remain.toIntOrNull() ?: 0,
                    )
                    if (resp.result.code != 1L) {
                        Toast(resp.result.desc)
                    }
                }
            }
        }
    }

    // 收费动态发布检测
    fun paySquareCheck(callback: (Boolean) -> Unit = {}) {
        // Handling of the response is delegated entirely to handlePaySquareCheckResp, together
        // with the caller's callback.
        sendPaySquareCheckRequest(true) { reqId ->
            registerCallback(reqId, UserMessage.SendPaySquareCheckResp_23888.parser()) { resp ->
                viewModelScope.launch { handlePaySquareCheckResp(callback, resp) }
            }
        }
    }

    // 收费动态配置，存入 AppConfig.paySquareConfig
    fun getUserSquareSList() {
        // The parsed response is passed to handlePaySquareConfigResp inside viewModelScope.
        sendPaySquareConfigListRequest { reqId ->
            registerCallback(reqId, UserMessage.PaySquareConfigResp_2391.parser()) { resp ->
                viewModelScope.launch { handlePaySquareConfigResp(resp) }
            }
        }
    }

    // 删除动态确认弹窗及处理
    fun delUserSquare(squareId: String, onSuccess: (String) -> Unit = {}) {
        showConfirm(
            ConfirmDialogItem(
                title = "是否刪除這條動態？",
                content = "特別提醒：\n1.刪除後其他人將無法看到你的動態\n2.刪除後不可恢復",
                confirmText = "確認刪除",
                onClick = { isConfirm ->
                    if (isConfirm) {
                        // The delete request registers no response callback, and onSuccess runs
                        // right after sending without waiting for a server reply. If the user
                        // cancels, nothing is sent.
                        sendDelSquareReqRequest(squareId)
                        onSuccess(squareId)
                    }
                }
            )
        )
    }
}
