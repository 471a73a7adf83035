/*
 * Renders the user evaluation row at a given lazy-list index and wires its click to open the
 * detail screen for the item's fromUserId.
 */
package com.fentator.quwan.chat.ui.compose

import android.content.Context
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import com.fentator.quwan.chat.socket.UserMessage
import com.fentator.quwan.chat.utils.ext.toUserDetailScreen

internal class UserEvaluateItemsContent(
    private val items: List<UserMessage.UserEvaluate>,
    private val context: Context,
) {
    @Composable
    operator fun invoke(
        scope: LazyItemScope,
        index: Int
    ) {
        val item = items[index]
        // The click lambda is remembered per context and item, so recomposition reuses it until
        // either changes. Its CallRecord argument is ignored, and false is always passed as the
        // third argument.
        UserEvaluateItem(evaluate = item, onClick = remember(context, item) {
            { _: UserMessage.CallRecord ->
                toUserDetailScreen(context, item.fromUserId, false)
            }
        })
    }

}
