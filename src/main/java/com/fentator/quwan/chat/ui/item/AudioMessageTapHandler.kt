/*
 * Handles taps and long presses on an audio message bubble. Both gestures do nothing while the
 * view model is in select mode. Otherwise a long press reports a position and the message, and a
 * tap reports the message and then toggles playback of the sound's url on the shared player
 * helper.
 */
package com.fentator.quwan.chat.ui.item

import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.runtime.MutableState
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.pointer.PointerInputEventHandler
import androidx.compose.ui.input.pointer.PointerInputScope

import com.fentator.quwan.chat.data.ImMessage
import com.fentator.quwan.chat.data.SoundElem
import com.fentator.quwan.chat.utils.AudioPlayerHelper
import com.fentator.quwan.chat.viewmodel.ChatViewModel

/**
 * The tap path requires elem to be a SoundElem; any other value, including null, makes the cast
 * throw.
 */
internal class AudioMessageTapHandler(
    private val viewModel: ChatViewModel,
    private val onItemLongClick: (Offset, ImMessage) -> Unit,
    private val message: ImMessage,
    private val itemPosition: MutableState<Offset>,
    private val onItemClick: (ImMessage) -> Unit,
    private val elem: Any?,
    private val audioPlayerHelper: MutableState<AudioPlayerHelper>
) : PointerInputEventHandler {
    override suspend fun PointerInputScope.invoke() {
        detectTapGestures(
            onLongPress = { offset ->
                if (!viewModel.selectMode) {
                    // Report the press position relative to the item's stored position
                    onItemLongClick(itemPosition.value + offset, message)
                }
            },
            onTap = {
                if (!viewModel.selectMode) {
                    onItemClick(message)
                    // The helper is read from its state at tap time, so a replaced helper is used
                    // by the next tap; playback toggles only after the click callback has run.
                    audioPlayerHelper.value.togglePlayPause((elem as SoundElem).url)
                }
            }
        )
    }
}
