/*
 * Renders one chat message as a row of checkbox, avatar, resend mark and a column holding the
 * bubble and its quote. The sender decides the row's side and the bubble's colour. ChatMessageItem
 * lays out the row and passes the element to MessageBubble, which chooses how to draw it by its
 * class and routes gestures through a tap handler. Voice messages also get a player, with a
 * playing flag kept per message id. BurnAfterReading draws the two burn-after-reading kinds.
 */
package com.fentator.quwan.chat.ui.item

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Checkbox
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.blur
import androidx.compose.ui.draw.clip
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.layout.positionInRoot
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import coil3.compose.AsyncImage
import com.fentator.quwan.chat.data.CallingElem
import com.fentator.quwan.chat.data.DynamicElem
import com.fentator.quwan.chat.data.FaceElem
import com.fentator.quwan.chat.data.GiftElem
import com.fentator.quwan.chat.data.ImMessage
import com.fentator.quwan.chat.data.ImageBurnAfterReadingElem
import com.fentator.quwan.chat.data.ImageElem
import com.fentator.quwan.chat.data.LocationCustomElem
import com.fentator.quwan.chat.data.MessageQuote
import com.fentator.quwan.chat.data.SoundElem
import com.fentator.quwan.chat.data.TextElem
import com.fentator.quwan.chat.data.V2TIM_ELEM_TYPE_GONE
import com.fentator.quwan.chat.data.VideoBurnAfterReadingElem
import com.fentator.quwan.chat.data.VideoElem
import com.fentator.quwan.chat.data.getElem
import com.fentator.quwan.chat.ui.theme.ColorF5F5F5
import com.fentator.quwan.chat.ui.theme.dpx
import com.fentator.quwan.chat.ui.theme.lightColor999999
import com.fentator.quwan.chat.ui.theme.mainColor
import com.fentator.quwan.chat.ui.theme.mainTextColor
import com.fentator.quwan.chat.ui.theme.redMsgColor
import com.fentator.quwan.chat.ui.theme.spx
import com.fentator.quwan.chat.ui.views.EmojiText
import com.fentator.quwan.chat.ui.views.SoundWaveAnimation
import com.fentator.quwan.chat.utils.AudioPlayerHelper
import com.fentator.quwan.chat.utils.PlayState
import com.fentator.quwan.chat.utils.ext.toSpecDateString
import com.fentator.quwan.chat.utils.face.FaceManager
import com.fentator.quwan.chat.utils.face.loadEmojiPainter
import com.fentator.quwan.chat.viewmodel.ChatViewModel
import com.fentator.quwan.im.chat.R
import com.tencent.imsdk.v2.V2TIMMessage

/**
 * One message of the chat: its time when it is over five minutes after [olderMsg], the avatar, the
 * element drawn by its type, the quoted message and the resend mark of a failed send. A tap goes to
 * [onReplyClick] and a long press to [onAddClick] with where it was pressed; in select mode a tap
 * toggles the message's selection through [onLongMenuClick]. [onViewRawClick] resends,
 * [onRefreshClick] jumps to the quoted message and [onOpenClick] opens the sender's profile.
 */
@Composable
fun ChatMessageItem(
    vm: ChatViewModel,
    msg: ImMessage,
    olderMsg: ImMessage?,
    highlight: Boolean,
    onLongMenuClick: (ImMessage) -> Unit,
    onViewRawClick: (ImMessage) -> Unit,
    onRefreshClick: (MessageQuote) -> Unit,
    onOpenClick: (ImMessage) -> Unit,
    onReplyClick: (ImMessage) -> Unit,
    onAddClick: (Offset, ImMessage) -> Unit,
) {
    // A message of this type returns before emitting anything, so it takes no space and draws no
    // time stamp or avatar.
    if (msg.elemType == V2TIM_ELEM_TYPE_GONE) return
    val elem = msg.getElem()
    // The row is tappable only in select mode. The tap passes a copy with isSelect flipped and
    // leaves msg unchanged, so the check only moves once the caller stores that copy.
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .background(if (highlight) mainColor.copy(alpha = 0.15f) else Color.Transparent)
            .clickable(enabled = vm.selectMode) { onLongMenuClick(msg.copy(isSelect = !msg.isSelect)) }
            .padding(horizontal = 12.dpx, vertical = 6.dpx)
    ) {
        // The gap is compared against 5 * 60 = 300 timestamp units. An older message at 1000 and
        // this one at 1301 differ by 301, so the stamp shows; at 1300 it is left out. With no
        // older message the stamp is shown.
        if (olderMsg == null || msg.timestamp - olderMsg.timestamp > 5 * 60) {
            Text(
                msg.timestamp.toSpecDateString("yyyy-MM-dd HH:mm"),
                color = lightColor999999,
                fontSize = 11.spx,
                modifier = Modifier.align(Alignment.CenterHorizontally).padding(bottom = 6.dpx)
            )
        }
        // A sent message's children are packed against the right edge, ending with the user's
        // avatar. A received one starts at the left with the sender's avatar.
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = if (msg.isSelf) Arrangement.End else Arrangement.Start,
            verticalAlignment = Alignment.Top
        ) {
            // The checkbox also passes a copy, but with isSelect set to the box's new value rather
            // than flipped.
            if (vm.selectMode) Checkbox(checked = msg.isSelect, onCheckedChange = { onLongMenuClick(msg.copy(isSelect = it)) })
            if (!msg.isSelf) Avatar(msg, onOpenClick)
            // Only the user's own messages in the failed status get this mark. It sits just left
            // of the bubble, and a tap hands msg to onViewRawClick.
            if (msg.isSelf && msg.status == V2TIMMessage.V2TIM_MSG_STATUS_SEND_FAIL) {
                Icon(
                    painterResource(R.mipmap.ic_exclamation_mark_symbol),
                    contentDescription = "重發",
                    tint = Color.Unspecified,
                    modifier = Modifier.align(Alignment.CenterVertically).padding(end = 6.dpx).size(20.dpx)
                        .clickable { onViewRawClick(msg) }
                )
            }
            Column(horizontalAlignment = if (msg.isSelf) Alignment.End else Alignment.Start) {
                MessageBubble(vm, msg, elem, onReplyClick, onAddClick)
                // A message with no reply data draws no quote. Sender and abstract are joined and
                // cut to two lines. The background and first padding come before clickable, so a
                // tap anywhere in the grey box, padding included, sends the quote to
                // onRefreshClick.
                msg.cloudCustomBean?.messageReply?.let { quote ->
                    Text(
                        "${quote.messageSender}：${quote.messageAbstract}",
                        color = lightColor999999,
                        fontSize = 12.spx,
                        maxLines = 2,
                        modifier = Modifier
                            .padding(top = 4.dpx)
                            .widthIn(max = 220.dpx)
                            .background(ColorF5F5F5, RoundedCornerShape(4.dpx))
                            .clickable { onRefreshClick(quote) }
                            .padding(horizontal = 8.dpx, vertical = 4.dpx)
                    )
                }
            }
            if (msg.isSelf) Avatar(msg, onOpenClick)
        }
    }
}

@Composable
private fun Avatar(msg: ImMessage, onOpenClick: (ImMessage) -> Unit) {
    // The same default head is used while loading and on failure, so a missing or broken faceUrl
    // still shows a round avatar. The 8 of horizontal padding wraps the 40 size, so each avatar
    // takes 56 across.
    AsyncImage(
        model = msg.faceUrl,
        contentDescription = null,
        placeholder = painterResource(R.mipmap.ic_user_head),
        error = painterResource(R.mipmap.ic_user_head),
        contentScale = ContentScale.Crop,
        modifier = Modifier
            .padding(horizontal = 8.dpx)
            .size(40.dpx)
            .clip(CircleShape)
            .clickable { onOpenClick(msg) }
    )
}

/** The element of [msg] in its bubble, taking the taps and long presses of the message. */
@Composable
private fun MessageBubble(
    vm: ChatViewModel,
    msg: ImMessage,
    elem: Any?,
    onItemClick: (ImMessage) -> Unit,
    onItemLongClick: (Offset, ImMessage) -> Unit,
) {
    val context = LocalContext.current
    // This state has no key, so it survives when another message reuses this slot.
    // onGloballyPositioned rewrites it after each layout, and the tap handlers receive the state
    // holder itself, not a copied offset.
    val itemPosition: MutableState<Offset> = remember { mutableStateOf(Offset.Zero) }
    // Keyed by msgID, so a different message in this slot starts as not playing and gets a player
    // of its own.
    val playing = remember(msg.msgID) { mutableStateOf(false) }
    // The player's first callback clears playing; the second sets it to true only while the state
    // is PLAYING. SoundWaveAnimation below reads this flag.
    val audioPlayerHelper = remember(msg.msgID) {
        mutableStateOf(AudioPlayerHelper(context, { _, _ -> playing.value = false }) { _, state, _, _ ->
            playing.value = state == PlayState.PLAYING
        })
    }
    // Only voice elements get the audio handler, which also receives the element and the player.
    // Every other kind gets the plain handler with the same tap and long press callbacks.
    val gestures = if (elem is SoundElem) {
        AudioMessageTapHandler(vm, onItemLongClick, msg, itemPosition, onItemClick, elem, audioPlayerHelper)
    } else {
        MessageTapHandler(vm, onItemLongClick, msg, itemPosition, onItemClick)
    }
    // The user's own coloured bubble gets white text, and a received message's white bubble gets
    // the main text colour.
    val textStyle = TextStyle(color = if (msg.isSelf) Color.White else mainTextColor, fontSize = 15.spx)
    // onGloballyPositioned comes before the padding, so the stored offset is the bubble's outer
    // top left in root coordinates. The 240 width cap includes the padding.
    Box(
        modifier = Modifier
            .widthIn(max = 240.dpx)
            .onGloballyPositioned { itemPosition.value = it.positionInRoot() }
            .pointerInput(msg, vm.selectMode, gestures)
            .background(if (msg.isSelf) mainColor else Color.White, RoundedCornerShape(10.dpx))
            .padding(horizontal = 10.dpx, vertical = 8.dpx)
    ) {
        when (elem) {
            is TextElem -> EmojiText(elem.text, style = textStyle, maxLines = Int.MAX_VALUE, modifier = Modifier)

            is FaceElem -> {
                // The face data bytes are decoded as UTF-8 and used as the key into the emoji map.
                // Null data, or a key with no entry, draws the unsupported text instead.
                val emoji = FaceManager.getEmojiMap()[elem.data?.decodeToString()]
                if (emoji != null) {
                    Image(loadEmojiPainter(emoji), contentDescription = emoji.faceKey, modifier = Modifier.size(48.dpx))
                } else {
                    Text(stringResource(R.string.no_support_msg), style = textStyle)
                }
            }

            is ImageElem -> AsyncImage(
                model = elem.imageList.find { it.type == 0 }?.url ?: elem.imageList.firstOrNull()?.url ?: elem.path,
                contentDescription = null,
                error = painterResource(R.mipmap.icon_error_holder),
                contentScale = ContentScale.Crop,
                modifier = Modifier.size(140.dpx).clip(RoundedCornerShape(6.dpx))
            )

            is VideoElem -> Box(contentAlignment = Alignment.Center) {
                // An empty snapshot URL is turned into null, so the local snapshot path is used
                // instead. The play icon is centred over the thumbnail.
                AsyncImage(
                    model = elem.snapshotUrl?.ifEmpty { null } ?: elem.snapshotPath,
                    contentDescription = null,
                    error = painterResource(R.mipmap.icon_error_holder),
                    contentScale = ContentScale.Crop,
                    modifier = Modifier.size(140.dpx).clip(RoundedCornerShape(6.dpx))
                )
                Icon(painterResource(R.mipmap.ic_play_video), null, tint = Color.Unspecified, modifier = Modifier.size(36.dpx))
            }

            is SoundElem -> Row(verticalAlignment = Alignment.CenterVertically) {
                SoundWaveAnimation(playing.value, modifier = Modifier.size(20.dpx))
                Spacer(Modifier.size(6.dpx))
                // The duration is printed with two apostrophes after it, so a duration of 5 shows
                // as 5''.
                Text("${elem.duration}''", style = textStyle)
                // A received voice message keeps its dot until it is played (isDestroyed).
                if (!msg.isSelf && msg.isDestroyed != true) {
                    Box(Modifier.padding(start = 6.dpx).size(6.dpx).background(redMsgColor, CircleShape))
                }
            }

            is LocationCustomElem -> Column(Modifier.widthIn(max = 220.dpx)) {
                Text(elem.addressTitle, style = textStyle)
                Text(elem.address, style = textStyle.copy(fontSize = 12.spx), maxLines = 2)
            }

            is GiftElem -> Row(verticalAlignment = Alignment.CenterVertically) {
                AsyncImage(model = elem.giftIcon, contentDescription = elem.giftTitle, modifier = Modifier.size(48.dpx))
                Spacer(Modifier.size(6.dpx))
                Text(elem.giftTitle, style = textStyle)
            }

            is DynamicElem -> Column(Modifier.widthIn(max = 220.dpx)) {
                Text(elem.recoverTitle, style = textStyle.copy(fontSize = 12.spx))
                // An empty cover string skips the image, leaving the title and up to three lines
                // of content.
                if (elem.coverImage.isNotEmpty()) {
                    AsyncImage(model = elem.coverImage, contentDescription = null, contentScale = ContentScale.Crop, modifier = Modifier.size(100.dpx))
                }
                Text(elem.dynamicContent, style = textStyle, maxLines = 3)
            }

            is ImageBurnAfterReadingElem, is VideoBurnAfterReadingElem -> BurnAfterReading(msg, elem, textStyle)

            is CallingElem -> Text(elem.text, style = textStyle)

            else -> Text(stringResource(R.string.no_support_msg), style = textStyle)
        }
    }
}

/** A burn-after-reading image or video: blurred until opened, and gone once read. */
@Composable
private fun BurnAfterReading(msg: ImMessage, elem: Any, textStyle: TextStyle) {
    // A destroyed message shows only a text label and returns, so nothing of the image or video is
    // loaded.
    if (msg.isDestroyed == true) {
        Text("已焚毀", style = textStyle)
        return
    }
    Box(contentAlignment = Alignment.Center) {
        // Only the image kind supplies an imageUrl here; for a video element the safe cast gives
        // null, so the model is null. The 20 blur keeps the picture unreadable beneath the label.
        AsyncImage(
            model = (elem as? ImageBurnAfterReadingElem)?.imageUrl,
            contentDescription = null,
            error = painterResource(R.mipmap.icon_error_holder),
            contentScale = ContentScale.Crop,
            modifier = Modifier.size(120.dpx).clip(RoundedCornerShape(6.dpx)).blur(20.dpx)
        )
        Text("閱後即焚", style = textStyle)
    }
}
