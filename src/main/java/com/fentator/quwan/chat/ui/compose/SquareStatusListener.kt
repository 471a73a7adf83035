/*
 * Collects square status updates for as long as its coroutine runs and replaces the item with the
 * same id in one tab's list.
 */
package com.fentator.quwan.chat.ui.compose

import com.fentator.quwan.chat.utils.squareStatus
import com.fentator.quwan.chat.viewmodel.DynamicPageViewModel

class SquareStatusListener(val viewModel: DynamicPageViewModel, val index: Int) {
    suspend fun run(){
        squareStatus.collect {
            if (it.id.isNotEmpty()) {  // ID非空检查
                try {
                    val userStateList = viewModel.getState(index.toString()).list
                    val findIndex = userStateList.indexOfFirst { item -> it.id == item.id }
                    // indexOfFirst returns -1 when nothing matches, so an entry is overwritten
                    // only when a match is found.
                    if (findIndex in 0 .. Int.MAX_VALUE){
                        viewModel.getState(index.toString()).list[findIndex] = it
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }
    }
}
