package com.fentator.quwan.chat.ui.views

import android.net.Uri
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.SliderColors
import androidx.compose.material3.SliderDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.viewinterop.AndroidView
import androidx.media3.common.MediaItem
import androidx.media3.common.Player
import androidx.media3.common.VideoSize
import androidx.media3.common.util.UnstableApi
import androidx.media3.datasource.DefaultDataSourceFactory
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.exoplayer.source.DefaultMediaSourceFactory
import androidx.media3.exoplayer.source.ProgressiveMediaSource
import androidx.media3.ui.PlayerView
import coil3.compose.AsyncImage
import com.blankj.utilcode.util.LogUtils
import com.fentator.quwan.chat.ui.theme.blueTextColor
import com.fentator.quwan.chat.ui.theme.getDpx
import com.fentator.quwan.chat.ui.theme.mainTextColor
import com.fentator.quwan.chat.utils.VideoCacheManager
import com.fentator.quwan.chat.utils.downloadToCache
import com.fentator.quwan.im.chat.R
import kotlinx.coroutines.delay

/**
 * Inline preview player. When width is given, a landscape video gets half of it and a portrait
 * video gets a third. onPlayChange receives the new playing flag and the player after a user
 * toggle. It is not called when playback reaches the end.
 */
@OptIn(UnstableApi::class)
@Composable
fun VideoPlayer(
    videoUrl: String = "https://cdn.example/statics/media/2024/11/18/1731918567740_20241118162951A978.mp4",
    coverUrl: String = "https://files.example/file/statics/2024/11/18/1731914029960_20241118151351A964.png",
    modifier: Modifier = Modifier,
    width: Dp? = null,
    repeatMode: Int = Player.REPEAT_MODE_ONE,
    onPlayChange: (Boolean, ExoPlayer) -> Unit = { _, _ -> },
) {
    val context = LocalContext.current

    // 获取自定义的缓存数据源工厂
    val cacheDataSourceFactory = createCachedDataSourceFactory(context)

    // 创建缓存播放器
    val player = remember {
        // Remembered with no key, so the player keeps the videoUrl, repeatMode and data source
        // factory from the first composition. Values passed in later recompositions are ignored.
        ExoPlayer.Builder(context)
            .setMediaSourceFactory(
                DefaultMediaSourceFactory(cacheDataSourceFactory)
            )
            .build()
            .apply {
                // prepare starts loading right away, but playWhenReady is false, so the video
                // stays paused on its first frame until play() is called.
                setMediaItem(MediaItem.fromUri(videoUrl))
                prepare()
                playWhenReady = false
                setRepeatMode(repeatMode)
            }
    }

    // 状态管理
    val videoWidth = remember { mutableIntStateOf(9) }
    // The 9 and 16 defaults give a portrait 9:16 box before the player reports the real size in
    // onVideoSizeChanged.
    val videoHeight = remember { mutableIntStateOf(16) }
    val isPlaying = remember { mutableStateOf(false) }
    // Kept separate from isPlaying so the button can reappear when playback ends without a user
    // action.
    val showPlayButton = remember { mutableStateOf(true) }
    val isBuffering = remember { mutableStateOf(false) } // 缓冲状态

    // 监听播放器事件
    DisposableEffect(player) {
        val listener = object : Player.Listener {
            override fun onVideoSizeChanged(videoSize: VideoSize) {
                // A reported 0x0 size falls through to the 9:16 default in the aspect ratio check
                // below.
                videoWidth.intValue = videoSize.width
                videoHeight.intValue = videoSize.height
            }

            override fun onPlaybackStateChanged(playbackState: Int) {
                // Any state other than buffering clears the overlay, so it hides once the player
                // is ready, idle or ended.
                isBuffering.value = playbackState == Player.STATE_BUFFERING // 更新缓冲状态
                // With the default REPEAT_MODE_ONE the player loops and never reaches STATE_ENDED.
                // This branch only matters when a caller passes another repeat mode.
                if (playbackState == Player.STATE_ENDED) {
                    isPlaying.value = false
                    showPlayButton.value = true
                }
            }
        }
        player.addListener(listener)
        // The listener is removed before release(), and release() ties the player's lifetime to
        // this composition.
        onDispose {
            player.removeListener(listener) // 清理监听器
            player.release()
        }
    }

    // 动态计算宽高比
    val aspectRatio = if (videoWidth.intValue > 0 && videoHeight.intValue > 0) {
        // For example, 1920x1080 gives about 1.78 (landscape), and 1080x1920 gives 0.5625.
        videoWidth.intValue.toFloat() / videoHeight.intValue
    } else {
        9f / 16f // 默认宽高比
    }

    // UI 展示
    Box(
        modifier = modifier
            .width(
                width?.let {
                    // For example, with width 300.dp a landscape video is 150.dp wide. A portrait
                    // video, or the 9x16 default, is 100.dp wide and, at 9:16, about 178.dp tall.
                    // The same rule is repeated for the player view and the cover so all three
                    // layers match.
                    if (videoWidth.intValue > videoHeight.intValue) {
                        it / 2
                    } else {
                        it / 3
                    }
                } ?: Dp.Unspecified
            )
            .aspectRatio(aspectRatio)
            .clip(RoundedCornerShape(getDpx(8)))
            .background(mainTextColor, shape = RoundedCornerShape(getDpx(8)))
    ) {
        // The factory runs once and there is no update block, so the PlayerView keeps the
        // remembered player for its whole life.
        AndroidView(
            factory = { ctx ->
                PlayerView(ctx).apply {
                    this.player = player
                    useController = false // 关闭默认控制条
                }
            },
            modifier = Modifier
                .width(
                    width?.let {
                        if (videoWidth.intValue > videoHeight.intValue) {
                            it / 2
                        } else {
                            it / 3
                        }
                    } ?: Dp.Unspecified
                )
                .aspectRatio(aspectRatio) // 动态宽高比
        )

        // 封面图显示
        if (!isPlaying.value) {
            // The cover is drawn over the player view while not playing, including after a pause
            // or the end. It hides the paused first frame.
            AsyncImage(
                model = coverUrl,
                contentDescription = "视频封面",
                modifier = Modifier
                    .width(
                        width?.let {
                            if (videoWidth.intValue > videoHeight.intValue) {
                                it / 2
                            } else {
                                it / 3
                            }
                        } ?: Dp.Unspecified
                    )
                    .aspectRatio(aspectRatio) // 保持一致的宽高比
                    .background(Color.Black),
                contentScale = ContentScale.Crop // 保证图片填充
            )
        }

        // 双击切换播放状态
        Box(
            modifier = Modifier
                .fillMaxSize()
                .pointerInput(Unit) {
                    // pointerInput is keyed on Unit, so this lambda keeps the onPlayChange and
                    // player from the first composition. The state holders it flips are
                    // remembered, so they stay the same objects.
                    detectTapGestures(
                        onDoubleTap = {
                            isPlaying.value = !isPlaying.value
                            if (isPlaying.value) {
                                player.play()
                            } else {
                                player.pause()
                            }
                            showPlayButton.value = !isPlaying.value // 根据播放状态显示或隐藏按钮
                            onPlayChange(isPlaying.value, player)
                        }
                    )
                }
        )

        if (showPlayButton.value) { // 根据 showPlayButton 显示按钮
            Box(
                modifier = Modifier.fillMaxSize(),
                contentAlignment = Alignment.Center
            ) {
                Image(
                    painter = painterResource(id = R.mipmap.ic_play_video),
                    contentDescription = "播放按钮",
                    modifier = Modifier
                        .size(getDpx(44))
                        .clickable {
                            // The button only starts playback and never pauses. onPlayChange is
                            // called on every click either way.
                            if (!isPlaying.value) {
                                isPlaying.value = true
                                player.play()
                                showPlayButton.value = false // 点击播放后隐藏按钮
                            }
                            onPlayChange(isPlaying.value, player)
                        }
                )
            }
        }

        // 缓冲时显示加载指示器
        if (isBuffering.value) {
            // Drawn last, so the dimmed overlay sits above the cover, tap area and play button
            // while buffering.
            Box(
                modifier = Modifier
                    .fillMaxSize()
                    .background(Color.Black.copy(alpha = 0.5f)), // 半透明背景
                contentAlignment = Alignment.Center
            ) {
                CircularProgressIndicator(color = Color.White)
            }
        }
    }
}

/**
 * Full-screen player. With autoPlay it starts muted, shows no play button and hides the slider. A
 * positive autoPlayDuration restarts playback from 0 once the position passes that many
 * milliseconds.
 */
@OptIn(UnstableApi::class)
@Composable
fun VideoPlayerMax(
    videoUrl: String = "https://cdn.example/statics/media/2024/11/18/1731918567740_20241118162951A978.mp4",
    coverUrl: String = "https://files.example/file/statics/2024/11/18/1731914029960_20241118151351A964.png",
    autoPlay: Boolean = false,
    autoPlayDuration: Long = 0L,
    repeatMode: Int = Player.REPEAT_MODE_ONE,
    modifier: Modifier = Modifier,
    onPlayChange: (Boolean, ExoPlayer) -> Unit = { _, _ -> },
) {
    val context = LocalContext.current
    val isLoading = remember { mutableStateOf(false) }
    // Keyed on videoUrl, so a new URL resets the path to null and the spinner branch shows until
    // the new path is known.
    val cachedVideoPath = remember(videoUrl) { mutableStateOf<String?>(null) } // 缓存文件路径

    // 下载视频
    LaunchedEffect(videoUrl) {
        // Restarted whenever videoUrl changes and cancelled when the composable leaves
        // composition.
        val cacheManager = VideoCacheManager.getInstance(context)

        // 检查是否已经缓存文件
        val cachedFilePath = cacheManager.getCachedFilePath(videoUrl)
        // A cache hit sets the path at once and skips the download.
        if (cachedFilePath != null) {
            // 如果缓存存在，直接设置路径
            cachedVideoPath.value = cachedFilePath
        } else {
            // 如果缓存不存在，下载文件
            isLoading.value = true
            // On success a null file leaves cachedVideoPath null, so the spinner branch below
            // stays on screen.
            context.downloadToCache(
                videoUrl,
                false,
                onProgress = { progress ->
                    LogUtils.d("sync -> Download Progress: $progress%")
                },
                onDownloadSuccess = { file ->
                    isLoading.value = false
                    cachedVideoPath.value = file?.absolutePath // 设置缓存文件路径
                }
            )
        }
    }

    // 初始化播放器
    if (cachedVideoPath.value != null || videoUrl.startsWith("content://")) { // 缓存文件路径存在或为 content:// 地址时才初始化播放器
        // Keyed on videoUrl, so a new URL builds a new player. The effects keyed on player then
        // restart and release the old one.
        val player = remember(videoUrl) {
            ExoPlayer.Builder(context)
                .build()
                .apply {
                    val remoteUrl = videoUrl
                    // The ProgressiveMediaSource is built only to read back its MediaItem. The
                    // player receives a plain Uri item and loads it through its own default media
                    // source factory.
                    var mediaItem = if (remoteUrl.startsWith("content://")) {
                        // 跨app获取的Uri地址
                        val dataSourceFactory = DefaultDataSourceFactory(context, "user-agent")
                        val mediaSourceFactory = ProgressiveMediaSource.Factory(dataSourceFactory)
                        val mediaSource = mediaSourceFactory.createMediaSource(MediaItem.fromUri(Uri.parse(videoUrl)))
                        mediaSource.mediaItem
                    } else {
                        // 缓存文件
                        MediaItem.fromUri(cachedVideoPath.value!!) // 使用缓存的本地路径播放
                    }
                    setMediaItem(mediaItem)
                    prepare()
                    // autoPlay starts playback as soon as the player is ready, with volume 0. The
                    // play button restores it to 1.
                    playWhenReady = autoPlay
                    setRepeatMode(repeatMode)
                    volume = if (autoPlay) 0f else 1f
                }
        }

        // 状态管理
        val isPlaying = remember { mutableStateOf(false) }
        // With autoPlay the button is hidden from the start because playback is already running.
        val showPlayButton = remember { mutableStateOf(!autoPlay) }
        val sliderValue = remember { mutableFloatStateOf(0f) } // 滑动条的值
        val isDragging = remember { mutableStateOf(false) } // 是否正在拖动

        // 更新滑动条进度
        LaunchedEffect(player) {
            // Polls every 100 ms for as long as this player is in composition. Compose cancels the
            // loop when the player key changes or the composable leaves.
            while (true) {
                // duration is not positive until the player knows it, which avoids a division by a
                // non-positive value. For example, position 3000 of 12000 ms gives 0.25.
                if (!isDragging.value && player.duration > 0) {
                    sliderValue.floatValue = player.currentPosition.toFloat() / player.duration.toFloat() // 根据播放进度更新滑动条
                }

                // For example, with autoPlayDuration 5000, once the position reaches 5000 ms it
                // seeks to 0 and plays again. Because it is checked every 100 ms, it may overshoot
                // by up to about that much.
                if (autoPlayDuration > 0 && player.currentPosition >= autoPlayDuration) {
                    player.seekTo(0)
                    player.play() // 开始循环播放
                }

                delay(100) // 每隔 100ms 更新一次
            }
        }

        // 监听播放器事件
        DisposableEffect(player) {
            val listener = object : Player.Listener {
                override fun onPlaybackStateChanged(playbackState: Int) {
                    // Reuses the download flag, so the same overlay covers both downloading and
                    // buffering.
                    isLoading.value = playbackState == Player.STATE_BUFFERING
                    if (playbackState == Player.STATE_ENDED) {
                        isPlaying.value = false
                        showPlayButton.value = true
                    }
                }
            }
            player.addListener(listener)
            onDispose {
                player.removeListener(listener)
                // Releasing here is why the player must not be touched after the composable leaves
                // or the URL changes.
                player.release()
            }
        }

        // UI 展示
        Box(
            modifier = modifier
                .fillMaxSize()
                .background(Color.Black),
            contentAlignment = Alignment.TopStart
        ) {
            // update reassigns the player on each recomposition, so the view always shows the
            // current remembered instance.
            AndroidView(
                factory = { ctx ->
                    PlayerView(ctx).apply {
                        this.player = player
                        useController = false // 关闭默认控制条
                    }
                },
                update = { it.player = player },
                modifier = Modifier.fillMaxSize()
            )

            if (showPlayButton.value) {
                Box(
                    modifier = Modifier.fillMaxSize(),
                    contentAlignment = Alignment.Center
                ) {
                    Image(
                        painter = painterResource(id = R.mipmap.ic_play_video),
                        contentDescription = "播放按钮",
                        modifier = Modifier
                            .size(66.dp)
                            .clickable() {
                                // Restores sound that autoPlay muted.
                                player.volume = 1f
                                isPlaying.value = true
                                showPlayButton.value = false // 点击播放后隐藏按钮
                                player.play()
                                onPlayChange(isPlaying.value, player)
                            }
                    )
                }
            }

            // The seek bar is shown only for manual playback.
            if (!autoPlay) {
                Column(
                    modifier = Modifier
                        .padding(bottom = getDpx(20))
                        .fillMaxWidth()
                        .clip(RoundedCornerShape(4.dp))
                        .align(Alignment.BottomCenter)
                        .padding(horizontal = 16.dp, vertical = 8.dp), // 添加一些内边距
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start
                ) {
                    // While dragging, isDragging stops the polling loop from overwriting the
                    // thumb. The seek happens only when the drag finishes, for example 0.5 of a
                    // 60000 ms video seeks to 30000 ms.
                    Slider(
                        value = sliderValue.floatValue,
                        onValueChange = {
                            sliderValue.floatValue = it
                            isDragging.value = true
                        },
                        modifier = Modifier.fillMaxWidth(),
                        onValueChangeFinished = {
                            player.seekTo((sliderValue.floatValue * player.duration).toLong()) // 拖动结束后跳转到指定时间
                            isDragging.value = false
                        },
                        colors = SliderDefaults.colors(
                            thumbColor = blueTextColor, // 自定义滑块颜色
                            activeTrackColor = blueTextColor, // 自定义活动轨道颜色
                            inactiveTrackColor = Color.Gray // 非活动轨道颜色
                        ),
                        thumbModifier = Modifier.size(getDpx(16)),
                        trackModifier = Modifier.height(getDpx(4))
                    )
                }
            }


            // Covers the player while the download flag or buffering is active.
            if (isLoading.value) {
                Box(
                    modifier = Modifier
                        .fillMaxSize()
                        .background(Color.Black.copy(alpha = 0.5f)),
                    contentAlignment = Alignment.Center
                ) {
                    CircularProgressIndicator(color = Color.White)
                }
            }
        }
    } else {
        // 如果视频未缓存或下载中，显示加载指示器
        Box(
            modifier = modifier
                .fillMaxSize(),
            contentAlignment = Alignment.Center
        ) {
            CircularProgressIndicator(color = Color.White)
        }
    }
}

/**
 * Wraps the Material3 slider so callers can size the thumb and track through thumbModifier and
 * trackModifier. The same interactionSource is passed to the slider and the thumb so the thumb
 * reacts to presses and drags.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun Slider(
    value: Float,
    onValueChange: (Float) -> Unit,
    modifier: Modifier = Modifier,
    enabled: Boolean = true,
    range: ClosedFloatingPointRange<Float> = 0f..1f,
    steps: Int = 0,
    onValueChangeFinished: (() -> Unit)? = null,
    colors: SliderColors = SliderDefaults.colors(),
    interactionSource: MutableInteractionSource = remember { MutableInteractionSource() },
    thumbModifier: Modifier = Modifier,
    trackModifier: Modifier = Modifier,

    ) {
    // Fully qualified because this function's own name, Slider, would otherwise resolve to itself.
    androidx.compose.material3.Slider(
        value = value,
        onValueChange = onValueChange,
        modifier = modifier,
        enabled = enabled,
        valueRange = range,
        steps = steps,
        onValueChangeFinished = onValueChangeFinished,
        colors = colors,
        interactionSource = interactionSource,
        thumb = {
            SliderDefaults.Thumb(
                interactionSource = interactionSource,
                modifier = thumbModifier,
                colors = colors,
                enabled = enabled
            )
        },
        track = { sliderState ->
            SliderDefaults.Track(
                sliderState = sliderState,
                modifier = trackModifier,
                enabled = enabled,
                colors = colors,
            )
        }
    )
}
