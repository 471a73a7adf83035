/*
 * Processes a TRTC chat-time response in three independent steps. First, the callback gets true
 * only when the code is 1 and returnStr equals the requested chatType. Second, a charge dialog
 * appears when charge tips are present or the code is 4321. Third, a code of 1 stores nextTime in
 * the model, while other codes show their description in a tips dialog.
 */
package com.fentator.quwan.chat.viewmodel

import com.tencent.qcloud.tuikit.tuicallkit.view.compose.ConfirmDialogItem
import com.tencent.qcloud.tuikit.tuicallkit.view.compose.showConfirm
import com.fentator.quwan.chat.socket.UserMessage
import com.fentator.quwan.chat.ui.dialog.ConfirmTipsDialogItem
import com.fentator.quwan.chat.ui.dialog.showTipsDialog
import com.fentator.quwan.chat.utils.ext.StringResUtils

/**
 * TRTC聊天结果处理器.
 * 负责处理获取TRTC聊天时间响应的UI更新和业务逻辑.
 */
internal class TrtcChatResultHandler(
    private val callback: (Boolean) -> kotlin.Unit,
    private val result: UserMessage.GetTrtcChatTimeResp_4106,
    private val chatType: String,
    private val model: ChatViewModel,
    private val onCharge: () -> kotlin.Unit,
) {

    fun execute() {
        callback(result.result.code == 1L && result.returnStr == chatType)
        // With code 4321 and no tips, the dialog text falls back to the description plus a top-up
        // prompt, and the image is -1.
        if (!result.chargeTips.isNullOrEmpty() || result.result.code == 4321L) {
            showConfirm(
                confirmItem = ConfirmDialogItem(
                    title = "",
                    content = result.chargeTips.takeIf { !it.isNullOrEmpty() }
                        ?: (result.result.desc + " 請儲值後繼續"),
                    confirmText = StringResUtils.getString(com.fentator.quwan.im.chat.R.string.charge),
                    onClick = {
                        if (it) {
                            // Charging starts only when the dialog reports a true click.
                            onCharge()
                        }
                    }
                ),
                image = if (result.result.code == 4321L) -1 else com.fentator.quwan.im.chat.R.mipmap.ic_chat_tip_video
            )
        }
        if (result.result.code == 1L) {
            model.nextTime = result.nextTime.toLongOrNull() ?: 0
        } else if (result.result.code != 4321L && result.result.desc.isNotEmpty()) {
            showTipsDialog(
                confirmItem = ConfirmTipsDialogItem(
                    tips = result.result.desc,
                    buttonText = StringResUtils.getString(com.fentator.quwan.im.chat.R.string.ok),
                )
            )

        }
    }
}
