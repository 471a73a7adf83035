/*
 * Renders a help-and-feedback form with a required description, optional screenshots, a required
 * contact field and a submit button. The two text fields and the screenshot URL list are local
 * remembered state. PicViews reports the current image list back through its upload and remove
 * callbacks. Submit is gated on both text fields being non-empty, and it runs a timed loading
 * sequence in a coroutine tied to this composition. The photo-source sheet is produced inside the
 * PicViews slot and drawn after the main layout.
 */
package com.fentator.quwan.chat.ui.compose

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.tooling.preview.Preview
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavHostController
import androidx.navigation.compose.rememberNavController
import com.fentator.quwan.chat.ui.theme.FunnyPlayTheme
import com.fentator.quwan.chat.ui.theme.getColorF9F9F9
import com.fentator.quwan.chat.ui.theme.getDpx
import com.fentator.quwan.chat.ui.theme.getLightTextColor
import com.fentator.quwan.chat.ui.theme.getMainTextColor
import com.fentator.quwan.chat.ui.theme.getSpx
import com.fentator.quwan.chat.ui.views.BottomDialogItem
import com.fentator.quwan.chat.ui.views.BottomSheetDialog
import com.fentator.quwan.chat.ui.views.DialogManager
import com.fentator.quwan.chat.ui.views.MainButton
import com.fentator.quwan.chat.ui.views.PicViews
import com.fentator.quwan.chat.ui.views.TitleBar
import com.fentator.quwan.chat.utils.safePopBackStack
import com.fentator.quwan.chat.utils.selectPhoto
import com.fentator.quwan.chat.utils.ext.Toast
import com.fentator.quwan.chat.utils.ext.finish
import com.fentator.quwan.chat.utils.ext.toPreviewImageScreen
import com.fentator.quwan.chat.viewmodel.MainViewModel
import com.fentator.quwan.im.chat.R
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

@Composable
fun HelperScreen(
    navController: NavHostController,
    model: MainViewModel = viewModel()
) {
    // The context is used to open the image preview and to finish the host after submitting. It is
    // also a remember key for the submit handler, so a new context rebuilds that handler.
    val context = LocalContext.current
    // Holds the image URLs that PicViews last reported. Both callbacks clear the list and refill
    // it rather than appending to it, so it always mirrors PicViews' latest list and never
    // collects duplicates.
    val urlList = remember { mutableStateListOf<String>() }
    val coroutineScope = rememberCoroutineScope()
    // text is the problem description and text2 below is the contact field. Both start empty,
    // which keeps the submit button inactive until each has content.
    var text by remember { mutableStateOf("") }
    var text2 by remember { mutableStateOf("") }
    // Set by the picker slot of PicViews and shown after the layout
    var pickerAction: (@Composable () -> Unit)? = null
    Column(modifier = Modifier
        .fillMaxSize()
        .background(Color.White)) {
        TitleBar(
            title = "幫助反饋",
            onBackClick = remember(navController) {{ navController.safePopBackStack() }}
        )
        Column(Modifier
            .fillMaxSize()
            .background(Color.White),
            content = {
            Spacer(modifier = Modifier.height(getDpx(5)))
            Row(Modifier.padding(horizontal = getDpx(15))) {
                Text("*", color = Color.Red, fontSize = getSpx(14), fontWeight = FontWeight.Bold)
                Spacer(modifier = Modifier.width(getDpx(4)))
                Text("問題描述（必填）", color = getMainTextColor(), fontSize = getSpx(14), fontWeight = FontWeight.Bold)
            }
            Spacer(modifier = Modifier.height(getDpx(12)))
            Row(modifier = Modifier.padding(horizontal = getDpx(15))) {
                Column(modifier = Modifier
                    .fillMaxWidth()
                    .height(getDpx(150))
                    .background(getColorF9F9F9(), RoundedCornerShape(getDpx(8)))){
                    // With singleLine set, input stays on one line even though the field fills the
                    // 150dp box. The weight, fillMaxHeight and padding stretch the touch and draw
                    // area over the whole box.
                    BasicTextField(
                        value = text,
                        onValueChange = { value ->
                            // Description is limited to 300 characters
                            if (value.length <= 300) {
                                text = value
                            }
                        },
                        modifier = Modifier
                            .weight(1f)
                            .fillMaxWidth()
                            .fillMaxHeight()
                            .background(Color.Transparent, RoundedCornerShape(getDpx(30)))
                            .padding(horizontal = getDpx(10), vertical = getDpx(10)),
                        textStyle = TextStyle(fontSize = getSpx(16)),
                        keyboardOptions = KeyboardOptions(
                            keyboardType = KeyboardType.Text
                        ),
                        singleLine = true,
                        decorationBox = { innerTextField ->
                            if (text.isEmpty()) {
                                // The hint is composed in the decoration box alongside
                                // innerTextField, so it overlays the empty field. It disappears as
                                // soon as text has at least one character.
                                Text(
                                    text = "請輸入內容",
                                    fontSize = getSpx(16),
                                    color = getLightTextColor()
                                )
                            }
                            innerTextField()
                        }
                    )
                }
            }
            Spacer(modifier = Modifier.height(getDpx(24)))
            Row(modifier = Modifier.padding(horizontal = getDpx(15))) {
                // In the PicViews call below, tapping an image opens the preview at that index
                // over the whole list. The content slot receives the picker helper and stores a
                // bottom sheet offering album or camera. The camera entry is invoked only if
                // takePicture is non-null.
                Text("上傳問題截圖（選填）", color = getMainTextColor(), fontSize = getSpx(14), fontWeight = FontWeight.Bold)
            }
            Spacer(modifier = Modifier.height(getDpx(6)))
            PicViews(urlList, R.mipmap.ic_help_upload, { index, newImageList ->
                context.toPreviewImageScreen(newImageList[index], newImageList)
            },onUploaded = {
                urlList.clear()
                urlList.addAll(it)

            }, modifier = Modifier.fillMaxWidth().wrapContentHeight(), content = { imagePickerHelper ->
                pickerAction = {
                    BottomSheetDialog(
                        listOf(
                            BottomDialogItem("相冊", onConfirm = { imagePickerHelper.selectPhoto() }),
                            BottomDialogItem("拍照", onConfirm = { imagePickerHelper.takePicture?.invoke(false) })
                        ),
                        true
                    )
                }
            }, onRemove = { index, newImageList ->
                urlList.clear(); urlList.addAll(newImageList)
            })
            Spacer(modifier = Modifier.height(getDpx(6)))
            Row(Modifier.padding(horizontal = getDpx(15))) {
                // Unlike the description label, this row has no spacer between the red asterisk
                // and the label text.
                Text("*", color = Color.Red, fontSize = getSpx(14), fontWeight = FontWeight.Bold)
                Text("聯繫方式（必填）", color = getMainTextColor(), fontSize = getSpx(14), fontWeight = FontWeight.Bold)
            }
            Spacer(modifier = Modifier.height(getDpx(12)))
            Row(modifier = Modifier.padding(horizontal = getDpx(13))) {
                // A 44dp height with a 50dp corner radius gives fully rounded ends. Vertical
                // centering keeps the single-line field and its hint in the middle of the pill.
                Row(modifier = Modifier
                    .fillMaxWidth()
                    .height(getDpx(44))
                    .background(getColorF9F9F9(), RoundedCornerShape(getDpx(50))), verticalAlignment = Alignment.CenterVertically){
                    // The contact field has no length cap or format check. Any non-empty value,
                    // even one space, counts toward enabling submit.
                    BasicTextField(
                        value = text2,
                        modifier = Modifier
                            .weight(1f)
                            .background(Color.Transparent, RoundedCornerShape(getDpx(30)))
                            .padding(horizontal = getDpx(10)),
                        textStyle = TextStyle(fontSize = getSpx(14), textAlign = TextAlign.Start),
                        onValueChange = {
                            text2 = it
                        },
                        keyboardOptions = KeyboardOptions(
                            keyboardType = KeyboardType.Text
                        ),
                        singleLine = true,
                        decorationBox = { innerTextField ->
                            if (text2.isEmpty()) {
                                // fillMaxWidth lets the hint use the full field width inside the
                                // decoration box instead of shrinking to its own text width.
                                Text(
                                    modifier = Modifier.fillMaxWidth(),
                                    text = "請留下您的郵箱/手機號",
                                    fontSize = getSpx(14),
                                    color = getLightTextColor()
                                )
                            }
                            innerTextField()
                        },
                    )
                }
            }
            Spacer(modifier = Modifier.weight(1f))
            val enable = text2.isNotEmpty() && text.isNotEmpty()
            MainButton("提交", isActive = enable, modifier = Modifier.padding(horizontal = getDpx(16)).fillMaxWidth(), onClick = remember(coroutineScope, context) {{
                // The click lambda is remembered with coroutineScope and context as keys, so it is
                // reused across recompositions. The launched job belongs to the composition scope,
                // so it is cancelled if this screen leaves composition before the sequence ends.
                coroutineScope.launch {
                    // The loading dialog is shown first and its text is set afterwards, so it
                    // appears, then shows the submitting label.
                    DialogManager.showLoading()
                    DialogManager.setLoadingText("提交中...")
                    // This is a fixed 2000 ms wait before the dialog is dismissed. Nothing in the
                    // shown code waits on the field values or urlList here.
                    delay(2000)
                    // The loading dialog is hidden before the success toast, so the toast is not
                    // shown while the dialog is still up.
                    DialogManager.hideLoading()
                    Toast("提交成功")
                    // This leaves the screen through the context's finish extension, not through
                    // navController. A preview or any context that the extension cannot finish may
                    // stay in place.
                    context.finish()
                }
            }})
            Spacer(modifier = Modifier.height(getDpx(12)))

        })
    }
    // pickerAction is a plain local, not state. It is non-null here only if PicViews ran its
    // content slot earlier in this same composition pass; if it is null, nothing extra is
    // composed.
    pickerAction?.invoke()
}

@Composable
@Preview
fun HelperScreenPreview() {
    // The preview wraps the screen in the app theme so the theme-based colors and sizes resolve.
    FunnyPlayTheme {
        // It passes a fresh nav controller and relies on the default viewModel() for model.
        HelperScreen(rememberNavController())
    }
}
