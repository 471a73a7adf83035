/*
 * Dispose hook for the VideoPlayerMaxListener setup: it unregisters that listener from the
 * ExoPlayer, then releases the player.
 */
package com.fentator.quwan.chat.ui.views

import androidx.compose.runtime.DisposableEffectResult
import androidx.media3.exoplayer.ExoPlayer

class VideoPlayerMaxDisposable(
    private val exoPlayer: ExoPlayer,
    private val listener: VideoPlayerMaxListener
) : DisposableEffectResult {
    override fun dispose() {
        exoPlayer.removeListener(listener)
        exoPlayer.release()
    }
}
