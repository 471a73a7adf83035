/*
 * Supplies pager page content: each page index renders ExperienceChild with that index and the
 * shared view model.
 */
package com.fentator.quwan.chat.ui.compose

import androidx.compose.foundation.pager.PagerScope
import androidx.compose.runtime.Composable

import com.fentator.quwan.chat.viewmodel.ExperienceViewModel

/**
 * HorizontalPager 的页面内容 -> ExperienceChild
 */
class ExperiencePagerPage(
    private val viewModel: ExperienceViewModel
) {

    @Composable
    operator fun PagerScope.invoke(index: Int) {
        ExperienceChild(index = index, model = viewModel)
    }
}
