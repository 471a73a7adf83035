/*
 * Mirrors ExoPlayer events into Compose state holders: the video dimensions, a buffering flag, and
 * the playing and play-button flags once playback ends.
 */
package com.fentator.quwan.chat.ui.views

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.media3.common.Player
import androidx.media3.common.VideoSize

class VideoPlayerListener(
    private val videoWidth: MutableIntState,
    private val videoHeight: MutableIntState,
    private val isLoading: MutableState<Boolean>,
    private val isPlaying: MutableState<Boolean>,
    private val showPlayButton: MutableState<Boolean>
) : Player.Listener {
    /**
     * Copies the pixel dimensions as reported, so a 1280x720 stream stores 1280 and 720, and
     * anything reading these states recomposes on change.
     */
    override fun onVideoSizeChanged(videoSize: VideoSize) {
        videoWidth.intValue = videoSize.width
        videoHeight.intValue = videoSize.height
    }

    override fun onPlaybackStateChanged(playbackState: Int) {
        // Loading is true only while buffering, so idle, ready and ended states all clear it.
        isLoading.value = playbackState == Player.STATE_BUFFERING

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
