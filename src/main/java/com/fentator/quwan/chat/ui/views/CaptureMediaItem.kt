/*
 * Labels, image resources and tap actions for the capture dialog's two buttons; both actions do
 * nothing by default.
 */
package com.fentator.quwan.chat.ui.views

import com.fentator.quwan.im.chat.R

data class CaptureMediaItem(
    var leftText: String = "拍照",
    var rightText: String = "錄像",
    var leftRes: Int = R.mipmap.ic_popup_button_photograph,
    var rightRes: Int = R.mipmap.ic_popup_button_video,
    var onLeft: () -> Unit = {},
    var onRight: () -> Unit = {}
)
