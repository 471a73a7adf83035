/*
 * Keeps app-wide state for the shared bottom, bottom-sheet, capture-media and loading dialogs and
 * their content. Each field is snapshot state, so composables reading it recompose when it
 * changes. The @JvmName annotations give the setter functions their own JVM names.
 */
package com.fentator.quwan.chat.ui.views

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.runtime.snapshots.SnapshotStateList
import com.fentator.quwan.chat.utils.ext.StringResUtils
import com.fentator.quwan.im.chat.R

object DialogManager {
    var isBottomSheetDialog by mutableStateOf(false)

    /**
     * A var holding a snapshot list, so readers see item additions and removals as well as
     * replacement of the whole list.
     */
    var bottomDialogItems: SnapshotStateList<BottomDialogItem> = mutableStateListOf<BottomDialogItem>()

    var isBottomDialog by mutableStateOf(false)

    var isCaptureMediaDialog by mutableStateOf(false)

    var captureMediaItem by mutableStateOf(CaptureMediaItem())

    var isLoading by mutableStateOf(false)

    var loadingText by mutableStateOf(StringResUtils.getString(R.string.requesting))

    @JvmName("bottomDialogTo") fun setBottomDialog(v: Boolean) { isBottomDialog = v }
    @JvmName("bottomSheetDialogTo") fun setBottomSheetDialog(v: Boolean) { isBottomSheetDialog = v }
    @JvmName("captureMediaDialogTo") fun setCaptureMediaDialog(v: Boolean) { isCaptureMediaDialog = v }
    @JvmName("isLoadingOf") fun isLoading() = isLoading
    @JvmName("loadingTo") fun setLoading(v: Boolean) { isLoading = v }
    /**
     * loading and isLoading() are extra accessors over the same isLoading state.
     */
    var loading: Boolean get() = isLoading
        @JvmName("loadingSet") set(v) { isLoading = v }
    @JvmName("loadingTextTo") fun setLoadingText(v: String) { loadingText = v }
    fun dismiss() = hideLoading()

    const val TIMEOUT_DURATION = 20000L
    fun showLoading(text: String = StringResUtils.getString(R.string.requesting)) {
        // An empty text keeps the current loadingText rather than blanking it.
        if (text.isNotEmpty()) {
            loadingText = text
        }
        isLoading = true
    }

    fun hideLoading() {
        // The text is reset here, so a later showLoading with an empty text shows the requesting
        // string; dismiss is this same call.
        loadingText = StringResUtils.getString(R.string.requesting)
        isLoading = false
    }
}
