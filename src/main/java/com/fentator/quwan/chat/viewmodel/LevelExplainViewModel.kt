/*
 * Backs a level-explanation screen with three socket exchanges: a paged list of beauty-level gifs,
 * a user's level info, and claiming one gif. Each send function hands back a message id, and a
 * protobuf parser and handler are registered under it. Each handler resumes in viewModelScope,
 * treats result code 1 as success and otherwise toasts the response's desc. A successful claim
 * reloads level info, so the Compose-backed leveInfo shows the new level.
 */
package com.fentator.quwan.chat.viewmodel

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.viewModelScope
import com.fentator.quwan.chat.config.AppConfig
import com.fentator.quwan.chat.socket.UserMessage
import com.fentator.quwan.chat.socket.sendBeautyLevelGifListRequest
import com.fentator.quwan.chat.socket.sendGetLoveHeartGifRequest
import com.fentator.quwan.chat.socket.sendLeveInfoRequest
import com.fentator.quwan.chat.utils.ext.Toast
import kotlinx.coroutines.launch

class LevelExplainViewModel : BaseViewModel<UserMessage.BeautyLevelGifDetail>() {

    /**
     * Left empty, the claim flow falls back to AppConfig.userId when reloading level info.
     */
    var userId by mutableStateOf("")

    /**
     * Holds an empty default instance until the first successful getLeveInfo, and a failed reload
     * keeps the previous value.
     */
    var leveInfo by mutableStateOf(
        UserMessage.UserLevelInfoResp_2390.newBuilder().build()
    )

    /**
     * isLoadMore picks the BaseViewModel paging path, and both paths pass fetchLoveHeartGifList as
     * the loader that takes page, size and callback.
     */
    fun getLoveHeartGifList(isLoadMore: Boolean) {

        viewModelScope.launch {
            if (isLoadMore) {
                loadMoreData { page, size, callback ->
                    fetchLoveHeartGifList(page, size, callback)
                }
            } else {
                refreshData { page, size, callback ->
                    fetchLoveHeartGifList(page, size, callback)
                }
            }
        }
    }

    fun fetchLoveHeartGifList(
        page: Int = 1,
        size: Int = 20,
        callback: (List<UserMessage.BeautyLevelGifDetail>) -> Unit = {}
    ) {
        // Page and size go out as strings, so page 2 with size 20 is sent as "2" and "20".
        sendBeautyLevelGifListRequest(page.toString(), size.toString()) { msgId ->
            registerCallback(
                msgId,
                UserMessage.BeautyLevelGifListResp_4133.parser()
            ) { resp ->
                viewModelScope.launch {
                    if (resp.result.code == 1L) {
                        // The callback runs only on success, so after a failure it is never
                        // called.
                        callback(resp.beautyLevelGifDetailList)
                    } else {
                        Toast(resp.result.desc)
                    }
                }
            }
        }
    }

    fun getLeveInfo(
        userId: String,
        success: (Boolean) -> Unit = {}
    ) {
        sendLeveInfoRequest(userId) { msgId ->
            registerCallback(
                msgId,
                UserMessage.UserLevelInfoResp_2390.parser()
            ) { resp ->
                viewModelScope.launch {

                    val result = resp.result.code == 1L
                    if (result) {
                        leveInfo = resp
                    } else {
                        Toast(resp.result.desc)
                    }
                    // Runs on success and failure alike, after leveInfo has been replaced on
                    // success.
                    success(result)
                }
            }
        }
    }

    fun getLoveHeartGif(
        gifNo: String = "",
        beautyLevel: String = "0",
        callback: (Boolean) -> Unit = {}
    ) {
        sendGetLoveHeartGifRequest(gifNo, beautyLevel) { msgId ->
            registerCallback(
                msgId,
                UserMessage.UserGetBeautyLevelGifResp_4130.parser()
            ) { resp ->
                viewModelScope.launch {
                    // Reported before the level reload starts, so the caller is not waiting on the
                    // refreshed leveInfo.
                    callback(resp.result.code == 1L)
                    if (resp.result.code == 1L) {
                        // Fall back to the logged-in user when no user id was set
                        getLeveInfo(userId.ifEmpty { AppConfig.userId })
                    } else {
                        Toast(resp.result.desc)
                    }
                }
            }
        }
    }

}
