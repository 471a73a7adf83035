/*
 * Receives the last visible index of one pager tab's list and starts loading the next page when
 * the list end is reached.
 */
package com.fentator.quwan.chat.ui.compose

import com.fentator.quwan.chat.viewmodel.ExperienceViewModel

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.FlowCollector

/**
 * 当最后一个可见项为列表末项、当前未在加载且还有更多数据时触发加载更多。
 */
class ExperienceLoadMoreCollector(
    private val viewModel: ExperienceViewModel,
    private val index: Int,
    private val coroutineScope: CoroutineScope
) : FlowCollector<Int?> {

    override suspend fun emit(value: Int?) {
        // Tab state is looked up by the tab index as a string. For example, with 10 items
        // lastIndex is 9: emitting 9 while not loading, with more data left, launches
        // getTryCardList(index, true), while null or any other value does nothing.
        val lastIndex = viewModel.getState(index.toString()).list.size - 1
        if (value != null && value == lastIndex &&
            !viewModel.getState(index.toString()).isLoadingMore &&
            viewModel.hasMore(index.toString())
        ) {
            // Since launch returns at once, emit does not wait for the load to finish.
            coroutineScope.launch {
                viewModel.getTryCardList(index, true)
            }
        }
    }
}
