/*
 * Stores a remembered picker callback in a shared ObjectRef so any holder of that ref can start
 * media selection. Passing true opens the video picker and passing false opens the photo picker,
 * limited to the slots left in imgList. isPaid and imgList are read each time the callback runs,
 * so their changes take effect without rebuilding it.
 */
package com.fentator.quwan.chat.ui.compose

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.runtime.snapshots.SnapshotStateList
import com.fentator.quwan.chat.utils.MediaPickerHelper
import com.fentator.quwan.chat.utils.selectPhoto
import com.fentator.quwan.chat.utils.selectVideo
import kotlin.jvm.internal.Ref

internal class PublishScreenPickerAction(
    private val pickerAction: Ref.ObjectRef<((Boolean) -> Unit)?>,
    private val maxCount: Int,
    private val imgList: SnapshotStateList<String>,
    private val isPaid: MutableState<Boolean>
) {
    /**
     * This must be called during composition because it uses remember, and each recomposition
     * writes the same remembered lambda back into the ref.
     */
    @Composable
    operator fun invoke(imagePickerHelper: MediaPickerHelper) {
        // The picker callback is rebuilt only when the helper or the image limit changes
        pickerAction.element = remember<(Boolean) -> Unit>(imagePickerHelper, maxCount) {
            { isVideo ->
                if (isVideo) {
                    // Paid posts require a minimum video length
                    val minDuration = if (isPaid.value) 15 else 0
                    imagePickerHelper.selectVideo(minDuration = minDuration, maxDuration = 60)
                } else {
                    // For example, maxCount 9 with 9 images gives 0, so no photo picker opens.
                    val remaining = maxCount - imgList.size
                    if (remaining > 0) {
                        imagePickerHelper.selectPhoto(limit = remaining)
                    }
                }
            }
        }
    }
}
