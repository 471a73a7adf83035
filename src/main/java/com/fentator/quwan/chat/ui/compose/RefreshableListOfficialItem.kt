/*
 * Shows the list entry at position it as a wallet record row.
 */
package com.fentator.quwan.chat.ui.compose

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import com.fentator.quwan.chat.socket.UserMessage

@Composable
private fun LazyItemScope.RefreshableListOfficialItem(
    items: List<Any?>,
    it: Int
) {
    // The cast is not checked first, so an entry of any other type throws ClassCastException.
    val record = items[it] as UserMessage.WalletRecord
    WalletRecordItem(record = record)
}
