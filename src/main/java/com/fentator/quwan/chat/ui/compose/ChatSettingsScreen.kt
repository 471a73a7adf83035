/*
 * Shows the settings of one chat: the peer's profile row, the note, blocking and clearing the
 * history. It uses the same activity-scoped ChatViewModel as ChatScreen, so writes to playerInfo
 * and messages here show up in the open chat. Each action goes to the view model or the IM helper,
 * and local state changes only when the call reports success.
 */
package com.fentator.quwan.chat.ui.compose

import androidx.activity.ComponentActivity
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavHostController
import coil3.compose.AsyncImage
import com.tencent.qcloud.tuikit.tuicallkit.view.compose.ConfirmDialogItem
import com.tencent.qcloud.tuikit.tuicallkit.view.compose.showConfirm
import com.fentator.quwan.chat.dao.ImMessageDao
import com.fentator.quwan.chat.socket.V2TIMHelper
import com.fentator.quwan.chat.ui.dialog.showNoteDialog
import com.fentator.quwan.chat.ui.theme.ColorF5F5F5
import com.fentator.quwan.chat.ui.theme.dpx
import com.fentator.quwan.chat.ui.theme.lightColor999999
import com.fentator.quwan.chat.ui.theme.mainTextColor
import com.fentator.quwan.chat.ui.theme.spx
import com.fentator.quwan.chat.ui.views.TitleBar
import com.fentator.quwan.chat.utils.navigateUpSafe
import com.fentator.quwan.chat.utils.ext.Toast
import com.fentator.quwan.chat.utils.ext.ifNullOrEmpty
import com.fentator.quwan.chat.utils.ext.toUserDetailScreen
import com.fentator.quwan.chat.viewmodel.ChatViewModel
import com.fentator.quwan.im.chat.R

/**
 * The settings of the chat with [userId], opened from its title bar: the peer's profile, the note
 * kept on them (2376), blocking them and clearing the chat's history here and in the IM.
 */
@Composable
fun ChatSettingsScreen(navController: NavHostController, userId: String) {
    val context = LocalContext.current
    val viewModel: ChatViewModel =
        if (context is ComponentActivity) viewModel(viewModelStoreOwner = context) else viewModel()
    // Read from the shared view model. This screen does not load the player itself.
    val info = viewModel.playerInfo
    Column(modifier = Modifier.fillMaxSize().background(ColorF5F5F5)) {
        TitleBar(title = "聊天設定", barBackground = Color.White, onBackClick = { navController.navigateUpSafe() })
        // Tapping the profile row opens the user detail screen with false as the second argument.
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .background(Color.White)
                .clickable { context.toUserDetailScreen(userId, false) }
                .padding(16.dpx),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // The head image is shown while the avatar loads and when loading fails.
            AsyncImage(
                model = info.avatar,
                contentDescription = null,
                placeholder = painterResource(R.mipmap.ic_user_head),
                error = painterResource(R.mipmap.ic_user_head),
                contentScale = ContentScale.Crop,
                modifier = Modifier.size(48.dpx).clip(CircleShape)
            )
            Spacer(Modifier.width(12.dpx))
            Text(info.notesName.ifNullOrEmpty { info.nickName }, color = mainTextColor, fontSize = 16.spx)
        }
        // The row shows the current note, empty if none. A saved note is copied into playerInfo
        // only when the request succeeds, which refreshes this row and the chat.
        SettingRow(R.mipmap.icon_remark_set_note, stringResource(R.string.set_note), info.noteInfo.orEmpty()) {
            showNoteDialog(info.noteInfo.orEmpty()) { note ->
                viewModel.setNoteInfo(userId, note) { ok ->
                    if (ok) viewModel.playerInfo = viewModel.playerInfo.copy(noteInfo = note)
                }
            }
        }
        SettingRow(R.mipmap.icon_block, "封鎖") {
            showConfirm(ConfirmDialogItem("", "確定要封鎖此用戶？") {
                // The toast shows only on success. Nothing else changes locally after blocking.
                if (it) viewModel.banUserRequest(userId) { ok -> if (ok) Toast(context, "封鎖成功") }
            })
        }
        SettingRow(R.mipmap.icon_chat_delete, "清空聊天記錄") {
            showConfirm(ConfirmDialogItem("", "確定要清空與對方的聊天記錄嗎？清空後無法復原。") {
                // The local database and the chat list are cleared only when the IM returns code
                // 0. The IM's desc is shown as a toast in every case.
                if (it) V2TIMHelper.clearC2CHistoryMessage(userId) { code, desc ->
                    if (code == 0) {
                        ImMessageDao.cleanByPeerUserId(peerUserId = userId)
                        viewModel.messages.clear()
                    }
                    Toast(desc)
                }
            })
        }
    }
}

@Composable
private fun SettingRow(icon: Int, title: String, value: String = "", onClick: () -> Unit) {
    // The 1dp top padding comes before the white background, so the parent's grey shows through as
    // a divider between rows.
    Row(
        modifier = Modifier
            .padding(top = 1.dpx)
            .fillMaxWidth()
            .background(Color.White)
            .clickable(onClick = onClick)
            .padding(horizontal = 16.dpx, vertical = 14.dpx),
        verticalAlignment = Alignment.CenterVertically
    ) {
        Icon(painterResource(icon), contentDescription = null, tint = Color.Unspecified, modifier = Modifier.size(20.dpx))
        Spacer(Modifier.width(10.dpx))
        Text(title, color = mainTextColor, fontSize = 15.spx, modifier = Modifier.weight(1f))
        // Value is one line only. Rows without a value pass an empty string.
        Text(value, color = lightColor999999, fontSize = 13.spx, maxLines = 1)
    }
}
