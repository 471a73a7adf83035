/*
 * Runs one press-and-hold voice recording: the first down shows the hint and popup and starts the
 * recorder, upward movement past the threshold arms cancelling, and the finally block stops the
 * recorder and hides the popup.
 */
package com.fentator.quwan.chat.ui.views

import androidx.compose.foundation.gestures.awaitFirstDown
import androidx.compose.foundation.gestures.drag
import androidx.compose.runtime.MutableState
import androidx.compose.ui.input.pointer.AwaitPointerEventScope

import com.fentator.quwan.chat.utils.MediaRecorderHelper

import kotlinx.coroutines.CoroutineScope

/**
 * 處理語音按壓手勢的輔助函數
 */
internal suspend fun AwaitPointerEventScope.handleVoicePress(
    isCancelled: MutableState<Boolean>,
    coroutineScope: CoroutineScope,
    voiceText: MutableState<String>,
    isRecording: MutableState<Boolean>,
    mediaRecorderHelper: MutableState<MediaRecorderHelper>,
    cancelThresholdPx: Float
) {
    // Reset for each press so a cancel from the previous gesture does not carry over.
    isCancelled.value = false
    var startY = 0f
    var moved = false
    
    // 等待第一個 down 事件來獲取起始位置
    val down = awaitFirstDown(requireUnconsumed = false)
    // Baseline for the cancel distance; requireUnconsumed = false lets an already-consumed down
    // still start recording.
    startY = down.position.y
    
    // 開始錄音
    voiceText.value = "鬆開 發送"
    isRecording.value = true
    PopupManager.setShowVoiceRecordPopup(true)
    mediaRecorderHelper.value.startRecording(coroutineScope)
    
    // 使用 drag 跟蹤移動，但限制在當前事件範圍內
    // 當 down 事件結束時，drag 會自動結束
    val pointerId = down.id
    startY = down.position.y
    
    // 使用 drag 跟蹤移動，這會在當前事件的 pointer 結束時自動結束
    try {
        drag(pointerId) { change ->
            val currentY = change.position.y
            // Positive when the finger moves up: from y=800 to y=650 gives 150, which with a
            // threshold of 100 marks cancel; moving back clears it.
            val deltaY = startY - currentY
            moved = true
            // 檢查是否超過取消閾值
            if (deltaY > cancelThresholdPx) {
                isCancelled.value = true
                voiceText.value = "鬆開 取消發送"
            } else {
                isCancelled.value = false
                voiceText.value = "鬆開 發送"
            }
        }
    } finally {
        // 停止錄音
        if (isRecording.value) {
            // The finally block runs even if the gesture coroutine is cancelled; only the cancel
            // path passes true to stopRecording.
            if (isCancelled.value) {
                mediaRecorderHelper.value.stopRecording(true)
                voiceText.value = "按住 說話"
            } else {
                mediaRecorderHelper.value.stopRecording()
                voiceText.value = "按住 說話"
            }
            isRecording.value = false
            PopupManager.setShowVoiceRecordPopup(false)
        }
    }
}
