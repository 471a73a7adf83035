/*
 * Loads paged try-card lists for three tabs over the socket layer. getTryCardList turns the tab
 * index into a list type and passes a page loader to BaseViewModel's refreshData or loadMoreData,
 * keyed by the index string. tryCardList sends the request and registers a parser for the
 * response. On success the cards go to the loader callback; otherwise the error description is
 * shown.
 */
package com.fentator.quwan.chat.viewmodel

import androidx.lifecycle.viewModelScope
import com.fentator.quwan.chat.socket.UserMessage
import com.fentator.quwan.chat.socket.sendTryCardListRequest
import com.fentator.quwan.chat.utils.ext.Toast
import kotlinx.coroutines.launch

class ExperienceViewModel : BaseViewModel<UserMessage.TryCard>() {

    /**
     * 获取体验卡列表
     **/
    fun getTryCardList(indexKey: Int = 0, isLoadMore: Boolean = false) {
        viewModelScope.launch {
            // 标签下标对应请求中的列表类型
            val listType = when (indexKey) {
                // Indexes outside 0 to 2 fall back to type "1", so indexKey 5 requests type "1"
                // while its paging key stays "5".
                0 -> "1"
                1 -> "2"
                2 -> "3"
                else -> "1"
            }
            if (isLoadMore) {
                loadMoreData(key = indexKey.toString()) { page, size, onDataLoaded ->
                    tryCardList(listType, page, size, onDataLoaded)
                }
            } else {
                refreshData(key = indexKey.toString()) { page, size, onDataLoaded ->
                    tryCardList(listType, page, size, onDataLoaded)
                }
            }

        }
    }

    private fun tryCardList(
        listType: String = "1",
        page: Int,
        size: Int,
        onDataLoaded: (List<UserMessage.TryCard>) -> Unit
    ) {
        sendTryCardListRequest(
            type = listType,
            page = page,
            size = size,
            method = { packetLength ->
                registerCallback(
                    packetLength,
                    UserMessage.TryCardListResp_4126.parser()
                ) { resp ->
                    viewModelScope.launch {
                        if (resp.result.code == 1L) {
                            // 只回传与当前请求类型一致的结果
                            if (resp.returnStr == listType) {
                                // A successful response whose returnStr differs from the requested
                                // type is dropped without calling onDataLoaded.
                                onDataLoaded(resp.tryCardList)
                            }
                        } else {
                            Toast(resp.result.desc)
                        }
                    }
                }
            }
        )

    }

}
