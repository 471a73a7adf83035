package com.fentator.quwan.chat.ui.compose

import android.content.Context
import androidx.compose.runtime.MutableState
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner
import com.fentator.quwan.chat.ui.sheet.showPublish
import com.fentator.quwan.chat.ui.views.BottomDialogItem
import com.fentator.quwan.chat.ui.views.showTalentDialog
import com.fentator.quwan.chat.utils.MediaPickerHelper
import com.fentator.quwan.chat.utils.isFemale
import com.fentator.quwan.chat.utils.isPlayer
import com.fentator.quwan.chat.utils.selectPhoto
import com.fentator.quwan.chat.utils.selectVideo
import com.fentator.quwan.chat.viewmodel.DynamicPageViewModel
import com.fentator.quwan.chat.viewmodel.UserDetailViewModel

/**
 * The add tile of my own posts on my profile: photo or video, and for women the paid ones, offered by
 * [publishContentAction] (photos through [imagePicker]); the pickers open the publish screen.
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
        // Her items, the paid ones too, as publishContentAction offers them: it reads the server's
        // paid-post limits (2391) for the publish screen and checks each paid post (23888) before its
        // picker. The weekly counts it takes show to men only.
        return publishContentAction(context, ViewModelProvider(context as ViewModelStoreOwner)[DynamicPageViewModel::class.java], 0, 0, imagePicker, isPaid, videoPickerHelper)
    }
    showPublish(list)
}
