package com.fentator.quwan.chat.ui.views

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.runtime.snapshots.SnapshotStateList
import com.fentator.quwan.chat.utils.ext.StringResUtils
import com.fentator.quwan.im.chat.R

object DialogManager {
    @set:JvmName("setIsBottomSheetDialog")
    var isBottomSheetDialog by mutableStateOf(false)

    /**
     * Snapshot list, so Compose recomposes when items are added or removed.
     */
    var bottomDialogItems: SnapshotStateList<BottomDialogItem> = mutableStateListOf<BottomDialogItem>()

    @set:JvmName("setIsBottomDialog")
    var isBottomDialog by mutableStateOf(false)

    @set:JvmName("setIsCaptureMediaDialog")
    var isCaptureMediaDialog by mutableStateOf(false)

    var captureMediaItem by mutableStateOf(CaptureMediaItem())

    @set:JvmName("setIsLoading")
    var isLoading by mutableStateOf(false)

    @set:JvmName("setLoadingTextValue")
    var loadingText by mutableStateOf(StringResUtils.getString(R.string.requesting))

    // Setter names of the properties above, as their callers write them.
    fun setLoading(loading: Boolean) { isLoading = loading }
    fun setLoadingText(text: String) { loadingText = text }
    fun setBottomSheetDialog(show: Boolean) { isBottomSheetDialog = show }
    fun setBottomDialog(show: Boolean) { isBottomDialog = show }
    fun setCaptureMediaDialog(show: Boolean) { isCaptureMediaDialog = show }

    const val TIMEOUT_DURATION = 20000L
    /**
     * Empty text keeps the current loadingText instead of blanking it.
     */
    fun showLoading(text: String = StringResUtils.getString(R.string.requesting)) {
        if (text.isNotEmpty()) {
            loadingText = text
        }
        isLoading = true
    }

    /**
     * Resetting means a later showLoading("") shows the default text.
     */
    fun hideLoading() {
        loadingText = StringResUtils.getString(R.string.requesting)
        isLoading = false
    }
}
