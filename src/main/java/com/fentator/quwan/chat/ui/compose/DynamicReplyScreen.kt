/*
 * Shows a reply screen for the post held in DynamicPageViewModel.replySquare. It draws the post's
 * first resource as a thumbnail (an image, or a video cover with a play icon), a shortened copy of
 * the post text, and a single-line input pinned below. The view model is scoped to the hosting
 * ComponentActivity when there is one, so this screen reads whatever replySquare another screen in
 * that activity left there. On send, the typed text and the first resource's URL are packed into a
 * DynamicElem, turned into JSON with Gson and handed to V2TIMHelper.sendCustomMessage for the
 * post's userId. A loading dialog is then shown briefly and the screen pops back.
 */
package com.fentator.quwan.chat.ui.compose

import androidx.activity.ComponentActivity
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.style.TextOverflow
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavHostController
import androidx.navigation.compose.rememberNavController
import coil3.compose.AsyncImage
import coil3.request.ImageRequest
import coil3.request.crossfade
import coil3.request.transformations
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.LogUtils
import com.commit451.coiltransformations.BlurTransformation
import com.fentator.quwan.chat.data.DynamicElem
import com.fentator.quwan.chat.socket.V2TIMHelper
import com.fentator.quwan.chat.ui.theme.colorF9F9F9
import com.fentator.quwan.chat.ui.theme.getDpx
import com.fentator.quwan.chat.ui.theme.getSpx
import com.fentator.quwan.chat.ui.theme.lightTextColor
import com.fentator.quwan.chat.ui.theme.mainTextColor
import com.fentator.quwan.chat.ui.views.DialogManager
import com.fentator.quwan.chat.ui.views.TitleBar
import com.fentator.quwan.chat.utils.isPlayer
import com.fentator.quwan.chat.utils.safePopBackStack
import com.fentator.quwan.chat.viewmodel.DynamicPageViewModel
import com.fentator.quwan.im.chat.R
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

@Composable
fun DynamicReplyScreen(
    controller: NavHostController = rememberNavController()
) {
    val context = LocalContext.current
    // Typed reply text, kept at no more than 300 characters by the field's onValueChange; it also
    // controls the placeholder and the send icon's visibility.
    var inputText by remember { mutableStateOf("") }
    // Share the activity's view model when hosted in an activity
    val viewModel: DynamicPageViewModel = if (context is ComponentActivity) viewModel(context) else viewModel()
    val cornerRadiusDpx = 8.getDpx()
    // Only the first resource in the list is ever used. A resourceType of "2" is treated as video.
    // With an empty list, isVideo is false and cover and url are null.
    val isVideo = viewModel.replySquare.squareResourceList.firstOrNull()?.resourceType == "2"
    val cover = viewModel.replySquare.squareResourceList.firstOrNull()?.cover
    val url = viewModel.replySquare.squareResourceList.firstOrNull()?.resourceUrl
    val mainTextStyle = TextStyle(
        color = mainTextColor,
        fontSize = 14.getSpx()
    )
    val hintTextStyle = TextStyle(
        color = mainTextColor,
        fontSize = 14.getSpx(),
        fontWeight = FontWeight.Normal
    )
    val coroutineScope = rememberCoroutineScope()
    Column(modifier = Modifier.fillMaxSize().background(Color.White)) {
        TitleBar(
            title = "傳訊息跟她聊聊這則動態",
            showBack = true,
            onBackClick = { controller.safePopBackStack() }
        )
        // imePadding keeps the column's content clear of the soft keyboard, and verticalScroll
        // lets the post preview scroll when the keyboard shrinks the space.
        Column(modifier = Modifier.fillMaxSize().padding(horizontal = 16.getDpx()).verticalScroll(rememberScrollState()).imePadding()) {
            Row(modifier = Modifier.fillMaxWidth().padding(top = 20.getDpx())) {
                // The thumbnail Box is built only when a first resource exists. The chained .let
                // below runs on the result of this ?.let whether or not it was null, so the post
                // text is shown even for posts without resources.
                viewModel.replySquare.squareResourceList.firstOrNull()?.let {
                    // The thumbnail takes 36% of the row width, and the text beside it takes the
                    // rest through weight(1f).
                    Box(modifier = Modifier.fillMaxWidth(0.36f)) {
                        // Paid posts the viewer hasn't paid for are shown blurred
                        val isBlur = viewModel.replySquare.paySquare == "1"
                                && it.hasPay != "1"
                                && !isPlayer()
                        // A video shows its cover image with the play icon centered on top. Any
                        // other type loads resourceUrl directly as the picture.
                        if (isVideo) {
                            LogUtils.d("sync-> video: $url")
                            LogUtils.d("sync-> cover: $cover")
                            Box(
                                modifier = Modifier.fillMaxWidth(),
                                contentAlignment = Alignment.Center
                            ) {
                                // The blur transformation with radius 25f is added to the request
                                // only when isBlur holds. Otherwise the cover loads with just a
                                // crossfade, cropped into the rounded black box.
                                AsyncImage(
                                    model = ImageRequest.Builder(context)
                                        .data(cover)
                                        .crossfade(true)
                                        .apply { if (isBlur) { transformations(BlurTransformation(context, 25f)) } }
                                        .build(),
                                    contentDescription = "视频封面",
                                    contentScale = ContentScale.Crop,
                                    modifier = Modifier
                                        .fillMaxWidth()
                                        .clip(RoundedCornerShape(cornerRadiusDpx))
                                        .background(Color.Black, RoundedCornerShape(cornerRadiusDpx))
                                )
                                Image(
                                    painter = painterResource(id = R.mipmap.ic_play_video),
                                    contentDescription = "播放按钮",
                                    modifier = Modifier.size(44.getDpx())
                                )
                            }
                        } else {
                            // FillWidth with wrapContentHeight lets the image's own aspect ratio
                            // set the thumbnail height, unlike the cropped video cover.
                            AsyncImage(
                                model = ImageRequest.Builder(context)
                                    .data(url)
                                    .crossfade(true)
                                    .apply { if (isBlur) { transformations(BlurTransformation(context, 25f)) } }
                                    .build(),
                                contentDescription = "图片",
                                contentScale = ContentScale.FillWidth,
                                modifier = Modifier
                                    .fillMaxWidth()
                                    .wrapContentHeight()
                                    .clip(RoundedCornerShape(cornerRadiusDpx))
                            )
                        }
                    }
                }.let {
                    // The text is cut to 150 characters with "..." appended before display. For
                    // example, 200 characters become 153. The Text then still clips anything past
                    // 5 lines with an ellipsis.
                    var text = viewModel.replySquare.content
                    if (text.length > 150) {
                        text = "${text.take(150)}..."
                    }
                    Text(
                        text = text,
                        color = mainTextColor,
                        fontSize = 14.getSpx(),
                        modifier = Modifier.weight(1f).padding(start = 10.getDpx()),
                        lineHeight = 20.getSpx(),
                        maxLines = 5,
                        overflow = TextOverflow.Ellipsis
                    )
                }

            }
            Spacer(modifier = Modifier.weight(1f))
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(bottom = 24.getDpx())
                    .padding(horizontal = 10.getDpx()),
                verticalAlignment = Alignment.CenterVertically
            ) {
                // Input longer than 300 characters, such as a 350-character paste, is cut to its
                // first 300 instead of being rejected. singleLine keeps the field to one row.
                BasicTextField(
                    value = inputText,
                    onValueChange = {
                        if (it.length > 300) {
                            inputText = it.take(300)
                        } else {
                            inputText = it
                        }
                    },
                    modifier = Modifier
                        .weight(1f)
                        .background(colorF9F9F9, RoundedCornerShape(16.getDpx()))
                        .padding(horizontal = 10.getDpx(), vertical = 10.getDpx()),
                    textStyle = mainTextStyle,
                    keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Text),
                    singleLine = true,
                    maxLines = 1,
                    decorationBox = { innerTextField ->
                        if (inputText.isEmpty()) {
                            // The hint is drawn in the decoration box only while inputText is
                            // empty, behind the real inner field.
                            Text(
                                text = "每則訊息消耗10金幣",
                                style = mainTextStyle.copy(color = lightTextColor)
                            )
                        }
                        innerTextField()
                    }
                )

                // The send icon animates in only while there is text. Its clickable is also gated
                // on non-empty text, so a tap during the exit animation does nothing.
                AnimatedVisibility(visible = inputText.isNotEmpty()){
                    Icon(
                    painter = painterResource(id = R.mipmap.ic_chat_button_send),
                    contentDescription = "發送",
                    tint = Color.Unspecified,
                    modifier = Modifier.padding(start = 10.getDpx())
                        .size(33.getDpx())
                        .clickable(enabled = inputText.isNotEmpty()) {
                            coroutineScope.launch {
                                // The resource type selects the slot for the URL. Type "1" puts
                                // resourceUrl in the second DynamicElem argument, type "2" puts it
                                // in the fifth, and any other type leaves both empty. A missing
                                // URL becomes "".
                                val dynamicType = viewModel.replySquare.squareResourceList.firstOrNull()?.resourceType
                                val dynamicResourceUrl = viewModel.replySquare.squareResourceList.firstOrNull()?.resourceUrl ?: ""
                                val dynamicCoverUrl = viewModel.replySquare.squareResourceList.firstOrNull()?.cover
                                val json = GsonUtils.toJson(DynamicElem(
                                    "TUIRecover",
                                    if (dynamicType == "1") dynamicResourceUrl else "",
                                    "回復動態",
                                    inputText,
                                    if (dynamicType == "2") dynamicResourceUrl else ""
                                ))
                                // The JSON, a fixed summary text and the post's userId are passed
                                // to sendCustomMessage. inputText has already been read into the
                                // JSON above, so clearing it afterwards does not affect what is
                                // sent.
                                V2TIMHelper.sendCustomMessage(
                                    json,
                                    "[回復動態]",
                                    viewModel.replySquare.userId
                                )
                                // Clearing the text here also hides the send icon through
                                // AnimatedVisibility, so it cannot be tapped again while the
                                // coroutine finishes.
                                inputText = ""
                                DialogManager.showLoading("正在發送...")
                                // The loading dialog stays up for a fixed 600 ms regardless of how
                                // the send went, then is hidden before navigating back.
                                delay(600)
                                DialogManager.hideLoading()
                                // The pop runs inside the coroutine launched from
                                // rememberCoroutineScope, so it happens only after the delay and
                                // only while this composable is still in composition.
                                controller.safePopBackStack()
                            }
                        }
                    )
                }
            }
        }
    }
}
