/*
 * Shows a full-width modal sheet that previews a chosen or captured photo or video before it is
 * used. showMediaCheck writes four file-level Compose states. MediaCheckBottomSheet, which must be
 * placed somewhere in the composition, watches the visibility flag. CheckMediaContent renders the
 * shared file bean and, on confirm, passes the burn-after-reading choice and the bean to the
 * stored callback before closing.
 */
package com.fentator.quwan.chat.ui.sheet

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.material3.BottomSheetDefaults
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.SheetValue
import androidx.compose.material3.Text
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import coil3.compose.AsyncImage
import com.fentator.quwan.chat.data.FileBeanDB
import com.fentator.quwan.chat.ui.theme.dpx
import com.fentator.quwan.chat.ui.theme.mainTextColor
import com.fentator.quwan.chat.ui.theme.spx
import com.fentator.quwan.chat.ui.views.CheckBoxCompose
import com.fentator.quwan.chat.ui.views.TitleBar
import com.fentator.quwan.chat.ui.views.VideoPlayerMax
import com.fentator.quwan.im.chat.R
import kotlinx.coroutines.launch

/**
 * Shared by every MediaCheckBottomSheet call site; only showMediaCheck sets it true, while the
 * dismiss request and the close callback set it false.
 */
private var showMediaCheckBottomSheet by mutableStateOf(false)
private var isCapture by mutableStateOf(false)
/**
 * Used until a caller passes a bean; its VIDEO type sends the preview to the video player.
 */
private var fileBean by mutableStateOf(FileBeanDB(fileType = "VIDEO"))
private var onCallback: ((Boolean, FileBeanDB) -> Unit)? by mutableStateOf(null)

/**
 * @param bean 为null时沿用当前的 FileBeanDB
 * @param capture 是否为拍摄
 * */
fun showMediaCheck(bean: FileBeanDB? = null, capture: Boolean = false, callback: ((Boolean, FileBeanDB) -> Unit)? = null) {
    isCapture = capture
    showMediaCheckBottomSheet = true
    // A null bean keeps the previous call's bean, so the sheet can reopen on the same media.
    if (null != bean) {
        fileBean = bean
    }
    // Replaced on every call, even with null, so an earlier caller's callback is never fired
    // again.
    onCallback = callback
}

@Composable
fun MediaCheckBottomSheet() {
    if (showMediaCheckBottomSheet) {
        val context = LocalContext.current
        val scope = rememberCoroutineScope()
        // The confirm lambda rejects any change to Hidden, so the sheet cannot be dragged away;
        // closing goes through the content callback, which clears the flag.
        val modalBottomSheetState = rememberModalBottomSheetState(skipPartiallyExpanded = true) {
            it != SheetValue.Hidden
        }
        ModalBottomSheet(
            onDismissRequest = { showMediaCheckBottomSheet = false },
            sheetState = modalBottomSheetState,
            containerColor = Color.Unspecified,
            contentColor = Color.Unspecified,
            dragHandle = { BottomSheetDefaults.DragHandle() }
        ) {
            // Starts the hide animation and clears the flag in the same step; clearing the flag
            // removes the whole sheet from composition.
            CheckMediaContent {
                scope.launch { modalBottomSheetState.hide() }
                // 隐藏弹窗
                showMediaCheckBottomSheet = false
            }
        }
    }
}

@Composable
private fun CheckMediaContent(function: () -> Unit = {}) {
    // Remembered inside the sheet content, which leaves composition whenever the sheet closes, so
    // the checkbox starts unchecked on each opening.
    var isBurnAfterReading = remember { mutableStateOf(false) }
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .background(Color.White)
    ) {
        // Back closes the sheet without calling onCallback.
        TitleBar(title = "", onBackClick = function)
        Box(modifier = Modifier.weight(1f).fillMaxWidth()) {
            // Only the exact type VIDEO gets the player; every other type is loaded as an image.
            if (fileBean.fileType == "VIDEO") {
                VideoPlayerMax(
                    videoUrl = when (fileBean.fileUri.isNullOrEmpty()) {
                        true -> fileBean.url
                        else -> fileBean.fileUri
                    },
                    coverUrl = when (fileBean.thumbnailPath.isNullOrEmpty()) {
                        true -> fileBean.thumbnailUrl
                        else -> fileBean.thumbnailPath
                    },
                    modifier = Modifier.fillMaxSize()
                )
            } else {
                AsyncImage(
                    model = when (fileBean.fileUri.isNullOrEmpty()) {
                        true -> fileBean.url
                        else -> fileBean.fileUri
                    },
                    modifier = Modifier.fillMaxSize(),
                    placeholder = painterResource(id = R.mipmap.ic_user_head),
                    error = painterResource(id = R.mipmap.icon_error_holder),
                    contentDescription = null,
                    contentScale = ContentScale.FillWidth
                )
            }
        }
        isBurnAfterReading.value.let {
            CheckBoxCompose(
                text = "閱後即焚",
                checked = it,
                modifier = Modifier.padding(top = 15.dpx).wrapContentSize()
                    .align(Alignment.CenterHorizontally)
            ) {
                isBurnAfterReading.value = it
            }
        }
        Row(
            modifier = Modifier.fillMaxWidth()
                .padding(top = 10.dpx)
                .padding(bottom = 20.dpx)
                .padding(horizontal = 15.dpx),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.Start
        ) {
            // This check tests IMAGE while the preview tests VIDEO, so any type other than IMAGE
            // is labeled as video here.
            val (type, text) = when (fileBean.fileType == "IMAGE") {
                true -> "相片" to if (isCapture) "重拍" else "重新選擇"
                else -> "影片" to if (isCapture) "重錄" else "重新選擇"
            }
            Spacer(Modifier.weight(1f))
            // Confirming runs the callback first with the current checkbox value and bean, then
            // closes the sheet through function.
            Text(text = "使用${type}", modifier = Modifier.padding(vertical = 12.dpx).clickable {
                if (null != onCallback) onCallback!!(isBurnAfterReading.value,fileBean)
                function.invoke()
            }, style = TextStyle(
                color = mainTextColor,
                fontSize = 16.spx,
                fontWeight = FontWeight.Medium,
            ), textAlign = TextAlign.Center)
        }
    }
}
