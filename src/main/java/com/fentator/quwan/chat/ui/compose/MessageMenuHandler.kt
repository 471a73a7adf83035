/*
 * Opens the message action menu at the point where the user pressed. Each call builds a new
 * MenuItemHandler for that message, so the chosen item acts on the pressed message with the same
 * peer id, view model and isAddState.
 */
package com.fentator.quwan.chat.ui.compose

import android.content.Context
import androidx.compose.runtime.MutableState
import androidx.compose.ui.geometry.Offset
import com.fentator.quwan.chat.data.ImMessage
import com.fentator.quwan.chat.ui.dialog.showMenu
import com.fentator.quwan.chat.viewmodel.ChatViewModel

/**
 * 在点击位置显示消息菜单
 */
internal class MessageMenuHandler(
    private val peerUserId: String,
    private val context: Context,
    private val viewModel: ChatViewModel,
    private val isAddState: MutableState<Boolean>
) : Function2<Offset, ImMessage, Unit> {
    override fun invoke(offset: Offset, msg: ImMessage) {
        showMenu(offset, MenuItemHandler(msg, peerUserId, context, viewModel, isAddState))
    }
}
