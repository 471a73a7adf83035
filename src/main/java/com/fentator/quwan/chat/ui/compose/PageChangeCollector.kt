/*
 * Receives page names from a flow. Only "MePage" triggers any work; all other values are ignored.
 */
package com.fentator.quwan.chat.ui.compose

import com.fentator.quwan.chat.utils.isLogin
import com.fentator.quwan.chat.viewmodel.MainViewModel
import kotlinx.coroutines.flow.FlowCollector

/**
 * 自定义 Collector
 */
class PageChangeCollector(
    private val viewModel: MainViewModel
) : FlowCollector<String> {
    override suspend fun emit(value: String) {
        when (value) {
            "MePage" -> {
                // Inside isLogin, four loads start in this order on each MePage emission, repeats
                // included.
                isLogin {
                    viewModel.getMyInfo()
                    viewModel.getUserCallConfig()
                    viewModel.getVisitCount()
                    viewModel.getChargeBanner()
                }
            }
        }
    }
}
