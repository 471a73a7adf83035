/*
 * When invoked, suspends until the pager jumps to the stored page without animation.
 */
package com.fentator.quwan.chat.ui.compose

import androidx.compose.foundation.pager.PagerState

/**
 * 滚动到指定页：scrollToPage(index)
 */
class ScrollToPageAction(
    private val pagerState: PagerState,
    private val index: Int
) {

    suspend operator fun invoke() {
        pagerState.scrollToPage(index)
    }
}
