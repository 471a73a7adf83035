/*
 * A Compose voice-message pill in which tapping the icon toggles playback of url through a single
 * remembered AudioPlayerHelper. The helper's callbacks write the playing flag and the
 * remaining-seconds count, and the icon, wave animation and label all read these two states. A
 * lifecycle observer pauses the helper whenever the host pauses. Taps elsewhere on the row only
 * invoke onClick.
 */
package com.fentator.quwan.chat.ui.button

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.compose.LocalLifecycleOwner
import com.fentator.quwan.chat.ui.theme.getDpx
import com.fentator.quwan.chat.ui.theme.getSpx
import com.fentator.quwan.chat.ui.views.SoundWaveAnimation
import com.fentator.quwan.chat.utils.AudioPlayerHelper
import com.fentator.quwan.chat.utils.PlayState
import com.fentator.quwan.im.chat.R
import kotlin.math.roundToInt

/**
 * 语音播放按钮
 * 点击图标播放/暂停音频，页面暂停时停止播放
 */
@Composable
fun PlayVoiceButton(
    url: String = "",
    duration: String = "",
    modifier: Modifier = Modifier,
    onClick:(() -> Unit)? = null
) {
    val context = LocalContext.current
    val isPlaying = remember {
        mutableStateOf(false)
    }
    val durationSeconds = remember {
        // Parsed once, because remember has no key: an empty or non-numeric duration shows 0, and
        // later changes to the duration argument are not picked up.
        mutableIntStateOf(duration.toIntOrNull() ?: 0)
    }
    val playerState = remember {
        // Created once with the first context, so every toggle and pause goes to the same player
        // instance; its callbacks update the state objects above, which triggers recomposition.
        mutableStateOf(AudioPlayerHelper(
            context,
            onError = { _, _ ->
                isPlaying.value = false
            },
            onPlayStateChanged = {_, status, total, position ->
                isPlaying.value = (status == PlayState.PLAYING)
                if (total != 0.0) {
                    // Shows the time left, rounded, e.g. total 12.0 and position 4.6 give 7.4,
                    // shown as 7; a total of 0.0 is skipped so the parsed duration stays on
                    // screen.
                    durationSeconds.intValue = (total - position).roundToInt()
                }
            }
        ))
    }

    val lifecycleOwner = LocalLifecycleOwner.current
    // Keyed on the owner so a new owner gets a fresh observer, while onDispose detaches the old
    // one.
    DisposableEffect(lifecycleOwner) {
        val observer = LifecycleEventObserver { _, event ->
            when (event) {
                Lifecycle.Event.ON_PAUSE -> {
                    // Only ON_PAUSE is acted on; all other lifecycle events fall through to the
                    // empty branch.
                    playerState.value.pause()
                }
                else -> {
                }
            }
        }

        lifecycleOwner.lifecycle.addObserver(observer)

        onDispose {
            lifecycleOwner.lifecycle.removeObserver(observer)
        }
    }

    Row(
        modifier = modifier
            .background(
                color = Color.Black.copy(alpha = 0.35f),
                shape = RoundedCornerShape(
                    topStart = getDpx(100),
                    topEnd = getDpx(0),
                    bottomStart = getDpx(100),
                    bottomEnd = getDpx(0)
                )
            )
            .padding(getDpx(3))
            .clickable(onClick = {
                onClick?.invoke()
            }),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // The icon carries its own clickable, so taps on it toggle playback.
        Icon(
            painter = if (isPlaying.value) painterResource(id = R.mipmap.icon_user_details_button_playback)
                            else painterResource(id = R.mipmap.icon_user_details_button_stopplaying),
            contentDescription = "",
            tint = Color.Unspecified,
            modifier = Modifier
                .size(getDpx(26))
                .clickable(onClick = {
                    playerState.value.togglePlayPause(url)
                },),
        )

        SoundWaveAnimation(
            isPlaying.value,
            modifier = Modifier
                .padding(start = getDpx(5))
                .height(getDpx(12)))

        // Whole seconds followed by a closing quotation mark.
        Text("${durationSeconds.intValue}”",
            modifier = Modifier.padding(start = getDpx(4), end = getDpx(12)),
            color = Color.White,
            fontSize = getSpx(12),
        )

    }
}
