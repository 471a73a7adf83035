/*
 * Keeps the confirm dialog's data in top-level Compose state, so any caller can open it and
 * readers recompose.
 */
package com.tencent.qcloud.tuikit.tuicallkit.view.compose

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue

var isConfirm by mutableStateOf(false)
var imgRes by mutableIntStateOf(-1)
/**
 * Built when this file first loads, which already needs the app context.
 */
var confirmDialogItem by mutableStateOf(ConfirmDialogItem())

fun showConfirm(confirmItem: ConfirmDialogItem = ConfirmDialogItem(), image: Int = -1) {
    confirmDialogItem = confirmItem
    imgRes = image
    isConfirm = true
}
/**
 * Renamed for Java because it would otherwise share the static signature of showConfirm above.
 */
@JvmName("showConfirmOf") fun ConfirmDialogItem.showConfirm(image: Int = -1) = showConfirm(this, image)
