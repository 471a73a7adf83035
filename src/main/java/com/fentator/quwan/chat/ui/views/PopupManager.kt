/*
 * Holds the shared Compose state for the voice-record popup: visibility, elapsed record time,
 * current amplitude and tip text. Each public property reads and writes its own snapshot state
 * holder. Composables that read these properties recompose when the recording code assigns new
 * values.
 */
package com.fentator.quwan.chat.ui.views

import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableLongStateOf
import androidx.compose.runtime.mutableStateOf

object PopupManager {
    private val showVoiceRecordPopupState = mutableStateOf(false)
    private val recordTimeState = mutableLongStateOf(0L)
    private val recordAmplitudeState = mutableIntStateOf(0)
    /**
     * Starts as the slide-up-to-cancel hint. Code that changes it through recordTip must reset it
     * to this hint itself.
     */
    private val recordTipState = mutableStateOf("手指上滑，取消發送")

    var showVoiceRecordPopup: Boolean
        get() = showVoiceRecordPopupState.value
        set(value) { showVoiceRecordPopupState.value = value }

    var recordTime: Long
        get() = recordTimeState.longValue
        set(value) { recordTimeState.longValue = value }

    var recordAmplitude: Int
        get() = recordAmplitudeState.intValue
        set(value) { recordAmplitudeState.intValue = value }

    var recordTip: String
        get() = recordTipState.value
        set(value) { recordTipState.value = value }

    /**
     * JvmName is required because the property setters already compile to setShowVoiceRecordPopup,
     * setRecordTime and setRecordAmplitude. Without it, these functions would clash on the JVM.
     */
    @JvmName("showVoiceRecordPopupTo") fun setShowVoiceRecordPopup(v: Boolean) { showVoiceRecordPopup = v }
    @JvmName("recordTimeTo") fun setRecordTime(v: Long) { recordTime = v }
    @JvmName("recordAmplitudeTo") fun setRecordAmplitude(v: Int) { recordAmplitude = v }
}
