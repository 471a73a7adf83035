/*
 * Renders the publish submit button and checks the form before it sends anything. The button is
 * enabled only when media is present, the content is not empty, and a paid post has a price
 * entered. On click, a paid post must pass price and photo-count checks, which stop with a toast
 * on failure. The post is then sent through PublishViewModel, and on completion the page closes.
 */
package com.fentator.quwan.chat.ui.compose

import android.content.Context
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import com.fentator.quwan.chat.ui.theme.getDpx
import com.fentator.quwan.chat.ui.views.DialogManager
import com.fentator.quwan.chat.ui.views.MediumButton
import com.fentator.quwan.chat.utils.ext.Toast
import com.fentator.quwan.chat.utils.ext.finish
import com.fentator.quwan.chat.utils.isFemale
import com.fentator.quwan.chat.viewmodel.PublishViewModel
import com.fentator.quwan.im.chat.R
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Submit button for PublishPage: validates the form/diamond range and publishes via
 * PublishViewModel.
 */
private class PublishSubmitButton(
    private val viewModel: PublishViewModel,
    private val imgList: SnapshotStateList<String>,
    private val context: Context,
    private val videoMaxDiamond: Int,
    private val photoMaxDiamond: Int,
    private val coroutineScope: CoroutineScope,
    private val isVideo: MutableState<Boolean>,
    private val isPaid: MutableState<Boolean>,
    private val diamondCount: MutableState<String>
) {

    /**
     * Each recomposition recomputes enabled from publishBean, imgList, isVideo, isPaid and
     * diamondCount. A video post needs fileUrl, and a photo post needs at least one image.
     */
    @Composable
    operator fun invoke() {
        // Compute enabled status
        val enabled = (if (isVideo.value) {
            viewModel.publishBean.fileUrl.isNotEmpty()
        } else {
            imgList.isNotEmpty()
        }) && viewModel.publishBean.content.isNotEmpty() && (!isPaid.value || diamondCount.value.isNotEmpty())

        // Paid posts, and all posts by non-female users, get the "提交審核" label.
        val btnName =
            if (!isPaid.value && isFemale()) stringResource(R.string.publish) else "提交審核"
        MediumButton(btnName, enabled) {
            if (isPaid.value) {
                // The price is written to publishBean before it is checked, so a rejected price
                // remains there.
                viewModel.updatePublishBean(
                    viewModel.publishBean.copy(price = diamondCount.value)
                )
                // Text that is not numeric becomes 0 and is rejected the same way as a price of 0.
                val price = diamondCount.value.toIntOrNull() ?: 0
                if (price <= 0) {
                    Toast(context, "價格不可設置為0")
                    return@MediumButton
                }
                // The limit depends on the media type. With videoMaxDiamond at 500, a video priced
                // at 600 is rejected.
                if (price > if (isVideo.value) {
                        videoMaxDiamond
                    } else photoMaxDiamond
                ) {
                    Toast(context, "超過限制價格，請修改")
                    return@MediumButton
                }

                if (!isVideo.value) {
                    // Paid photo posts need 3 to 6 images, with the upper bound set by the picker.
                    if (imgList.size < 3) {
                        Toast(context, "至少選擇3張相片")
                        return@MediumButton
                    }
                }
            }
            //移除loading图片
            DialogManager.showLoading("發佈中0%")
            // The apply call removes the uploading placeholder entries from the shared imgList in
            // place before that list is passed on.
            viewModel.publishRealSquareRequest(
                isPaid.value,
                isVideo.value,
                imgList.apply { removeIf { it == R.mipmap.ic_release_uploading.toString() } },
            ) {
                // This runs when the request's callback fires. It closes the screen, and for
                // non-female users it then emits page index 3.
                coroutineScope.launch {
                    finish(context)
                    if (!isFemale()) {
                        // Non-female users switch the dynamic page to index 3
                        _dynamicPageIndex.emit(3)
                    }
                }
            }
        }
        // Fixed 12-unit gap after the button.
        Spacer(Modifier.width(getDpx(12)))
    }
}
