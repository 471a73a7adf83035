package com.fentator.quwan.chat.ui.compose

import android.content.Context
import androidx.compose.runtime.MutableState
import com.fentator.quwan.chat.ui.sheet.showPublish
import com.fentator.quwan.chat.ui.views.BottomDialogItem
import com.fentator.quwan.chat.ui.views.showTalentDialog
import com.fentator.quwan.chat.utils.MediaPickerHelper
import com.fentator.quwan.chat.utils.isFemale
import com.fentator.quwan.chat.utils.isPlayer
import com.fentator.quwan.chat.utils.selectPhoto
import com.fentator.quwan.chat.utils.selectVideo
import com.fentator.quwan.chat.viewmodel.UserDetailViewModel

/**
 * The add tile of my own posts on my profile: photo or video, and for women the paid ones (photos
 * through [imagePicker], up to 6); the pickers open the publish screen.
 */
suspend fun UploadSquareResource(
    context: Context,
    viewModel: UserDetailViewModel,
    imagePicker: MediaPickerHelper,
    isPaid: MutableState<Boolean>,
    videoPickerHelper: MediaPickerHelper,
    imagePickerHelper: MediaPickerHelper
) {
    if (isFemale() && !isPlayer()) {
        context.showTalentDialog()
        return
    }
    val list = mutableListOf(
        BottomDialogItem("相片") { isPaid.value = false; imagePickerHelper.selectPhoto() },
        BottomDialogItem("影片") { isPaid.value = false; videoPickerHelper.selectVideo(maxDuration = 60) }
    )
    if (isFemale(viewModel.playerInfo)) {
        list += BottomDialogItem("收費相片") { isPaid.value = true; imagePicker.selectPhoto(limit = 6) }
        list += BottomDialogItem("收費影片") { isPaid.value = true; videoPickerHelper.selectVideo(minDuration = 15, maxDuration = 60) }
    }
    showPublish(list)
}
