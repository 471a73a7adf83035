/*
 * Instantly moves the pager to a fixed page; scroll suspends, so call it from a coroutine.
 */
package com.fentator.quwan.chat.ui.compose

import androidx.compose.foundation.pager.PagerState

class CallEvaluationPageScroller(
    private val pagerState: PagerState,
    private val index: Int,
) {
    suspend fun scroll() { pagerState.scrollToPage(index) }
}
