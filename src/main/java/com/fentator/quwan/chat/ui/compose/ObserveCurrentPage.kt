/*
 * Passes each page name emitted by currentPage to a PageChangeCollector tied to the view model.
 */
package com.fentator.quwan.chat.ui.compose

import com.fentator.quwan.chat.utils.currentPage
import com.fentator.quwan.chat.viewmodel.MainViewModel

/**
 * 监听当前页面更改
 */
suspend fun observeCurrentPage(
    viewModel: MainViewModel
) {
    currentPage.collect(PageChangeCollector(viewModel))
}
