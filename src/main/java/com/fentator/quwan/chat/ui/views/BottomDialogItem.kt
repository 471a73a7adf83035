package com.fentator.quwan.chat.ui.views

import androidx.compose.ui.graphics.Color
import com.fentator.quwan.chat.utils.ext.ColorResUtils
import com.fentator.quwan.im.chat.R

/**
 * Colour defaults to the main text colour; onConfirm has no default.
 */
data class BottomDialogItem(
    val title: String,
    val subText:String="",
    val color: Color = ColorResUtils.getComposeColor(R.color.main_text_color),
    val onConfirm: () -> Unit
)
