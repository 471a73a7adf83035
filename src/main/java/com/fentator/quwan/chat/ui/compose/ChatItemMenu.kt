/*
 * Builds the bottom-sheet option list for one chat and shows it. Pin/unpin and delete are left out
 * when peerUserId is "15", and mark-read is left out unless unreadCount is above zero. Cancel is
 * always added last. Each entry carries an action object that works on the invoked chat and the
 * shared chats state list.
 */
package com.fentator.quwan.chat.ui.compose

import android.content.Context
import androidx.compose.runtime.snapshots.SnapshotStateList
import com.tencent.qcloud.tuikit.tuicallkit.view.compose.getComposeColor
import com.fentator.quwan.chat.data.Chat
import com.fentator.quwan.chat.ui.sheet.showChatBottomSheet
import com.fentator.quwan.chat.ui.views.BottomDialogItem
import com.fentator.quwan.im.chat.R

class ChatItemMenu(
    val chat : Chat,
    val context : Context,
    val chats : SnapshotStateList<Chat>
) : (Chat) -> Unit {

    override fun invoke(it: Chat) {
        val bottomSheetOptions = mutableListOf<BottomDialogItem>().apply {
            if (chat.peerUserId != "15") {
                // Comparing isTopChat with true means a null flag shows the pin title, not the
                // unpin title.
                val title = if (chat.isTopChat == true) "取消置頂" else "置頂"
                add(BottomDialogItem(title, action = PinChatAction(chat, it, chats)))
            }

            if (chat.unreadCount>0) {
                add(BottomDialogItem("標爲已讀", action = MarkReadAction(it, chats)))
            }

            if (chat.peerUserId != "15") {
                add(
                    BottomDialogItem(
                        "刪除",
                        color = context.getComposeColor(R.color.red_msg_color),
                        action = DeleteChatAction(it, context, chats)
                    )
                )
            }

            // This entry is added unconditionally, so the sheet always has at least one item.
            add(
                BottomDialogItem(
                    "取消",
                    color = context.getComposeColor(R.color.light_color_999999),
                    action = CancelAction
                )
            )
        }
        showChatBottomSheet(bottomSheetOptions, chat)
    }
}
