/*
 * Sets the refreshing flag, calls getMyInfo, waits 1200 ms, then clears the flag.
 */
package com.fentator.quwan.chat.ui.compose

private suspend fun refreshWallet(
    viewModel: com.fentator.quwan.chat.viewmodel.WalletViewModel,
    isRefreshing: androidx.compose.runtime.MutableState<Boolean>
) {
    isRefreshing.value = true
    viewModel.getMyInfo()
    kotlinx.coroutines.delay(1200L)
    isRefreshing.value = false
}
