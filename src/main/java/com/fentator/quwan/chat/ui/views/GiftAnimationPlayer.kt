/*
 * Plays queued gift animations one at a time while the screen's lifecycle is resumed. The
 * composable reads the head of the shared animationQueue, may show a text-and-image banner for it,
 * and runs either an SVGA player or a fixed 3-second timer. When that ends, the head is removed
 * and a counter is bumped, which recomposes the view so the next head is read. Pausing drops the
 * player from composition, and resuming restarts the current head from the beginning.
 */
package com.fentator.quwan.chat.ui.views

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.key
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.TextStyle
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.compose.LocalLifecycleOwner
import coil3.compose.AsyncImage
import com.fentator.quwan.chat.ui.theme.dpx
import com.fentator.quwan.chat.ui.theme.getGifBgBrush
import com.fentator.quwan.chat.ui.theme.getGifBorderBrush
import com.fentator.quwan.chat.ui.theme.spx
import com.fentator.quwan.chat.utils.animationQueue
import com.fentator.quwan.chat.utils.ext.ifNullOrEmpty
import com.fentator.quwan.chat.utils.isFemale
import kotlinx.coroutines.delay

/**
 * isSvga picks the finish signal: true waits for the player's onFinished callback, while false
 * treats every item as lasting 3000 ms.
 */
@Composable
fun GiftAnimationPlayer(isSvga: Boolean = true) {

    Box(modifier = Modifier.fillMaxSize()) {

        // Starts false, so nothing plays until the observer below reports ON_RESUME; adding an
        // observer to an already resumed lifecycle delivers that event at once.
        val resumed = remember { mutableStateOf(false) }
        // Items played here. Keyed by it, each item gets a new player: a next item with the same
        // file would otherwise keep the finished view, which starts playback only in its update.
        val played = remember { mutableIntStateOf(0) }
        val owner = LocalLifecycleOwner.current

        // Keyed by owner, so a new lifecycle owner gets its own observer and the old one is
        // removed on dispose.
        DisposableEffect(owner) {
            val observer = LifecycleEventObserver { _, event ->
                when (event) {
                    Lifecycle.Event.ON_RESUME -> resumed.value = true
                    Lifecycle.Event.ON_PAUSE -> resumed.value = false
                    else -> {}
                }
            }
            owner.lifecycle.addObserver(observer)
            onDispose { owner.lifecycle.removeObserver(observer) }
        }

        // While paused, this whole branch leaves composition and drops the player or timer; the
        // head item is not removed, so it plays again in full on resume.
        if (resumed.value) {
            val item = animationQueue.firstOrNull()
            item?.apply {
                // The banner is shown when isFemale() is true and gifNo differs from "11", or when
                // isFemale() is false and gifNo equals "11"; the animation below runs in either
                // case.
                if ((isFemale() && gifNo != "11") || (!isFemale() && gifNo == "11")) {
                    //展示Banner
                    Box(modifier = Modifier.padding(top = 80.dpx).align(Alignment.TopCenter)) {
                        // A null or empty str falls back to the default notice text.
                        Text(
                            text = str.ifNullOrEmpty { "收到禮物了哦，請注意查收" },
                            modifier = Modifier
                                .fillMaxWidth(0.85f)
                                .background(
                                    brush = getGifBgBrush(),
                                    shape = RoundedCornerShape(16.dpx)
                                )
                                .border(
                                    1.dpx, getGifBorderBrush(), RoundedCornerShape(
                                        16.dpx
                                    )
                                )
                                .padding(horizontal = 16.dpx, vertical = 8.dpx)
                                .align(Alignment.Center),
                            style = TextStyle(color = Color.White, fontSize = 12.spx)
                        )

                        // The same holder image is used while showPic loads and when it fails.
                        AsyncImage(
                            model = showPic,
                            contentDescription = null,
                            modifier = Modifier
                                .padding(end = 25.dpx)
                                .size(50.dpx)
                                .align(Alignment.CenterEnd),
                            placeholder = painterResource(id = com.fentator.quwan.im.chat.R.mipmap.icon_error_holder),
                            error = painterResource(id = com.fentator.quwan.im.chat.R.mipmap.icon_error_holder)
                        )
                    }
                }

                // Removing the head before the increment means the recomposition it causes already
                // sees the next head; for example, queue [a, b] becomes [b], and the player is
                // rebuilt with b's soundPath.
                if (isSvga) key(played.intValue) {
                    SvgAnimationPlayer(
                        soundPath,
                        Modifier
                            .fillMaxSize()
                            .align(Alignment.Center),
                        onFinished = {
                            if (animationQueue.isNotEmpty()) {
                                // The size check keeps removeAt(0) from throwing on an empty
                                // queue.
                                animationQueue.removeAt(0)
                            }
                            played.intValue++
                        })

                } else {
                    // Keyed by item and the counter, so the timer restarts both when the head
                    // changes and when an equal item follows.
                    LaunchedEffect(item, played.intValue) {
                        delay(3000)
                        if (animationQueue.isNotEmpty()) {
                            animationQueue.removeAt(0)
                        }
                        // Reading played in this scope means the increment recomposes it; once the
                        // queue is empty, firstOrNull() gives null and nothing is drawn.
                        played.intValue++
                    }
                }

            }
        }
    }
}
