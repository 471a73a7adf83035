/*
 * Holds file-level Compose state for a tips dialog. showFemaleGiftTipsDialog writes the text,
 * raises the visibility flag and stores the button callback. FemaleGiftTipsDialog recomposes on
 * that flag and opens a Dialog while it is true.
 */
package com.fentator.quwan.chat.ui.dialog

import android.annotation.SuppressLint
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import com.fentator.quwan.im.chat.R

/**
 *Description
 *  女性彈框提示
 */
@delegate:SuppressLint("StaticFieldLeak")
internal var isShowFemaleGift by mutableStateOf(false)
/**
 * Starts empty and keeps its last value between shows, because a null text never overwrites it.
 */
internal var femaleGiftContent by mutableStateOf("")
/**
 * Replaced on every show and kept after closing; invoked only from the dialog's button.
 */
internal var viewClick:(() -> Unit)? by mutableStateOf(null)

/**
 * The default text applies only when the argument is omitted. An explicit null leaves
 * femaleGiftContent unchanged, so the dialog shows the previous call's text, or an empty string on
 * the first call.
 */
fun showFemaleGiftTipsDialog(aboutGifContent:String? ="親密等級達成5級解鎖聊天室接收禮物的功能\n" +
        "親密等級達成10級解鎖聊天室接收捕獲心動的功能\n" +
        "親密等級達成16級解鎖聊天室接收尋夢飛船的功能", click:()-> Unit) {
    aboutGifContent?.let {
        femaleGiftContent = it
    }
    isShowFemaleGift = true
    viewClick = click
}

@Composable
fun FemaleGiftTipsDialog() {
    // Reading the flag subscribes this composable to it, so the dialog appears on the
    // recomposition after a show call. Nothing is drawn unless FemaleGiftTipsDialog itself is
    // placed in a composition.
    if (isShowFemaleGift) {
        val context = LocalContext.current
        // Empty dismiss handler: back press and outside taps never close the dialog; only the
        // button does.
        Dialog(
            onDismissRequest = {},
            content = { FemaleGiftTipsDialogLambda1() }
        )
    }
}
