/*
 * Holds beauty slider levels and popup visibility in one process-wide object. Levels are
 * MutableStateFlows exposed read-only for collectors, while visibility is Compose state, so
 * composables that read showBeautyPopup recompose when show or hide flips it.
 */
package com.tencent.qcloud.tuikit.tuicallkit.view.compose

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

/**
 * Global Singleton Manager for Beauty Settings
 * Lifecycle matches the process, safe from view destruction
 */
object BeautyPopupManager {
    /**
     * Each level starts at 0f. The update methods store any float without clamping, and setting an
     * equal value notifies no collector.
     */
    private val _smoothingValue = MutableStateFlow(0f)
    val smoothingValue: StateFlow<Float> = _smoothingValue

    private val _whiteningValue = MutableStateFlow(0f)
    val whiteningValue: StateFlow<Float> = _whiteningValue

    private val _rosyValue = MutableStateFlow(0f)
    val rosyValue: StateFlow<Float> = _rosyValue

    private val showBeautyPopupState: MutableState<Boolean> = mutableStateOf(false)

    var showBeautyPopup: Boolean
        get() = showBeautyPopupState.value
        set(value) {
            showBeautyPopupState.value = value
        }

    fun updateSmoothingValue(value: Float) {
        _smoothingValue.value = value
    }

    fun updateWhiteningValue(value: Float) {
        _whiteningValue.value = value
    }

    fun updateRosyValue(value: Float) {
        _rosyValue.value = value
    }

    fun show() {
        showBeautyPopup = true
    }

    fun hide() {
        showBeautyPopup = false
    }
}
