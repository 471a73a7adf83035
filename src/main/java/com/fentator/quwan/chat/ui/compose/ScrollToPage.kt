/*
 * Moves the pager straight to the given page without animation, suspending until the move is done.
 */
package com.fentator.quwan.chat.ui.compose

private suspend fun scrollPagerToPage(state: androidx.compose.foundation.pager.PagerState, page: Int) {
    state.scrollToPage(page)
}
