/*
 * Handles taps and long presses on a chat message item, ignoring both while the view model is in
 * select mode. Otherwise a tap passes the message to the click callback, and a long press passes a
 * position and the message to the long-click callback.
 */
package com.fentator.quwan.chat.ui.item

import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.runtime.MutableState
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.pointer.PointerInputEventHandler
import androidx.compose.ui.input.pointer.PointerInputScope

import com.fentator.quwan.chat.data.ImMessage
import com.fentator.quwan.chat.viewmodel.ChatViewModel

internal class MessageTapHandler(
    private val viewModel: ChatViewModel,
    private val onItemLongClick: (Offset, ImMessage) -> Unit,
    private val message: ImMessage,
    private val itemPosition: MutableState<Offset>,
    private val onItemClick: (ImMessage) -> Unit
) : PointerInputEventHandler {
    override suspend fun PointerInputScope.invoke() {
        // Example: with the item stored at (0, 200) and a press at local (40, 10), the long-click
        // callback receives (40, 210).
        detectTapGestures(
            onLongPress = { offset ->
                if (!viewModel.selectMode) {
                    // Report the press position relative to the item's stored position
                    onItemLongClick(itemPosition.value + offset, message)
                }
            },
            onTap = {
                if (!viewModel.selectMode) {
                    // selectMode is checked when the tap happens, not when the handler is built,
                    // so entering select mode takes effect at once.
                    onItemClick(message)
                }
            }
        )
    }
}
