/*
 * Runs the action picked from a message's pop-up menu. COPY puts the message text on the
 * clipboard, MULTI_SELECT starts selection mode, QUOTE and REPLY set the input mode, and DELETE
 * opens a confirm dialog. The handler is bound to one message, so each menu opening needs its own
 * instance.
 */
package com.fentator.quwan.chat.ui.compose

import android.content.Context
import androidx.compose.runtime.MutableState
import com.blankj.utilcode.util.ClipboardUtils
import com.tencent.qcloud.tuikit.tuicallkit.view.compose.ConfirmDialogItem
import com.tencent.qcloud.tuikit.tuicallkit.view.compose.showConfirm
import com.fentator.quwan.chat.data.ImMessage
import com.fentator.quwan.chat.socket.getElemTypeText
import com.fentator.quwan.chat.ui.dialog.MenuType
import com.fentator.quwan.chat.utils.ext.Toast
import com.fentator.quwan.chat.utils.ext.extractUrls
import com.fentator.quwan.chat.utils.ext.isCanOpenUrl
import com.fentator.quwan.chat.viewmodel.ChatViewModel
import com.fentator.quwan.im.chat.R

/**
 * 消息菜单项点击处理器
 */
internal class MenuItemHandler(
    private val msg: ImMessage,
    private val peerUserId: String,
    private val context: Context,
    private val viewModel: ChatViewModel,
    private val isAddState: MutableState<Boolean>
) : Function1<MenuType, Unit> {
    override fun invoke(it: MenuType) {
        when (it) {
            MenuType.COPY -> {
                // Only the first URL found in the text decides the copy rule, and a message with
                // no URL always copies.
                val firstUrl: String? = msg.getElemTypeText().extractUrls().firstOrNull()
                // A URL that cannot be opened is copied only when the peer id is "15". Any other
                // peer gets the failure toast and nothing is copied.
                if (firstUrl != null && !firstUrl.isCanOpenUrl()) {
                    if(peerUserId=="15"){
                        ClipboardUtils.copyText(msg.getElemTypeText())
                        context.Toast(R.string.copy_success)
                    }else{
                        context.Toast(R.string.copy_fail)
                    }
                } else {
                    ClipboardUtils.copyText(msg.getElemTypeText())
                    context.Toast(R.string.copy_success)
                }
            }

            MenuType.MULTI_SELECT,
                -> {
                // The selected copy is handed to updateMessage before select mode is turned on.
                updateMessage(viewModel, isAddState, msg.copy(isSelect = true))
                viewModel.selectMode = true
            }

            // 输入模式 1：引用
            MenuType.QUOTE -> {
                viewModel.quoteImMessage = msg
                viewModel.inputMode = 1
            }

            // 输入模式 2：回复
            MenuType.REPLY -> {
                viewModel.quoteImMessage = msg
                viewModel.inputMode = 2
            }

            MenuType.DELETE -> {
                val deleteTips = context.getString(R.string.delete_tips)
                val deleteButton = context.getString(R.string.delete_button)
                // The dialog has an empty title. DeleteConfirmCallback removes the message only if
                // the user confirms.
                showConfirm(ConfirmDialogItem("", deleteTips, deleteButton, onClick = DeleteConfirmCallback(viewModel, msg)))
            }
        }
    }
}
