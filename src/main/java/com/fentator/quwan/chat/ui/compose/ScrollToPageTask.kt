/*
 * Jumps the pager straight to a fixed page index without animation.
 */
package com.fentator.quwan.chat.ui.compose

import androidx.compose.foundation.pager.PagerState

class ScrollToPageTask(val pagerState: PagerState, val index: Int) {
    suspend fun run() {
        pagerState.scrollToPage(index)
    }
}
