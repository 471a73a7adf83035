/*
 * Shows the record list for one pager page, with the list type chosen from the page number and
 * isFemale().
 */
package com.fentator.quwan.chat.ui.compose

import androidx.compose.runtime.Composable
import com.fentator.quwan.chat.utils.isFemale

@Composable
fun androidx.compose.foundation.pager.PagerScope.WalletPage(
    page: Int,
    viewModel: com.fentator.quwan.chat.viewmodel.WalletViewModel
) {
    // Page 0 gives type 3 or 1 and any other page gives 4 or 2, depending on isFemale().
    val type = if (isFemale()) {
        if (page == 0) 3 else 4
    } else {
        if (page == 0) 1 else 2
    }
    RefreshableListOfficial(type, viewModel)
}
