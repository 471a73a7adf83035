/*
 * Builds the list of content-type choices for publishing and opens it in the publish sheet. Each
 * choice starts the image or video picker and first sets the shared isPaid state, which the submit
 * button reads later. Female users who are not players get the talent dialog and no choices. Other
 * female users also get paid photo and paid video choices. Those two open a picker only after the
 * view model's paySquareCheck reports true and the confirm dialog then passes true.
 */
package com.fentator.quwan.chat.ui.compose

import android.content.Context
import androidx.compose.runtime.MutableState
import com.tencent.qcloud.tuikit.tuicallkit.view.compose.ConfirmDialogItem
import com.tencent.qcloud.tuikit.tuicallkit.view.compose.showConfirm
import com.fentator.quwan.chat.config.AppConfig
import com.fentator.quwan.chat.ui.sheet.showPublish
import com.fentator.quwan.chat.ui.views.BottomDialogItem
import com.fentator.quwan.chat.ui.views.showTalentDialog
import com.fentator.quwan.chat.utils.MediaPickerHelper
import com.fentator.quwan.chat.utils.isFemale
import com.fentator.quwan.chat.utils.isPlayer
import com.fentator.quwan.chat.utils.selectPhoto
import com.fentator.quwan.chat.utils.selectVideo
import com.fentator.quwan.chat.viewmodel.DynamicPageViewModel
import kotlinx.coroutines.delay

/**
 * Content-type selection for PublishPage: builds the bottom-dialog items
 * and starts the matching media picker.
 */

/** Open the publish content-type bottom dialog (photo / video, and paid photo / video for female users). */
suspend fun publishContentAction(
    context: Context,
    viewModel: DynamicPageViewModel,
    sendEachWeek: Int,
    remain: Int,
    imagePickerHelper: MediaPickerHelper,
    isPaid: MutableState<Boolean>,
    videoPickerHelper: MediaPickerHelper
) {
    // Only this case returns early, so no view-model call is made and no sheet is shown.
    if (isFemale() && !isPlayer()) {
        context.showTalentDialog()
        return
    }

    // The subtitles below use the caller's sendEachWeek and remain. For example, 3 and 1 give
    // "每週只能發佈3則動態，剩餘1則", and female users get an empty subtitle.
    viewModel.getUserSquareSList()
    delay(200)
    val list = mutableListOf<BottomDialogItem>()
    list.add(
        BottomDialogItem(
            "相片",
            if (isFemale()) ""
            else "（每週只能發佈${sendEachWeek}則動態，剩餘${remain}則）"
        ) {
            // Free choices reset isPaid, so a paid choice made earlier does not carry over into
            // the submit rules.
            isPaid.value = false
            imagePickerHelper.selectPhoto()
        }
    )
    list.add(
        BottomDialogItem(
            "影片",
            if (isFemale()) ""
            else "（每週只能發佈${sendEachWeek}則動態，剩餘${remain}則）"
        ) {
            isPaid.value = false
            videoPickerHelper.selectVideo(maxDuration = 60)
        }
    )

    if (isFemale()) {
        //只有女生显示这两个收费
        fun paySquareCheck(onConfirm: (Boolean) -> Unit) {
            // onConfirm runs only when the check reports true, and it receives the confirm
            // dialog's result. When the check reports false, nothing opens.
            viewModel.paySquareCheck { isFirst ->
                if (isFirst) {
                    showConfirm(
                        ConfirmDialogItem(
                            "付費動態",
                            "私密動態發佈提示：\n1.魅力等級達到5級每週可以發佈2則私密動態\n2.私密動態內容必須為本人且具有吸引力內容：性感、才藝、舞蹈、特色等\n3.露臉的內容更容易通過審核，不露臉內容建議展示本人標識，如：手寫暱稱小紙條\n4.不得發佈宣傳、推廣、招募等形式的內容\n5.不得發佈性交易、暴力、賭博、毒品等違法內容\n6.私密動態如多次違規或者收到用戶差評過多、舉報將被限制使用功能"
                        ) { it -> onConfirm(it) }
                    )
                }
            }
        }
        val beStopSendPaySquare =
            AppConfig.paySquareConfig?.beStopSendPaySquare == "1"//禁止发送收费动态
        // A missing or non-numeric remain counts as 0, which makes this false.
        val canPublishPhoto =
            (AppConfig.paySquareConfig?.remain?.toIntOrNull() ?: 0) > 0//0-不可发送
        // If both levels are missing, this compares 0 >= 0 and is true. A beauty level of 4
        // against a minimum of 5 gives false.
        val isAllowPay =
            (AppConfig.paySquareConfig?.beautyLevel?.toIntOrNull()
                ?: 0) >= (AppConfig.paySquareConfig?.minBeautyLevel?.toIntOrNull()
                ?: 0)//魅力等级达到最低要求
        // The three flags only shape the shared subtitle. Both paid choices are still added.
        val commonSubText =
            getPublishSubText(canPublishPhoto, isAllowPay, beStopSendPaySquare)
        list.add(
            BottomDialogItem(
                "收費相片",
                commonSubText
            ) {
                paySquareCheck { isFirst ->
                    if (isFirst) {
                        //付费动态
                        isPaid.value = true
                        // Paid photos are capped at 6 here. The submit button also requires at
                        // least 3.
                        imagePickerHelper.selectPhoto(limit = 6)
                    }
                }
            }
        )
        list.add(
            BottomDialogItem(
                "收費影片",
                commonSubText
            ) {
                paySquareCheck { isFirst ->
                    if (isFirst) {
                        //付费动态
                        isPaid.value = true
                        // Paid video allows 15 to 60 seconds, while free video only sets a
                        // 60-second maximum.
                        videoPickerHelper.selectVideo(minDuration = 15, maxDuration = 60)
                    }
                }
            }
        )
    }
    // The sheet shows the choices in the order they were added: free ones first, then paid ones.
    showPublish(list)
}
