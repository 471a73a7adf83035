/*
 * Loads a player list for a given action page by page over the socket, keeps the rows in the
 * per-action state of BaseInfoViewModel, and flips a player's follow flag. getFocusFansPlayerList
 * picks refresh or load-more, and either helper calls fetchFocusFansPlayerList with a page, size
 * and callback. That method sends the request and registers the 2315 parser under the returned
 * callback id. On the main dispatcher it then clears the list for page one and appends the mapped
 * rows.
 */
package com.fentator.quwan.chat.viewmodel

import android.content.Context
import androidx.lifecycle.viewModelScope
import com.fentator.quwan.chat.data.PlayerInfoDB
import com.fentator.quwan.chat.data.toPlayerInfoDB
import com.fentator.quwan.chat.socket.UserMessage
import com.fentator.quwan.chat.socket.focusRequest
import com.fentator.quwan.chat.socket.sendFocusListRequest
import com.fentator.quwan.chat.utils.ext.Toast
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

open class PlayerListViewModel : BaseInfoViewModel<PlayerInfoDB>() {
    fun getFocusFansPlayerList(
        action: String = "1",
        isLoadMore:Boolean = false,
    ) {
        viewModelScope.launch {
            if (isLoadMore) {
                // The third lambda argument is forwarded as success, which receives only this
                // page's mapped rows, not the accumulated list.
                loadMoreData(action) { page, size, params ->
                    fetchFocusFansPlayerList(action, page, size, params)
                }
            } else {
                refreshData(action) { page, size, params ->
                    fetchFocusFansPlayerList(action, page, size, params)
                }
            }
        }
    }
    fun fetchFocusFansPlayerList(
        action: String = "1",
        page: Int = 1,
        size: Int = 20,
        success: (List<PlayerInfoDB>) -> Unit = {},
    ) {
        sendFocusListRequest(page, size, action) { callbackId ->
            val parser = UserMessage.FocusListResp_2315.parser()
            registerCallback(callbackId, parser) { resp ->
                viewModelScope.launch(Dispatchers.Main) {
                    if (resp.result.code == 1L) {
                        // Clearing happens only after a successful reply, so the old rows stay in
                        // place if the request fails.
                        if (page <= 1) {
                            getState(action).list.clear()
                        }
                        var list = resp.playerInfosList.map {
                            val playerInfoDB = it.toPlayerInfoDB()
                            if (action == "1") { //自己关注的人总是已经关注了
                                playerInfoDB.canFocus = "0"
                            }
                            playerInfoDB
                        }.toMutableList()

                        getState(action).list.addAll(list)
                        success.invoke(list)
                    } else {
                        Toast(resp.result.desc)
                    }
                }
            }
        }
    }

    /** Follows or unfollows a player of the [action] list (2314) and marks the row. */
    fun focusPlayer(context: Context, item: PlayerInfoDB, action: String) {
        // The flag is true for any canFocus other than "0": "1" sends true and "0" sends false.
        context.focusRequest(item.playerId, item.canFocus != "0") { code ->
            registerCallback(code, UserMessage.FocusResp_2314.parser()) { resp ->
                viewModelScope.launch(Dispatchers.Main) {
                    if (resp.result.code == 1L) {
                        val list = getState(action).list
                        val index = list.indexOf(item)
                        // The row is matched by equality with the passed item and replaced by a
                        // copy. canFocus "0" becomes "1", and any other value becomes "0"; if no
                        // row matches, nothing changes.
                        if (index >= 0) list[index] = item.copy(canFocus = if (item.canFocus == "0") "1" else "0")
                    } else Toast(resp.result.desc)
                }
            }
        }
    }
}
