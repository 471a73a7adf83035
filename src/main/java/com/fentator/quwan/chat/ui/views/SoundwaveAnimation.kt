/*
 * Cycles through a list of drawable frames to show a looping sound-wave image while isPlaying is
 * true. A LaunchedEffect keyed on isPlaying advances a shared frame index, and the Image reads
 * that index to pick its painter.
 */
package com.fentator.quwan.chat.ui.views

import androidx.compose.foundation.Image
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import com.fentator.quwan.im.chat.R
import kotlinx.coroutines.delay

/**
 * 帧动画播放器组件
 */
@Composable
fun SoundWaveAnimation(
    isPlaying: Boolean = false,
    // 也可以传入自定义的帧资源列表
    resources: List<Int> = listOf(
        R.mipmap.icon_soundwave1,
        R.mipmap.icon_soundwave2,
        R.mipmap.icon_soundwave3,
        R.mipmap.icon_soundwave4,
        R.mipmap.icon_soundwave5,
        R.mipmap.icon_soundwave6,
    ),
    modifier: Modifier = Modifier
) {
    // The frame list is remembered from the first composition, and the drawn frame is always read
    // from this state.
    val resourcesState = remember { mutableStateOf(resources) }
    var currentFrame = remember { mutableIntStateOf(0) }

    // 启动协程循环播放帧
    LaunchedEffect(isPlaying) {
        // When playback stops, the effect ends at once and the image stays on whichever frame it
        // last showed.
        if (!isPlaying) return@LaunchedEffect

        // The loop ends when the effect is cancelled, either because isPlaying changes or the
        // composable leaves. Every 150 ms the index wraps: with six frames, 5 becomes (5 + 1) % 6
        // = 0.
        while (true) {
            // 延迟
            delay(150)

            // 更新帧索引，循环播放
            currentFrame.intValue = (currentFrame.intValue + 1) % resourcesState.value.size

            if (!isPlaying) break
        }
    }

    // 显示当前帧
    Image(
        painter = painterResource(id = resourcesState.value[currentFrame.intValue]),
        contentDescription = "SoundWave Animation",
        modifier = modifier
    )
}
