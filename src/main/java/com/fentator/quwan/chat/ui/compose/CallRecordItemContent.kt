/*
 * Draws one call record per lazy list slot: invoke picks the record at the slot index and shows
 * CallRecordItem, whose click opens that record's user detail screen.
 */
package com.fentator.quwan.chat.ui.compose

import android.content.Context
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import com.fentator.quwan.chat.socket.UserMessage
import com.fentator.quwan.chat.utils.ext.toUserDetailScreen

class CallRecordItemContent(
    private val items: List<UserMessage.CallRecord>,
    private val context: Context
) {
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        // An index outside items throws.
        val item = items[index]
        CallRecordItem(item, {
            toUserDetailScreen(context, item.userId, false)
        })
    }
}
