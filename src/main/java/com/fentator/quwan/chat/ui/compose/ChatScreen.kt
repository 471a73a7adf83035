/*
 * Builds the one-to-one chat screen and the send helpers it calls. ChatScreen reads the peer id
 * once and uses an activity-scoped ChatViewModel, the same one ChatSettingsScreen gets.
 * viewModel.messages is kept newest first, and a reversed LazyColumn draws it from the bottom up.
 * Incoming IM messages for this peer go, with the view model and isAdd, to ChatMessageUpdater, and
 * the visible range goes to VisibleRangeCollector. isAdd decides whether a new newest message
 * scrolls into view. sendText reads the quote and inputMode and then resets both, so the quote bar
 * and the next text agree.
 */
package com.fentator.quwan.chat.ui.compose

import android.app.Activity
import android.content.Context
import androidx.activity.ComponentActivity
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.compose.LocalLifecycleOwner
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavHostController
import com.blankj.utilcode.util.GsonUtils
import com.tencent.qcloud.tuikit.tuicallkit.data.currChatId
import com.tencent.qcloud.tuikit.tuicallkit.data.loveHeartCount
import com.tencent.qcloud.tuikit.tuicallkit.data.postLoveHeartCount
import com.tencent.qcloud.tuikit.tuicallkit.view.compose.ConfirmDialogItem
import com.tencent.qcloud.tuikit.tuicallkit.view.compose.getIntimacyLevel
import com.tencent.qcloud.tuikit.tuicallkit.view.compose.showConfirm
import com.fentator.quwan.chat.config.AppConfig
import com.fentator.quwan.chat.dao.ImMessageDao
import com.fentator.quwan.chat.dao.PlayerDao
import com.fentator.quwan.chat.data.CloudCustomBean
import com.fentator.quwan.chat.data.FileBeanDB
import com.fentator.quwan.chat.data.ImMessage
import com.fentator.quwan.chat.data.ImageBurnAfterReadingElem
import com.fentator.quwan.chat.data.LocationCustomElem
import com.fentator.quwan.chat.data.MessageQuote
import com.fentator.quwan.chat.data.MessageReply
import com.fentator.quwan.chat.data.VideoBurnAfterReadingElem
import com.fentator.quwan.chat.socket.ObserveImMessages
import com.fentator.quwan.chat.socket.V2TIMHelper
import com.fentator.quwan.chat.socket.getElemTypeText
import com.fentator.quwan.chat.ui.dialog.ConfirmTipsDialogItem
import com.fentator.quwan.chat.ui.dialog.MenuPopup
import com.fentator.quwan.chat.ui.dialog.showTipsDialog
import com.fentator.quwan.chat.ui.sheet.showMediaCheck
import com.fentator.quwan.chat.ui.theme.ColorF5F5F5
import com.fentator.quwan.chat.ui.theme.dpx
import com.fentator.quwan.chat.ui.theme.lightColor999999
import com.fentator.quwan.chat.ui.theme.mainColor
import com.fentator.quwan.chat.ui.theme.spx
import com.fentator.quwan.chat.ui.views.ChatInputField
import com.fentator.quwan.chat.ui.views.TitleBar
import com.fentator.quwan.chat.ui.views.videoCall
import com.fentator.quwan.chat.utils.captureVideo
import com.fentator.quwan.chat.utils.getMediaPickerHelper
import com.fentator.quwan.chat.utils.isFemale
import com.fentator.quwan.chat.utils.navigateUpSafe
import com.fentator.quwan.chat.utils.requestLocationPermission
import com.fentator.quwan.chat.utils.selectPhoto
import com.fentator.quwan.chat.utils.selectVideo
import com.fentator.quwan.chat.utils.takePhoto
import com.fentator.quwan.chat.utils.uploadFile
import com.fentator.quwan.chat.utils.ext.Toast
import com.fentator.quwan.chat.utils.ext.ifNullOrEmpty
import com.fentator.quwan.chat.utils.ext.toLevelExplainScreen
import com.fentator.quwan.chat.viewmodel.ChatViewModel
import com.fentator.quwan.im.chat.R
import java.io.File

/**
 * The chat with the user whose id the activity was opened with ("userId", see toChatScreen): the
 * title bar with calls, gifts and hearts, the messages newest at the bottom, paged back from the
 * database as the list is scrolled up, and the input bar. Messages the IM posts for this peer join
 * the list; the peer's info is polled while the screen is shown.
 */
@Composable
fun ChatScreen(navController: NavHostController) {
    val context = LocalContext.current
    val lifecycleOwner = LocalLifecycleOwner.current
    // Scoping the view model to the activity means ChatSettingsScreen gets this same instance.
    // Clearing the history or saving a note there therefore updates messages and playerInfo here.
    val viewModel: ChatViewModel =
        if (context is ComponentActivity) viewModel(viewModelStoreOwner = context) else viewModel()
    // This is read once per composition lifetime. It is empty when the context is not an Activity
    // or the extra is missing.
    val peerUserId = remember { (context as? Activity)?.intent?.getStringExtra("userId").orEmpty() }
    val listState = rememberLazyListState()
    val scope = rememberCoroutineScope()
    // True while the newest message is in view, so a new one scrolls the list to it.
    val isAdd = remember { mutableStateOf(true) }
    // Starts empty and is shared only with VisibleRangeCollector.
    val firstMessageId = remember { mutableStateOf("") }
    // loveHeartCount is pushed through postLoveHeartCount, both from the female-only fetch below
    // and after sendHeart succeeds.
    val heartCount = loveHeartCount.collectAsState()
    var showEmojiPanel by remember { mutableStateOf(false) }
    // Recomputed on each recomposition: a non-empty note name wins, otherwise the nickname is
    // used.
    val username = viewModel.playerInfo.notesName.ifNullOrEmpty { viewModel.playerInfo.nickName }

    // Keyed on the peer id, so it runs once per chat. The cached player from PlayerDao fills
    // playerInfo before the network requests, so the title can show a name right away. The other
    // calls are all made before polling starts.
    LaunchedEffect(peerUserId) {
        PlayerDao.getPlayerByPlayerId(peerUserId)?.let { viewModel.playerInfo = it }
        viewModel.loadMessages(peerUserId)
        viewModel.getPlayerInfoRequest(peerUserId)
        viewModel.getIntimacyInfo(peerUserId)
        // Only female users fetch heart counts. The beauty-level count goes to loveHeartCount,
        // which feeds heartCount above.
        if (isFemale()) {
            viewModel.getBeautyLevelGifCount { context.postLoveHeartCount(it) }
            viewModel.getTotalGifCount(peerUserId)
        }
        pollPlayerInfo(peerUserId, lifecycleOwner, viewModel)
    }
    // Messages from any other peer are dropped here, before the updater is built.
    ObserveImMessages { if (it.peerUserID == peerUserId) ChatMessageUpdater(viewModel, isAdd)(it) }
    LaunchedEffect(listState) {
        // Emits the first and last visible indices as a pair, with nulls when nothing is laid out.
        // Because the layout is reversed, index 0 is the newest message at the bottom.
        snapshotFlow { listState.layoutInfo.visibleItemsInfo.let { it.firstOrNull()?.index to it.lastOrNull()?.index } }
            .collect(VisibleRangeCollector(viewModel, scope, peerUserId, firstMessageId, isAdd))
    }
    // Keyed on the newest message's id, so it reruns only when a different message becomes index
    // 0. For example, a new incoming message makes it rerun, but it scrolls only while isAdd is
    // true. This way someone reading older messages is not pulled back down.
    LaunchedEffect(viewModel.messages.firstOrNull()?.msgID) {
        if (isAdd.value && viewModel.messages.isNotEmpty()) listState.scrollToItem(0)
    }
    // The chat counts as open (no notice for its messages) while the screen is resumed.
    DisposableEffect(lifecycleOwner) {
        // On resume the chat id is set to this peer, and on pause it is cleared to empty.
        val observer = LifecycleEventObserver { _, event ->
            if (event == Lifecycle.Event.ON_RESUME) currChatId = peerUserId
            if (event == Lifecycle.Event.ON_PAUSE) currChatId = ""
        }
        // The observer is added when the effect enters and is redone if lifecycleOwner changes.
        // The effect's result is built from the owner and this observer.
        lifecycleOwner.lifecycle.addObserver(observer)
        ChatScreenOnDispose(lifecycleOwner, observer)
    }

    // Only the first picked file is used. It is shown for checking, and sendMedia then gets the
    // burn choice and the file bean.
    val mediaPicker = getMediaPickerHelper { _, files ->
        files.firstOrNull()?.let { file ->
            showMediaCheck(file) { isBurnAfterReading, bean -> sendMedia(context, peerUserId, isBurnAfterReading, bean) }
        }
    }

    // imePadding lifts the whole column, input bar included, above the soft keyboard.
    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(ColorF5F5F5)
            .imePadding()
    ) {
        TitleBar(
            title = username,
            barBackground = Color.White,
            onBackClick = { navController.navigateUpSafe() },
            rowEndContent = { ChatTitleBarContent(peerUserId, viewModel, context, heartCount, username, navController) }
        )
        // reverseLayout puts index 0 at the bottom, which matches messages being ordered newest
        // first.
        LazyColumn(
            state = listState,
            reverseLayout = true,
            modifier = Modifier
                .weight(1f)
                .fillMaxWidth()
        ) {
            val items = viewModel.messages
            val itemContent = ChatMessageItemContent(items, viewModel, scope, listState, context, peerUserId, isAdd)
            // Keys are msgIDs, so rows keep their identity when updateMessage inserts a message in
            // the middle or replaces one in place.
            items(
                items.size,
                key = ChatScreenItemsIndexedKey({ _, item -> (item as ImMessage).msgID }, items),
                contentType = ChatScreenItemsIndexedType(items)
            ) { index -> itemContent(this, index) }
        }
        // Select mode swaps the quote bar and input field for the delete bar.
        if (viewModel.selectMode) {
            SelectModeBar(viewModel)
        } else {
            // The quote bar shows under the same condition sendText uses to quote: a message is
            // set and inputMode is not 0.
            viewModel.quoteImMessage?.takeIf { viewModel.inputMode != 0 }?.let { quote ->
                Row(
                    modifier = Modifier.fillMaxWidth().background(Color.White).padding(horizontal = 16.dpx, vertical = 6.dpx),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    Text(
                        "${quote.nickName.orEmpty()}：${quote.getElemTypeText()}",
                        color = lightColor999999,
                        fontSize = 12.spx,
                        maxLines = 1,
                        modifier = Modifier.weight(1f)
                    )
                    Text("✕", color = lightColor999999, modifier = Modifier.clickable {
                        // Both values are cleared together so the next text goes out without a
                        // quote.
                        viewModel.quoteImMessage = null
                        viewModel.inputMode = 0
                    })
                }
            }
            // onMediaSelected value 1 opens the photo picker, and any other value opens the video
            // picker with maxDuration 60. Recorded sound is sent straight to the peer.
            ChatInputField(
                showEmojiPanel = showEmojiPanel,
                model = viewModel,
                chatType = peerUserId,
                onMediaSelected = { if (it == 1) mediaPicker.selectPhoto() else mediaPicker.selectVideo(maxDuration = 60) },
                onVideoCall = { mediaPicker.captureVideo() },
                onVoiceToggle = { showEmojiPanel = it },
                onFileRecorded = { V2TIMHelper.sendSoundMessage(it, peerUserId) },
                onTakePhoto = { mediaPicker.takePhoto() },
                onRecordClick = { navController.navigate("CallRecordScreen") },
                onLocationClick = { sendLocation(context, peerUserId) },
                onSendText = { sendText(viewModel, peerUserId, it) }
            )
        }
    }
    // The menu and voice-record popups are composed after the column, so they are drawn above it.
    MenuPopup()
    VoiceRecordPopup()
}

/** Puts [msg] in place of the listed message with its msgID, or among the others by its time. */
internal fun updateMessage(viewModel: ChatViewModel, isAdd: MutableState<Boolean>, msg: ImMessage) {
    // A message already in the list, matched by msgID, is replaced in place, which keeps its row
    // and key.
    val index = viewModel.messages.indexOfFirst { it.msgID == msg.msgID }
    if (index != -1) {
        viewModel.messages[index] = msg
        return
    }
    // The list is ordered newest first, so a new message goes before the first one that is not
    // newer. For example, with timestamps [30, 20, 10], a message at 25 is inserted at index 1,
    // one at 40 at index 0, and one at 5 gets -1 and is appended at the end.
    val at = viewModel.messages.indexOfFirst { it.timestamp <= msg.timestamp }
    viewModel.messages.add(if (at == -1) viewModel.messages.size else at, msg)
    // What the user sends brings the list to the newest message.
    if (msg.isSelf) isAdd.value = true
}

/** Sends [text] to the peer, quoting (input mode 1) or replying to (2) the chosen message; blank text is not sent. */
internal fun sendText(viewModel: ChatViewModel, peerUserId: String, text: String) {
    // Blank text returns before the quote is cleared, so the quote stays selected.
    if (text.isBlank()) return
    val quote = viewModel.quoteImMessage?.takeIf { viewModel.inputMode != 0 }
    // inputMode 2 builds a MessageReply rooted at the quoted msgID, and any other non-zero mode
    // builds a MessageQuote. The shared fields are then set on whichever one was built.
    val messageReply = quote?.let {
        (if (viewModel.inputMode == 2) MessageReply().apply { messageRootID = it.msgID } else MessageQuote()).apply {
            messageAbstract = it.getElemTypeText()
            messageID = it.msgID
            messageSender = it.nickName.orEmpty()
            messageSequence = it.seq
            messageTime = it.timestamp.toInt()
            messageType = it.elemType
        }
    }
    // The custom bean is attached only when quoting. Plain texts pass null.
    V2TIMHelper.sendTextMessage(text, messageReply?.let { CloudCustomBean(messageReply = it) }, peerUserId)
    viewModel.quoteImMessage = null
    viewModel.inputMode = 0
}

/** Sends a checked picture or video; burnt after reading, it goes up to the backend and out as its link. */
private fun sendMedia(context: Context, peerUserId: String, isBurnAfterReading: Boolean, file: FileBeanDB) {
    // Any fileType other than VIDEO is sent as an image.
    val isVideo = file.fileType == "VIDEO"
    if (!isBurnAfterReading) {
        // Without burn-after-reading, the local file goes to the IM directly, with no upload.
        if (isVideo) V2TIMHelper.sendVideoMessage(file, peerUserId) else V2TIMHelper.sendImageMessage(file.path, peerUserId)
        return
    }
    // With burn-after-reading, the file is uploaded first and only the returned URL is sent, as
    // JSON inside a custom message with a bracketed summary text. If the upload fails, the error
    // message is shown as a toast and nothing is sent.
    context.uploadFile(File(file.path), { url ->
        val elem: Any = if (isVideo) VideoBurnAfterReadingElem(url) else ImageBurnAfterReadingElem(url)
        V2TIMHelper.sendCustomMessage(GsonUtils.toJson(elem), if (isVideo) "[影片]" else "[照片]", peerUserId)
    }) { context.Toast(it.message) }
}

/** Picks a place on the map and sends it as a TUIAddress message. */
private fun sendLocation(context: Context, peerUserId: String) {
    // Nothing happens when permission is denied. The title falls back from featureName to locality
    // to empty, and the address falls back to that title.
    context.requestLocationPermission { granted ->
        if (granted) context.toMapPickerScreen { address ->
            val title = address.featureName ?: address.locality.orEmpty()
            val elem = LocationCustomElem(addressTitle = title, address = address.getAddressLine(0) ?: title, lon = address.longitude, lat = address.latitude)
            V2TIMHelper.sendCustomMessage(GsonUtils.toJson(elem), "[位置]", peerUserId)
        }
    }
}

/** Sends one of the signed-in woman's hearts to the peer, once their intimacy has reached level 5. */
internal fun sendHeart(count: Int, context: Context, username: String, viewModel: ChatViewModel, peerUserId: String) {
    // The checks run in order: a count of zero or less offers the level page, an intimacy level
    // below 5 shows a tip, and only then is the gift confirmed. After a send, the returned count
    // is posted whatever the result, and a toast shows only on success.
    if (count <= 0) {
        showConfirm(ConfirmDialogItem("你的「怦然心動」不夠了，去領取吧！", "贈送一個「怦然心動」對方可獲得10金幣", "去領取") {
            if (it) context.toLevelExplainScreen(AppConfig.userId, true)
        })
        return
    }
    if (getIntimacyLevel() < 5) {
        showTipsDialog(ConfirmTipsDialogItem(tips = "與他的親密等級達成5級後解鎖這個功能", buttonText = context.getString(R.string.ok)))
        return
    }
    showConfirm(ConfirmDialogItem("確定贈送一個「怦然心動」給${username}嗎", "贈送一個「怦然心動」對方可獲得10金幣") {
        if (it) viewModel.sendLoveHeartGif(peerUserId) { result, heartGifCount ->
            context.postLoveHeartCount(heartGifCount)
            if (result) context.Toast(R.string.present_success)
        }
    })
}

/** In select mode: leave it, or delete the selected messages here, in the database and in the IM. */
@Composable
private fun SelectModeBar(viewModel: ChatViewModel) {
    // Recomputed on each recomposition, so the delete label's count follows the checkboxes.
    val selected = viewModel.messages.filter { it.isSelect }
    Row(
        modifier = Modifier.fillMaxWidth().background(Color.White).padding(16.dpx),
        verticalAlignment = Alignment.CenterVertically
    ) {
        Text("取消", fontSize = 16.spx, modifier = Modifier.clickable {
            // replaceAll swaps in unselected copies, which keeps positions and keys.
            viewModel.messages.replaceAll { if (it.isSelect) it.copy(isSelect = false) else it }
            viewModel.selectMode = false
        })
        Spacer(Modifier.weight(1f))
        // The delete button is disabled while nothing is selected.
        Text("刪除(${selected.size})", color = mainColor, fontSize = 16.spx, modifier = Modifier.clickable(enabled = selected.isNotEmpty()) {
            showConfirm(ConfirmDialogItem("", "確定要刪除選取的訊息嗎？刪除後無法復原。", "刪除") {
                if (it) {
                    // The same selected snapshot is removed from the list and from ImMessageDao.
                    // The IM gets only the msgIDs.
                    viewModel.messages.removeAll(selected)
                    ImMessageDao.removeAll(selected)
                    V2TIMHelper.deleteMessages(selected.map { m -> m.msgID })
                    viewModel.selectMode = false
                }
            })
        })
    }
}
