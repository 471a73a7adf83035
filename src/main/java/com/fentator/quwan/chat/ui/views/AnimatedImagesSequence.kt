/*
 * Plays a frame animation from a list of drawable resource ids, crossfading from one frame to the
 * next. A coroutine effect keyed on the play flag and image count advances an index state every
 * interval, and Crossfade draws the image at that index. When not playing, it rests on the last
 * frame.
 */
package com.fentator.quwan.chat.ui.views

import androidx.compose.animation.Crossfade
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import com.fentator.quwan.chat.ui.theme.getDpx
import kotlinx.coroutines.delay

@Composable
fun AnimatedImagesSequence(
    images: List<Int> = emptyList(),
    isPlaying: Boolean = false,
    intervalMs: Long = 300,
    modifier:Modifier = Modifier.width(24.getDpx()).wrapContentHeight()
) {
    // Rebuilt when the count changes, so a shorter list can't keep an out-of-range index; starts
    // on the last frame, or 0 when empty.
    var currentIndex by remember(images.size) { mutableIntStateOf(if (images.isNotEmpty()) images.size - 1 else 0) }

    // Keyed on isPlaying and the image count.
    LaunchedEffect(isPlaying, images.size) {
        if (!isPlaying || images.isEmpty()) {
            // When stopped, show the last frame
            if (images.isNotEmpty()) {
                currentIndex = images.size - 1
            }
            // Returning ends the effect, so no loop runs while paused or empty.
            return@LaunchedEffect
        }

        // Runs until the effect is cancelled, which happens when isPlaying or the image count
        // changes or this composable leaves composition.
        while (true) {
            delay(intervalMs)
            // Wraps past the last frame: with 4 images, index 3 becomes 0; size is nonzero because
            // the empty case returned above.
            currentIndex = (currentIndex + 1) % images.size
        }
    }

    // Crossfade 过渡动画
    Crossfade(targetState = currentIndex, label = "") { index ->
        images.getOrNull(index)?.let { res ->
            Image(
                painter = painterResource(res),
                contentDescription = null,
                modifier = modifier,
                contentScale = ContentScale.FillWidth
            )
        }
    }
}
