/*
 * Loads paged player lists over a socket connection and feeds them into the paging helpers
 * inherited from BaseViewModel. getPlayerList chooses refresh or load-more and passes
 * fetchPlayerList as the loader. fetchPlayerList maps the tab index to a query type, sends the
 * request and registers a callback for the reply. A matching reply updates sortType, hands
 * converted rows to onDataLoaded, then saves each player through PlayerDao on the IO dispatcher.
 * sortType is shared state: each matching reply overwrites it, and the next request sends it.
 */
package com.fentator.quwan.chat.viewmodel

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.viewModelScope
import com.blankj.utilcode.util.LogUtils
import com.drake.net.utils.withIO
import com.fentator.quwan.chat.dao.PlayerDao
import com.fentator.quwan.chat.data.PlayerInfoDB
import com.fentator.quwan.chat.data.toPlayerInfoDB
import com.fentator.quwan.chat.socket.UserMessage
import com.fentator.quwan.chat.socket.sendPlayerListRequest
import com.fentator.quwan.chat.utils.isFemale
import kotlinx.coroutines.launch

open class HomeViewModel : BaseViewModel<PlayerInfoDB>() {

    init {
        // Sets the inherited page size to 12 before any load runs.
        size = 12
    }

    /**
     * Starts at 1 and is sent with every request; a matching reply replaces it, falling back to 1
     * when its value fails to parse.
     */
    var sortType by mutableIntStateOf(1)


    /**
     * 获取List  用户列表
     * 使用长连接的方式
     */
    fun getPlayerList(indexKey: Int = 0, isLoadMore: Boolean = false) {
        viewModelScope.launch {
            if (isLoadMore) {//调用加载更多的实现方法
                loadMoreData(indexKey.toString()) { page, size, onDataLoaded ->
                    fetchPlayerList(indexKey, page, size, onDataLoaded)
                }
            } else {//否则调用刷新方法
                refreshData(indexKey.toString()) { page, size, onDataLoaded ->
                    fetchPlayerList(indexKey, page, size, onDataLoaded)
                }
            }
        }
    }

    /**
     * 实际的要调用哪个栏目的玩家列表，根据indexKey
     */
    fun fetchPlayerList(
        index: Int, page: Int, size: Int, onDataLoaded: (List<PlayerInfoDB>) -> Unit
    ) {
        LogUtils.d("sync -> 刷新PlayerList \n标签:${index}\n页码:${page}\n每页数量:${size}")
        // Example: index 1 gives 6 if isFemale() returns true, else 3; index 2 gives 5; 0 or any
        // other value gives 1.
        val type = when (index) {
            1 -> {
                if (isFemale()) 6 else 3
            }
            2 -> {
                5
            }
            else -> {
                1
            }
        }
        sendPlayerListRequest(
            page = page,
            size = size,
            sortType = sortType,
            queryType = type,
            returnStr = type.toString(),
        ) { callBackID ->
            registerCallback(
                callBackID,
                UserMessage.PlayerListResp_2301.parser(),
            ) {
                viewModelScope.launch {
                    // returnStr echoes the query type, so a reply meant for another tab's request
                    // is skipped and only its player count is logged.
                    if (it.returnStr == type.toString()) {
                        sortType = try {
                            it.sortType.toInt()
                        } catch (e: Exception) {
                            1
                        }
                        val playerInfoDBList = ArrayList<PlayerInfoDB>()
                        it.playerInfosList.forEach { playerInfo ->
                            playerInfoDBList.add(playerInfo.toPlayerInfoDB())
                        }
                        onDataLoaded(playerInfoDBList)
                        updatePlayerInfoList(it.playerInfosList)
                    }
                    LogUtils.w("sync -> 首页类型:$type\n用户数量：${it.playerInfosList.size}")
                }
            }
        }
    }

    /**
     * Saving runs in its own coroutine, one PlayerDao.update per player, so the list reaches
     * onDataLoaded without waiting for the database.
     */
    fun updatePlayerInfoList(playerInfosList: List<UserMessage.PlayerInfo>) {
        viewModelScope.launch {
            withIO {
                playerInfosList.forEach {
                    PlayerDao.update(it.toPlayerInfoDB())
                }
            }
        }
    }
}
