/*
 * Describes one popup for ConfirmTipsDialog: an optional image, tips text, an extra composable, a
 * close icon and a callback that receives true for confirm and false for close.
 */
package com.fentator.quwan.chat.ui.dialog

import androidx.compose.runtime.Composable
import com.fentator.quwan.chat.utils.ext.StringResUtils
import com.fentator.quwan.im.chat.R

data class ConfirmTipsDialogItem(
    var imgRes: Int? = null,
    var tips: String = "是否跟達人進行視訊通話",
    var buttonText: String = StringResUtils.getString(R.string.confirm),
    val contentView: (@Composable () -> Unit)? = null,
    var closeRes: Int? = R.mipmap.ic_popup_button_close,
    var canClose: Boolean = true,
    var onClick: (isConfirm: Boolean) -> Unit = {}
)
