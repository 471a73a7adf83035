/*
 * Lets a pager page act as a composable lambda: invoke passes the page number and held view model
 * to CallEvaluationChild, ignoring the PagerScope.
 */
package com.fentator.quwan.chat.ui.compose

import androidx.compose.foundation.pager.PagerScope
import androidx.compose.runtime.Composable
import com.fentator.quwan.chat.viewmodel.CallRecordViewModel

class CallEvaluationPage(
    private val viewModel: CallRecordViewModel,
) {
    @Composable
    operator fun invoke(scope: PagerScope, page: Int) {
        CallEvaluationChild(
            page,
            viewModel
        )
    }
}
