/*
 * Receives first and last visible index pairs, starts a load-more in the given scope when the end
 * of the list is reached, and sets isAdd from whether the first item is visible.
 */
package com.fentator.quwan.chat.ui.compose

import androidx.compose.runtime.MutableState
import com.fentator.quwan.chat.viewmodel.ChatViewModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.launch

/**
 * Collects visible item range (first/last index) and triggers load-more
 * when scrolling to the end of the message list.
 */
internal class VisibleRangeCollector(
    private val viewModel: ChatViewModel,
    private val scope: CoroutineScope,
    private val peerUserId: String,
    private val firstMessageId: MutableState<String>,
    private val isAdd: MutableState<Boolean>,
) : FlowCollector<Pair<Int?, Int?>> {
    override suspend fun emit(value: Pair<Int?, Int?>) {
        val first = value.first
        val last = value.second

        // For example, with 20 messages and last visible index 19, this fires; with 15 messages it
        // never does.
        if (last != null &&
            last >= viewModel.messages.lastIndex &&
            viewModel.messages.size > 15 &&
            !viewModel.getState().isLoadingMore
        ) {
            // Launched rather than awaited so emit returns without waiting for the load.
            scope.launch {
                loadMoreMessages(viewModel, peerUserId, firstMessageId)
            }
        }
        isAdd.value = first == null || first == 0
    }
}
