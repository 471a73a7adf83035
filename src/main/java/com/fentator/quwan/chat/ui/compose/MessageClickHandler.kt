/*
 * Handles a tap on a chat message by branching on the type of its element. Text opens a URL,
 * images and videos open preview screens, sound marks the message as played, and location asks for
 * permission before showing a map. Burn-after-reading media opens once and then, for received
 * messages, starts a deletion coroutine in constraintsScope. The tapped message arrives as the
 * argument. The constructor's index and message are used to find its entry in viewModel.messages.
 */
package com.fentator.quwan.chat.ui.compose

import android.content.Context
import com.fentator.quwan.chat.dao.ImMessageDao
import com.fentator.quwan.chat.data.CallingElem
import com.fentator.quwan.chat.data.DynamicElem
import com.fentator.quwan.chat.data.ImMessage
import com.fentator.quwan.chat.data.ImageBurnAfterReadingElem
import com.fentator.quwan.chat.data.ImageElem
import com.fentator.quwan.chat.data.LocationCustomElem
import com.fentator.quwan.chat.data.SoundElem
import com.fentator.quwan.chat.data.TextElem
import com.fentator.quwan.chat.data.VideoBurnAfterReadingElem
import com.fentator.quwan.chat.data.VideoElem
import com.fentator.quwan.chat.data.getElem
import com.fentator.quwan.chat.socket.getElemTypeText
import com.fentator.quwan.chat.utils.requestLocationPermission
import com.fentator.quwan.chat.utils.ext.extractUrls
import com.fentator.quwan.chat.utils.ext.isCanOpenUrl
import com.fentator.quwan.chat.utils.ext.openBrowser
import com.fentator.quwan.chat.utils.ext.toPreviewImageScreen
import com.fentator.quwan.chat.utils.ext.toVideoPlayerScreen
import com.fentator.quwan.chat.viewmodel.ChatViewModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * 消息点击处理
 */
internal class MessageClickHandler(
    private val peerUserId: String,
    private val context: Context,
    private val viewModel: ChatViewModel,
    private val index: Int,
    private val constraintsScope: CoroutineScope,
    private val message: ImMessage
) : Function1<ImMessage, Unit> {
    override fun invoke(it: ImMessage) {
        val messageItemData = it.getElem()
        when (messageItemData) {
            is TextElem -> {
                val firstUrl: String? = it.getElemTypeText().extractUrls().firstOrNull()
                val canOpenUrl = firstUrl.isCanOpenUrl()
                // With no URL, firstUrl is null and the let call skips opening the browser. For
                // peer "15", any first URL opens, even one that isCanOpenUrl rejects.
                if (canOpenUrl||peerUserId=="15") {
                    firstUrl?.let(context::openBrowser)
                }
            }

            is ImageElem -> {
                // Builds a gallery from every image message in the chat. For each one it takes the
                // type-0 image, or else the first image. Messages that are not images, or that
                // have no images, are dropped.
                val images = viewModel.messages.mapNotNull { imMessage ->
                    val elem = imMessage.getElem()
                    if (elem is ImageElem) {
                        val image =
                            elem.imageList.find { it.type == 0 } ?: if (elem.imageList.isNotEmpty()) elem.imageList.firstOrNull() else null
                        image?.url
                    } else {
                        null
                    }
                }
                // The tapped image uses the same type-0-then-first rule. If it has no images, the
                // URL becomes an empty string.
                val url = (messageItemData.imageList.find { it.type == 0 } ?: messageItemData.imageList.firstOrNull())?.url ?: ""
                context.toPreviewImageScreen(url, images)
            }

            is VideoElem -> {
                // A null video or snapshot URL is passed on as an empty string.
                context.toVideoPlayerScreen(
                    videoURL = messageItemData.videoUrl ?: "",
                    coverImage = messageItemData.snapshotUrl ?: ""
                )
            }

            is SoundElem -> {
                try {
                    // The entry at the constructor's index is replaced with a copy marked
                    // destroyed, and that copy is also saved through the DAO.
                    viewModel.messages[index] = it.copy(isDestroyed = true).apply {
                        ImMessageDao.update(this)
                    }
                } catch (_: Exception) {
                }
            }

            is LocationCustomElem -> {
                // The map preview opens only through the permission callback, which receives the
                // callback's own argument.
                context.requestLocationPermission {
                    MapPreviewOpener(context, messageItemData)(it)
                }
            }

            is CallingElem -> {
                messageItemData.callType
            }

            is DynamicElem -> {
                val dataObj = messageItemData
                // If a post has both a video and a cover image, both screens are started, the
                // video first.
                if (dataObj.videoURL.isNotEmpty()) {
                    context.toVideoPlayerScreen(videoURL = dataObj.videoURL, coverImage = "", states = dataObj.recoverTitle)
                }
                if (dataObj.coverImage.isNotEmpty()) {
                    context.toPreviewImageScreen(url = dataObj.coverImage, images = listOf(dataObj.coverImage), states = dataObj.recoverTitle)
                }
            }

            is ImageBurnAfterReadingElem -> {
                // A message already marked destroyed does nothing when tapped.
                if (it.isDestroyed != true) {
                val data=messageItemData
                if (data.imageUrl.isNotEmpty()) {
                    // The list entry is found again by the constructor message's msgID, because it
                    // may hold a newer copy. If nothing matches, the index is -1, getOrNull
                    // returns null, and the image counts as not destroyed.
                    val messagesIndex = viewModel.messages.indexOfFirst { it.msgID == message.msgID }
                    val isDestroyed = viewModel.messages.getOrNull(messagesIndex)?.isDestroyed ?: false
                    if (!isDestroyed) {
                        // Received images open in reading mode. Your own sent images open
                        // normally.
                        context.toPreviewImageScreen(url = data.imageUrl, images = listOf(data.imageUrl), isReadingType = !it.isSelf)
                    }
                    // Deletion of a received image starts whether or not the preview was shown.
                    if (!it.isSelf) {
                        constraintsScope.launch {
                            viewModel.deletePeerImageBurn(it, data)
                        }
                    }
                }
            }}

            is VideoBurnAfterReadingElem -> {
                if (it.isDestroyed != true) {
                    val data = messageItemData
                    if(data.videoUrl.isNotEmpty()) {
                        // Same lookup as for images. When no entry matches, messagesIndex stays -1
                        // and is still passed to deletePeerVideoBurn.
                        val messagesIndex = viewModel.messages.indexOfFirst { it.msgID == message.msgID }
                        val isDestroyed = viewModel.messages.getOrNull(messagesIndex)?.isDestroyed ?: false
                        if (!isDestroyed) {
                            context.toVideoPlayerScreen(videoURL = data.videoUrl, coverImage = "", isReadingType = !it.isSelf)
                        }
                        // Received videos are always handed to deletePeerVideoBurn, even when the
                        // player was skipped because the entry was already destroyed.
                        if (!it.isSelf) {
                            constraintsScope.launch {
                                viewModel.deletePeerVideoBurn(it, messagesIndex, data)
                            }
                        }
                    }
                }
            }
        }
    }
}
