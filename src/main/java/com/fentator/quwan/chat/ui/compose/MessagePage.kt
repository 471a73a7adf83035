/*
 * Shows the message tab: a fixed system-message row with its unread badge, then the IM
 * conversations as a lazy list or an empty view. The list is one SnapshotStateList owned by
 * MessagePage. The stored chats loaded on entry, the chats delivered through ObserveChats and the
 * row actions change it only through updateChats, or through removeAll for deletion. That keeps
 * each peer listed once, with pinned chats first and then the newest. ChatItem draws one row,
 * UnreadBadge the red counter, and the action classes are zero-argument callbacks that update the
 * stored record and the list together.
 */
package com.fentator.quwan.chat.ui.compose

import android.content.Context
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.combinedClickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavHostController
import androidx.navigation.compose.rememberNavController
import com.fentator.quwan.chat.config.AppConfig
import com.fentator.quwan.chat.dao.ChatDao
import com.fentator.quwan.chat.data.Chat
import com.fentator.quwan.chat.socket.ObserveChats
import com.fentator.quwan.chat.socket.V2TIMHelper
import com.fentator.quwan.chat.ui.theme.SYSTEM_MESSAGE
import com.fentator.quwan.chat.ui.theme.dpx
import com.fentator.quwan.chat.ui.theme.lightColor999999
import com.fentator.quwan.chat.ui.theme.mainTextColor
import com.fentator.quwan.chat.ui.theme.redMsgColor
import com.fentator.quwan.chat.ui.theme.spx
import com.fentator.quwan.chat.ui.views.EmptyView
import com.fentator.quwan.chat.ui.views.IntimacyHeadView
import com.fentator.quwan.chat.utils.ext.Toast
import com.fentator.quwan.chat.utils.ext.toScreen
import com.fentator.quwan.chat.utils.ext.toSpecDateString
import com.fentator.quwan.chat.utils.ext.toTimeDifferenceAll
import com.fentator.quwan.chat.viewmodel.MainViewModel
import com.fentator.quwan.im.chat.R

/**
 * 消息页：系统消息入口和 IM 会话列表（置顶在前，其余按时间倒序），随会话更新刷新。
 */
@Composable
fun MessagePage(
    navController: NavHostController = rememberNavController(),
    model: MainViewModel = viewModel()
) {
    val context = LocalContext.current
    // This is the single list every other part of this file changes; Compose redraws the
    // LazyColumn whenever its contents change.
    val chats = remember { mutableStateListOf<Chat>() }
    // It is rebuilt only when the context changes, so across recompositions the row content keeps
    // its references to this same list.
    val itemContent = remember(context) { MessageListItemContent(chats, context, chats) }

    // This runs once while the page stays in composition. Each stored chat goes through
    // updateChats, so the loaded list is deduplicated and sorted before the system-message count
    // is requested.
    LaunchedEffect(Unit) {
        ChatDao.getChatsByUserId(AppConfig.userId).forEach { updateChats(chats, it) }
        model.getUnReadSysMsgCount()
    }
    // Each chat delivered here replaces or adds its entry by peerUserId and sorts the list again.
    ObserveChats { updateChats(chats, it) }

    Column(modifier = Modifier.fillMaxSize()) {
        Spacer(modifier = Modifier.height(15.dpx))
        Text(
            text = "訊息",
            modifier = Modifier.padding(horizontal = 15.dpx),
            color = mainTextColor,
            fontSize = 18.spx,
            fontWeight = FontWeight.Bold
        )
        Spacer(modifier = Modifier.height(13.dpx))
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .clickable { context.toScreen(SYSTEM_MESSAGE) }
                .padding(horizontal = 15.dpx, vertical = 10.dpx),
            verticalAlignment = Alignment.CenterVertically
        ) {
            Image(painterResource(R.mipmap.icon_message_notice), null, modifier = Modifier.size(50.dpx))
            Spacer(modifier = Modifier.width(10.dpx))
            Text(text = "系統訊息", modifier = Modifier.weight(1f), color = mainTextColor, fontSize = 16.spx)
            // The view model's count is read on each recomposition, so the badge follows whatever
            // value it holds.
            UnreadBadge(model.unReadSysMessage)
        }
        if (chats.isEmpty()) {
            EmptyView(text = "暫無訊息~")
        } else {
            LazyColumn(modifier = Modifier.fillMaxSize()) {
                // peerUserId is the item key. LazyColumn rejects duplicate keys, and updateChats
                // prevents them by replacing an existing entry instead of adding a second one.
                items(chats.size, key = { chats[it].peerUserId }) { itemContent(this, it) }
            }
        }
    }
}

/** 会话项：单击已读并打开聊天，长按打开会话管理 */
@Composable
fun ChatItem(chat: Chat, onLongClick: (Chat) -> Unit, onClick: (Chat) -> Unit) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .background(if (chat.isTopChat == true) Color(0xFFF6F6F6) else Color.Transparent)
            .combinedClickable(onLongClick = { onLongClick(chat) }, onClick = { onClick(chat) })
            .padding(horizontal = 15.dpx, vertical = 10.dpx),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // A missing avatar is passed as an empty string and a missing intimacy level as "0".
        IntimacyHeadView(chat.avatar ?: "", 50, (chat.intimacyLevel ?: 0).toString())
        Spacer(modifier = Modifier.width(10.dpx))
        Column(modifier = Modifier.weight(1f)) {
            Row(verticalAlignment = Alignment.CenterVertically) {
                Text(
                    text = chat.notesName.takeUnless { it.isNullOrEmpty() } ?: chat.name.takeUnless { it.isNullOrEmpty() } ?: chat.peerUserId,
                    modifier = Modifier.weight(1f),
                    color = mainTextColor,
                    fontSize = 16.spx,
                    fontWeight = FontWeight.Bold,
                    maxLines = 1,
                    overflow = TextOverflow.Ellipsis
                )
                Text(
                    text = (chat.time * 1000).toTimeDifferenceAll().ifEmpty { chat.time.toSpecDateString("MM-dd") },
                    color = lightColor999999,
                    fontSize = 10.spx
                )
            }
            Spacer(modifier = Modifier.height(4.dpx))
            Row(verticalAlignment = Alignment.CenterVertically) {
                Text(
                    text = chat.lastMessage,
                    modifier = Modifier.weight(1f),
                    color = lightColor999999,
                    fontSize = 12.spx,
                    maxLines = 1,
                    overflow = TextOverflow.Ellipsis
                )
                UnreadBadge(chat.unreadCount)
            }
        }
    }
}

@Composable
private fun UnreadBadge(count: Int) {
    // A zero or negative count draws nothing, so a row with no unread messages shows no badge.
    if (count > 0) {
        Box(
            modifier = Modifier
                .background(redMsgColor, RoundedCornerShape(50.dpx))
                .padding(horizontal = 5.dpx),
            contentAlignment = Alignment.Center
        ) {
            // Example: 7 shows "7" and 100 shows "99+".
            Text(text = if (count > 99) "99+" else count.toString(), color = Color.White, fontSize = 10.spx)
        }
    }
}

/** 用 chat 替换列表中与同一对象的会话（没有则加入），置顶在前，其余按时间倒序 */
fun updateChats(chats: SnapshotStateList<Chat>, chat: Chat) {
    // Matching is by peerUserId alone, so a newer Chat object for the same peer replaces the old
    // one whatever its other fields hold.
    val index = chats.indexOfFirst { it.peerUserId == chat.peerUserId }
    if (index >= 0) chats[index] = chat else chats.add(chat)
    // Example: [A pinned t=5, B t=9] plus a new C with t=20 becomes A, C, B, that is pinned rows
    // first and then descending time.
    chats.sortWith(compareByDescending<Chat> { it.isTopChat == true }.thenByDescending { it.time })
}

/** 置顶或取消置顶：chat 为菜单打开时的状态 */
class PinChatAction(
    private val chat: Chat,
    private val item: Chat,
    private val chats: SnapshotStateList<Chat>
) : () -> Unit {
    override fun invoke() {
        // The new pin state is the opposite of chat's state when the menu opened, applied to a
        // copy of item. Example: if chat was pinned, item becomes unpinned.
        val updatedChat = item.copy(isTopChat = chat.isTopChat != true)
        // The stored record is written first; updateChats then moves the row into the pinned or
        // unpinned block.
        ChatDao.update(updatedChat)
        updateChats(chats, updatedChat)
    }
}

/** 标为已读 */
class MarkReadAction(
    private val item: Chat,
    private val chats: SnapshotStateList<Chat>
) : () -> Unit {
    override fun invoke() {
        val updatedChat = item.copy(unreadCount = 0)
        // The list shows zero unread at once; the stored record follows, and then the overall
        // unread count is posted again.
        updateChats(chats, updatedChat)
        ChatDao.update(updatedChat)
        V2TIMHelper.postAllMessageCount()
    }
}

/** 删除会话：本地记录和 IM 会话 */
class DeleteChatAction(
    private val item: Chat,
    private val context: Context,
    private val chats: SnapshotStateList<Chat>
) : () -> Unit {
    override fun invoke() {
        // The row leaves the list before the local record and the IM conversation are deleted.
        chats.removeAll { it.peerUserId == item.peerUserId }
        ChatDao.delete(item.peerUserId)
        V2TIMHelper.postAllMessageCount()
        // Only a non-zero result code is reported, as a toast with its description; by then the
        // local list and record are already gone.
        V2TIMHelper.deleteConversation(item.conversationID) { code, desc ->
            if (code != 0) Toast(context, desc)
        }
    }
}

/** 取消：只关闭菜单 */
object CancelAction : () -> Unit {
    /**
     * The empty body means choosing cancel changes no chat, list or stored record.
     */
    override fun invoke() {}
}
