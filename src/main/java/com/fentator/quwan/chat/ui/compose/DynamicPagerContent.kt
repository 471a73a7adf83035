/*
 * Adapts the pager's per-page callback to DynamicSubPage, passing the navigation controller, user
 * id and shared view model together with the page index; the PagerScope argument is not used.
 */
package com.fentator.quwan.chat.ui.compose

import androidx.compose.foundation.pager.PagerScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavHostController
import com.fentator.quwan.chat.viewmodel.DynamicPageViewModel

class DynamicPagerContent(val navController: NavHostController,
                          val userId: String,
                          val viewModel: DynamicPageViewModel) {

    @Composable
    operator fun invoke(pagerScope: PagerScope, index: Int) {
        DynamicSubPage(
            navController,
            index,
            userId,
            viewModel
        )
    }
}
