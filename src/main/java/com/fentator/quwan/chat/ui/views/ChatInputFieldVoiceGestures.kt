/*
 * Installs the press-and-hold voice recording gesture on a pointer input scope, passing the
 * caller's shared state holders, coroutine scope and cancel threshold unchanged to
 * handleVoicePress for each gesture.
 */
package com.fentator.quwan.chat.ui.views

import androidx.compose.foundation.gestures.awaitEachGesture
import androidx.compose.runtime.MutableState
import androidx.compose.ui.input.pointer.PointerInputScope

import com.fentator.quwan.chat.utils.MediaRecorderHelper

import kotlinx.coroutines.CoroutineScope

/**
 * 處理語音輸入手勢的輔助函數
 */
internal suspend fun PointerInputScope.handleVoiceGestures(
    isCancelled: MutableState<Boolean>,
    coroutineScope: CoroutineScope,
    voiceText: MutableState<String>,
    isRecording: MutableState<Boolean>,
    mediaRecorderHelper: MutableState<MediaRecorderHelper>,
    cancelThresholdPx: Float
) {
    // awaitEachGesture restarts the block after every gesture and waits for all pointers to lift
    // before the next press is handled.
    awaitEachGesture {
        handleVoicePress(
            isCancelled = isCancelled,
            coroutineScope = coroutineScope,
            voiceText = voiceText,
            isRecording = isRecording,
            mediaRecorderHelper = mediaRecorderHelper,
            cancelThresholdPx = cancelThresholdPx
        )
    }
}
