/*
 * Renders one chat message row of a lazy list. It picks the message at the given index, the entry
 * after it in the view model's message list, and whether this index is the view model's blink
 * target. It then builds the row's click handlers and passes them all to ChatMessageItem. Each
 * handler is cached with remember, keyed on the values it captures, so it is rebuilt only when one
 * of those inputs changes.
 */
package com.fentator.quwan.chat.ui.compose

import android.content.Context
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import com.fentator.quwan.chat.data.ImMessage
import com.fentator.quwan.chat.ui.item.ChatMessageItem
import com.fentator.quwan.chat.viewmodel.ChatViewModel
import kotlinx.coroutines.CoroutineScope

class ChatMessageItemContent(
    private val items: List<ImMessage>,
    private val viewModel: ChatViewModel,
    private val constraintsScope: CoroutineScope,
    private val listState: LazyListState,
    private val context: Context,
    private val peerUserId: String,
    private val isAddDelegate: MutableState<Boolean>,
) {
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        // Indexing throws when index is outside items, so index must come from the lazy list that
        // is built over items.
        val message = items[index]
        // The message that follows in the list is the older one
        val older = viewModel.messages.getOrNull(index + 1)
        val isBlinkTarget = viewModel.blinkTarget == index
        // Keyed only on viewModel, so a changed isAddDelegate is not picked up until the view
        // model changes.
        val onLongMenuClick = remember(viewModel) {
            ChatMessageUpdater(viewModel, isAddDelegate)
        }
        // With no keys, the same ResendMessageHandler is kept for as long as this row stays in
        // composition.
        val onViewRawClick = remember { ResendMessageHandler }
        val onRefreshClick = remember(viewModel, constraintsScope, listState, context) {
            MessageQuoteJumpHandler(
                viewModel = viewModel,
                constraintsScope = constraintsScope,
                context = context,
                listState = listState,
            )
        }
        val onOpenClick = remember(context) {
            UserDetailOpener(context)
        }
        // Because index and message are keys, the handler is recreated whenever the row is bound
        // to another position or message.
        val onReplyClick = remember(peerUserId, context, viewModel, index, message, constraintsScope) {
            MessageClickHandler(
                peerUserId = peerUserId,
                context = context,
                viewModel = viewModel,
                index = index,
                constraintsScope = constraintsScope,
                message = message,
            )
        }
        val onAddClick = remember(peerUserId, context, viewModel) {
            MessageMenuHandler(
                peerUserId = peerUserId,
                context = context,
                viewModel = viewModel,
                isAddState = isAddDelegate,
            )
        }
        ChatMessageItem(
            vm = viewModel,
            msg = message,
            olderMsg = older,
            highlight = isBlinkTarget,
            onLongMenuClick = onLongMenuClick,
            onViewRawClick = onViewRawClick,
            onRefreshClick = onRefreshClick,
            onOpenClick = onOpenClick,
            onReplyClick = onReplyClick,
            onAddClick = onAddClick,
        )
    }
}
