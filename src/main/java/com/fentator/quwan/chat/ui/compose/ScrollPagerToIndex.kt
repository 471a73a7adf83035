/*
 * Jumps a pager to a page index without animation, suspending until the move is done.
 */
package com.fentator.quwan.chat.ui.compose

import androidx.compose.foundation.pager.PagerState

internal suspend fun scrollPagerToIndex(pagerState: PagerState, index: Int) {
    pagerState.scrollToPage(index)
}
