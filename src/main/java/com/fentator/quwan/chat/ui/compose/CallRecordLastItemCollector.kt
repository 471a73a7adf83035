package com.fentator.quwan.chat.ui.compose

import com.blankj.utilcode.util.LogUtils
import com.fentator.quwan.chat.viewmodel.CallRecordViewModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.launch

class CallRecordLastItemCollector(
    private val viewModel: CallRecordViewModel,
    private val coroutineScope: CoroutineScope,
):FlowCollector<Int?>{
    override suspend fun emit(value: Int?) {
        // lastIndex is -1 for an empty list, so no visible index can match and nothing loads.
        val listSize = viewModel.getState().list.lastIndex
        // 触底了
        if (value != null && value == listSize) {
            // 加载更多
            if (!viewModel.getState().isLoadingMore && viewModel.hasMoreX()) {
                // isLoadingMore is set before the 200 ms wait, so emits during it skip loading.
                viewModel.getState().isLoadingMore = true
                coroutineScope.launch {
                    delay(200L)
                    // The page number goes up before the fetch so getCallRecordList asks for the
                    // next page.
                    viewModel.getState().pageIndex++
                    viewModel.getCallRecordList()
                    LogUtils.d("home: 上拉加载更多" + value)
                }
            }
        }
    }

}
