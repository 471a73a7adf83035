/*
 * Loads system messages page by page over the chat socket and marks them read. Each socket helper
 * hands back a request id, and registerCallback ties that id to a protobuf parser and a response
 * handler. List responses flow back into the base class's refresh or load-more routine on
 * viewModelScope.
 */
package com.fentator.quwan.chat.viewmodel

import androidx.lifecycle.viewModelScope
import com.fentator.quwan.chat.socket.UserMessage
import com.fentator.quwan.chat.socket.sendSysMsgListRequest
import com.fentator.quwan.chat.socket.sendSysMsgReadRequest
import com.fentator.quwan.chat.ui.compose.SystemMessageLoadMoreCollector
import kotlinx.coroutines.launch

class SystemMessageViewModel : BaseViewModel<UserMessage.SysMsg>() {

    /**
     * The flag only picks loadMoreData or refreshData; both supply page and limit and use the same
     * fetcher.
     */
    fun fetchSystemMessages(
        isLoadMore: Boolean = false
    ) {
        viewModelScope.launch {
            if (isLoadMore) {
                loadMoreData { page, limit, onDataLoaded ->
                    getSystemMessages(
                        page,
                        limit
                    ) {
                        onDataLoaded(it)
                    }
                }
            } else {
                refreshData { page, limit, onLoaded ->
                    getSystemMessages(page, limit) {
                        onLoaded(it)
                    }
                }
            }
        }
    }

    private fun getSystemMessages(
        page: Int,
        size: Int,
        onDataLoaded: (List<UserMessage.SysMsg>) -> Unit
    ) {
        // The method lambda registers the callback under the id of this request.
        sendSysMsgListRequest(
            page = page,
            size = size,
            method = { reqId ->
                registerCallback(
                    requestId = reqId,
                    parser = UserMessage.SysMsgListResp_2105.parser()
                ) { resp ->
                    viewModelScope.launch {
                        // A null or empty list never calls onDataLoaded, so the paging routine
                        // receives nothing for that page.
                        if (resp.sysMsgList?.isNotEmpty() == true)
                            onDataLoaded(resp.sysMsgList)
                    }
                }
            }
        )
    }


    /** Loads the next page once the last message is visible (SystemMessageLoadMoreCollector). */
    suspend fun onScrollIndex(index: Int) = SystemMessageLoadMoreCollector(this, viewModelScope).emit(index)

    /**
     * Sends the read request and registers the SysMsgReadResp_2107 parser for its reply.
     */
    fun setSysMsgRead() {
        sendSysMsgReadRequest { reqId ->
            registerCallback(
                requestId = reqId,
                parser = UserMessage.SysMsgReadResp_2107.parser()
            ) { resp ->
                viewModelScope.launch {

                }
            }
        }
    }
}
