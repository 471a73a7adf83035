/*
 * Runs the call record, call evaluation and call-status features by sending socket requests and
 * handling the replies. Each public method sends a request and gets back a sequence id. It
 * registers the parser for the matching response type under that id, then handles the reply inside
 * viewModelScope. A result code of 1 means success; any other code passes the reply's desc to
 * Toast. Record lists go into the state list held by BaseViewModel, evaluation lists go through
 * the refreshData and loadMoreData paging helpers, and call status lives in Compose state fields.
 */
package com.fentator.quwan.chat.viewmodel

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.viewModelScope
import com.blankj.utilcode.util.LogUtils
import com.fentator.quwan.chat.socket.UserMessage
import com.fentator.quwan.chat.socket.sendAddCallEvaluateRequest
import com.fentator.quwan.chat.socket.sendCallEvaluateRequest
import com.fentator.quwan.chat.socket.sendCallRecordRequest
import com.fentator.quwan.chat.socket.sendEditCallEvaluateRequest
import com.fentator.quwan.chat.socket.sendGetBoyCurrCallStatusRequest
import com.fentator.quwan.chat.socket.sendSetBoyCurrCallStatusRequest
import com.fentator.quwan.chat.ui.dialog.CallEvaluate
import com.fentator.quwan.chat.utils.ext.Toast
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class CallRecordViewModel : BaseViewModel<UserMessage.CallRecord>() {

    /**
     * Fetches one page of call records. The page defaults to the state's current pageIndex, read
     * at call time. On success, success receives the page's records plus the reply's oneRecord.
     */
    fun getCallRecordList(
        callId: String = "",
        page: Int = getState().pageIndex,
        size: Int = 20,
        success: (List<UserMessage.CallRecord>, UserMessage.CallRecord) -> Unit = { _, _ -> }
    ) {
        sendCallRecordRequest(
            page = page,
            size = size,
            callId = callId
        ) { sequenceId ->
            registerCallback(
                sequenceId,
                UserMessage.CallRecordListResp_41122.parser()
            ) { response ->
                viewModelScope.launch(Dispatchers.Main) {
                    if (response.result.code == 1L) {
                        // Page 0 or 1 counts as a refresh and replaces the list; for higher pages
                        // the new records are appended.
                        if (page <= 1) getState().list.clear()
                        getState().list.addAll(response.recordList)
                        success(response.recordList, response.oneRecord)
                    } else {
                        response.result.desc.Toast()
                    }
                    // Runs after both success and failure, so loading indicators are reset even
                    // when the server reports an error.
                    resetLoadingStates()
                }
            }
        }
    }

    /**
     * 通話評價清單
     *
     * @param indexKey 清單種類
     * @param isLoadMore 是否加載更多
     */
    fun getCallEvaluateList(indexKey: Int = 0, isLoadMore: Boolean = false) {
        viewModelScope.launch {
            // Maps the list kind to the server's list type, for example indexKey 1 gives "2" and 2
            // gives "3". Index 0 and any unknown index fall back to "1".
            val callerCallStatus = when (indexKey) {
                1 -> "2"
                2 -> "3"
                else -> "1"
            }
            if (isLoadMore) {
                // The paging key is the indexKey as a string, so each list kind is paged under its
                // own key.
                loadMoreData(indexKey.toString()) { page, size, onDataLoaded ->
                    onCallEvaluate(callerCallStatus, page, size, onDataLoaded)
                }
            } else {
                refreshData(indexKey.toString()) { page, size, onDataLoaded ->
                    onCallEvaluate(callerCallStatus, page, size, onDataLoaded)
                }
            }
        }
    }

    private fun onCallEvaluate(
        callerCallStatus: String = "1",
        page: Int,
        size: Int,
        onDataLoaded: (List<UserMessage.CallRecord>) -> Unit
    ) {
        LogUtils.d("sync -> 請求評價列表:$callerCallStatus")
        sendCallEvaluateRequest(
            page = page,
            size = size,
            listType = callerCallStatus
        ) { sequenceId ->
            registerCallback(
                sequenceId,
                UserMessage.CallEvaluateListResp_4113.parser()
            ) { response ->
                viewModelScope.launch {
                    if (response.result.code == 1L) {
                        // A reply whose returnStr differs from the requested list type is dropped
                        // without calling onDataLoaded. This keeps a late reply for another list
                        // kind from filling the wrong list.
                        if (callerCallStatus == response.returnStr) {
                            onDataLoaded(response.recordListList)
                        }
                    } else {
                        response.result.desc.Toast()
                    }
                }
            }
        }
    }

    /**
     * 新增評價
     *
     * @param callEvaluate 評價實體類
     * @param evaluateCallback 回調
     */
    fun addCallEvaluate(callEvaluate: CallEvaluate, evaluateCallback: (Boolean) -> Unit) {
        sendAddCallEvaluateRequest(callEvaluate = callEvaluate) { sequenceId ->
            registerCallback(
                sequenceId,
                UserMessage.AddCallEvaluateResp_4114.parser()
            ) { response ->
                viewModelScope.launch {
                    // The callback gets true only for code 1. Failures also show the server's
                    // desc.
                    evaluateCallback(response.result.code == 1L)
                    if (response.result.code != 1L)
                        response.result.desc.Toast()
                }
            }
        }
    }

    /**
     * 編輯評價
     *
     * @param callEvaluate 評價實體類
     * @param evaluateCallback 回調
     */
    fun updateCallEvaluate(callEvaluate: CallEvaluate, evaluateCallback: (Boolean) -> Unit) {
        // Uses the same success rule as addCallEvaluate, but with the edit request and its own
        // response type.
        sendEditCallEvaluateRequest(callEvaluate, false) { sequenceId ->
            registerCallback(
                sequenceId,
                UserMessage.EditCallEvaluateResp_4309.parser()
            ) { response ->
                viewModelScope.launch {
                    evaluateCallback(response.result.code == 1L)
                    if (response.result.code != 1L)
                        response.result.desc.Toast()
                }
            }
        }
    }

    /** When the record list was last refreshed, in milliseconds. */
    var timestamp = 0L

    /**
     * Compose state, so composables that read it recompose when getBoyCurrCallStatus updates it.
     */
    var currCallStatus by mutableStateOf(false)
    var showCallStatusBottom by mutableStateOf(false)

    /*
    獲取視訊狀態及接聽權限
     */
    fun getBoyCurrCallStatus() {
        sendGetBoyCurrCallStatusRequest { sequenceId ->
            registerCallback(
                sequenceId,
                UserMessage.BoyCurrCallStatusGetResp_2401.parser()
            ) { response ->
                viewModelScope.launch {
                    if (response.result.code == 1L) {
                        // Only the string "1" gives true. Any other value, including an empty one,
                        // gives false.
                        currCallStatus = response.currCallStatus == "1"
                        showCallStatusBottom = response.showCallStatusBottom == "1"
                    } else {
                        response.result.desc.Toast()
                    }
                }
            }
        }
    }

    /*
    设置视频接听权限
     */
    fun setBoyCurrCallStatus(
        open: Boolean = false,
        callback: (Boolean) -> Unit
    ) {
        // The callback reports only whether the server accepted the change. It does not update
        // currCallStatus, so the caller must refresh or set that itself.
        sendSetBoyCurrCallStatusRequest(open = open) { sequenceId ->
            registerCallback(
                sequenceId,
                UserMessage.BoyCurrCallStatusSetResp_2402.parser()
            ) { response ->
                viewModelScope.launch {
                    callback(response.result.code == 1L)
                    if (response.result.code != 1L)
                        response.result.desc.Toast()
                }
            }
        }

    }
}
