/*
 * Receives nullable item indices from a flow and asks for the next page once the index reaches the
 * last item of playerInfoList. It does so only when no load is running and lastSize is at least
 * 20. It then launches a coroutine that sets isLoadingMore, increments pageIndex and calls
 * getPlayerList.
 */
package com.fentator.quwan.chat.ui.compose

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateList
import com.fentator.quwan.chat.socket.UserMessage
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.launch

private class LoadMoreTrigger(
    private val playerInfoList: SnapshotStateList<UserMessage.PlayerInfo>,
    private val coroutineScope: CoroutineScope,
    private val isLoadingMore: MutableState<Boolean>,
    private val lastSize: MutableIntState,
    private val getPlayerList: () -> Unit,
    private val pageIndex: MutableIntState
) : FlowCollector<Int?> {
    override suspend fun emit(value: Int?) {
        val lastIndex = playerInfoList.size - 1
        // An empty list gives lastIndex -1, which no index matches, so nothing loads.
        if (value == null || value != lastIndex) {
            return
        }
        if (isLoadingMore.value) {
            return
        }
        // For example, a lastSize of 12 stops paging here.
        if (lastSize.intValue < 20) {
            return
        }
        coroutineScope.launch {
            isLoadingMore.value = true
            pageIndex.intValue = pageIndex.intValue + 1
            pageIndex.intValue
            getPlayerList()
        }
    }
}
