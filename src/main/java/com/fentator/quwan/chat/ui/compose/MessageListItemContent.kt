/*
 * Renders one lazy-list row. It takes the Chat at the given index from items and passes it to
 * ChatItem, along with a ChatItemMenu callback and a MarkReadAndOpenChat callback. Both callbacks
 * are built for that chat and share the same chats state list.
 */
package com.fentator.quwan.chat.ui.compose

import android.content.Context
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.runtime.snapshots.SnapshotStateList
import com.fentator.quwan.chat.data.Chat

class MessageListItemContent(
    private val items : List<Chat>,
    private val context : Context,
    private val chats : SnapshotStateList<Chat>
) {

    @Composable
    operator fun invoke(p1: LazyItemScope, p2: Int) {
        // p2 is the row index, so it must lie inside items or this lookup throws.
        val chat = items[p2]

        // Both callbacks are kept across recompositions while chat and context stay the same
        val menuAction = remember(chat, context) { ChatItemMenu(chat, context, chats) }
        val openAction = remember(chat, context) { MarkReadAndOpenChat(chat, context, chats) }

        ChatItem(
            chat,
            menuAction,
            openAction
        )
    }
}
