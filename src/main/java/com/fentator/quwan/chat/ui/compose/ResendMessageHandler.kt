/*
 * Singleton resend action that asks for confirmation, then hands the dialog's result to a
 * GifSendConfirmHandler built for the message.
 */
package com.fentator.quwan.chat.ui.compose

import com.tencent.qcloud.tuikit.tuicallkit.view.compose.ConfirmDialogItem
import com.tencent.qcloud.tuikit.tuicallkit.view.compose.showConfirm
import com.fentator.quwan.chat.data.ImMessage

object ResendMessageHandler : (ImMessage) -> Unit {
    override fun invoke(imMessage: ImMessage) { showConfirm(ConfirmDialogItem("重發消息", "重新發送該消息？") { GifSendConfirmHandler(imMessage)(it) }) }
}
