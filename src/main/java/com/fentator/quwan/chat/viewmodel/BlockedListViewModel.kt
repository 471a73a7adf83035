/*
 * Fetches and edits the block list through socket requests, each answered by a response registered
 * with its protobuf parser. Results are handled on the main dispatcher. A successful list fetch
 * replaces the shared state list with players marked beBan "1" and ends paging, while any failure
 * shows the server's description as a toast. A successful unblock fetches the whole list again, so
 * the state list follows the server.
 */
package com.fentator.quwan.chat.viewmodel

import androidx.lifecycle.viewModelScope
import com.fentator.quwan.chat.data.PlayerInfoDB
import com.fentator.quwan.chat.data.toPlayerInfoDB
import com.fentator.quwan.chat.socket.UserMessage
import com.fentator.quwan.chat.socket.sendBanUserListRequest
import com.fentator.quwan.chat.socket.sendUnBanUserRequest
import com.fentator.quwan.chat.utils.ext.Toast
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

open class BlockedListViewModel : BaseViewModel<PlayerInfoDB>() {
    /** When the list was last refreshed, in milliseconds. */
    var timestamp = 0L

    //获取屏蔽列表（服务端）
    fun getBanUserList(success: (List<PlayerInfoDB>) -> Unit = {}) {
        sendBanUserListRequest {
            registerCallback(it, UserMessage.BanUserListResp_2317.parser()) { resp ->
                viewModelScope.launch(Dispatchers.Main) {
                    // Code 1 means success. On any other code the old list stays, since the list
                    // is cleared only in this branch.
                    if (resp.result.code == 1L) {
                        // 屏蔽列表也清除一下走一下流程
                        getState().list.clear()
                        val list: List<PlayerInfoDB> = resp.playerInfoList.map { pm ->
                            pm.toPlayerInfoDB().apply {
                                beBan = "1"//修改为本地的标记
                            }
                        }.toMutableList()
                        getState().list.addAll(list)
                        // 2317 answers the whole list, so no further page is asked for.
                        getState().hasMore = false
                        success(list)
                    } else {
                        Toast(resp.result.desc)
                    }
                    // Runs on both branches, so the loading flags clear even after a failed fetch.
                    resetLoadingStates()
                }
            }
        }
    }

    //选择解除屏蔽
    fun unblockPlayer(userId: String? = "", success: (Boolean) -> Unit = {}) {
        // A null id returns without calling success. The default empty id is sent as it is.
        if (userId == null) return
        sendUnBanUserRequest(userId) {
            registerCallback(it, UserMessage.UnBanUserResp_2318.parser()) { resp ->
                viewModelScope.launch(Dispatchers.Main) {
                    // success gets false for any code but 1, and it runs before the list is
                    // fetched again.
                    success(resp.result.code == 1L)
                    if (resp.result.code == 1L) {
                        //重新刷新一下数据
                        getBanUserList()
                    } else {
                        Toast(resp.result.desc)
                    }
                }
            }
        }
    }

}
