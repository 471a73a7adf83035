/*
 * Asks the wallet view model to fetch the user's info again.
 */
package com.fentator.quwan.chat.ui.compose

private fun reloadMyInfo(viewModel: com.fentator.quwan.chat.viewmodel.WalletViewModel) {
    viewModel.getMyInfo()
}
