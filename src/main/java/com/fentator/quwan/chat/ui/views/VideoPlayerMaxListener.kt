package com.fentator.quwan.chat.ui.views

import androidx.compose.runtime.MutableState
import androidx.media3.common.Player

class VideoPlayerMaxListener(
    private val isLoading: MutableState<Boolean>,
    private val isPlaying: MutableState<Boolean>,
    private val showPlayButton: MutableState<Boolean>
) : Player.Listener {

    /**
     * This listener never sets isLoading to true and ignores size changes, so the caller has to
     * raise the loading flag itself.
     */
    override fun onPlaybackStateChanged(playbackState: Int) {
        when (playbackState) {
            Player.STATE_READY -> {
                // Video is ready to play, hide the loading indicator
                isLoading.value = false
            }
            Player.STATE_ENDED -> {
                // Video has finished playing, show the play button
                isPlaying.value = false
                showPlayButton.value = true
            }
        }
    }
}
