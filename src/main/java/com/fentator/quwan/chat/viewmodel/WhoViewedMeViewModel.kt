/*
 * Pages the visitor list: getVisitList lets the base class refresh or load more through
 * fetchVisitList, whose socket reply is matched by sequence number and, when its result code is 1,
 * handed back as the page.
 */
package com.fentator.quwan.chat.viewmodel

import androidx.lifecycle.viewModelScope
import com.fentator.quwan.chat.socket.UserMessage
import com.fentator.quwan.chat.socket.sendVisitListRequest
import com.fentator.quwan.chat.utils.ext.Toast
import kotlinx.coroutines.launch

/**
 * 谁看过我
 */
class WhoViewedMeViewModel : BaseViewModel<UserMessage.Visitor>() {

    /**
     * 获取访问列表
     * @param isLoadMore true-加载更多, false-刷新
     */
    fun getVisitList(isLoadMore: Boolean = false) {
        viewModelScope.launch {
            if (isLoadMore) {
                loadMoreData(fetcher = ::fetchVisitList)
            } else {
                refreshData(fetcher = ::fetchVisitList)
            }
        }
    }

    private fun fetchVisitList(page: Int, size: Int, onDataLoaded: (List<UserMessage.Visitor>) -> Unit) {
        sendVisitListRequest(page = page, size = size) { seq ->
            val parser = UserMessage.VisitListResp_4314.parser()
            registerCallback(seq, parser) { resp ->
                viewModelScope.launch {
                    if (resp.result.code == 1L) {
                        onDataLoaded(resp.visitorsList)
                    } else {
                        // On any other code only the description is shown as a toast, and
                        // onDataLoaded is not called, so that page gets no data.
                        resp.result.desc.Toast()
                    }
                }
            }
        }
    }
}
