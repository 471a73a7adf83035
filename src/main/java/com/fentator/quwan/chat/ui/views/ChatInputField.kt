/*
 * Builds a chat input bar in Compose and the call-confirmation helpers used with it. The top row
 * switches between two modes. Text mode shows a text field with an emoji toggle and a send icon.
 * Voice mode shows a hold-to-talk box whose gestures share MutableState holders with a remembered
 * MediaRecorderHelper. The second row holds attachment, call and location shortcuts. Each shortcut
 * is gated by flags in model.playerInfo, and a locked shortcut opens a confirm dialog that can
 * lead to toShowIntimacy. videoCall and soundCall show a rate dialog first. They then start a
 * TUICallKit call directly when a trial card applies, or after checkTrtcChat succeeds.
 */
package com.fentator.quwan.chat.ui.views

import android.content.Context
import android.net.Uri
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.gestures.awaitEachGesture
import androidx.compose.foundation.gestures.awaitFirstDown
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.ime
import androidx.compose.foundation.layout.isImeVisible
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.setValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.input.pointer.PointerInputScope
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel
import com.blankj.utilcode.util.LogUtils
import com.tencent.qcloud.tuikit.tuicallengine.TUICallDefine
import com.tencent.qcloud.tuikit.tuicallkit.TUICallKit
import com.tencent.qcloud.tuikit.tuicallkit.view.compose.ConfirmDialogItem
import com.tencent.qcloud.tuikit.tuicallkit.view.compose.LightColorC8C8C8
import com.tencent.qcloud.tuikit.tuicallkit.view.compose.getIntimacyLevel
import com.tencent.qcloud.tuikit.tuicallkit.view.compose.showConfirm
import com.fentator.quwan.chat.config.AppConfig
import com.fentator.quwan.chat.data.FileBeanDB
import com.fentator.quwan.chat.data.getItemPrice
import com.fentator.quwan.chat.ui.dialog.ConfirmTipsDialogItem
import com.fentator.quwan.chat.ui.dialog.showTipsDialog
import com.fentator.quwan.chat.ui.item.InputMenuItem
import com.fentator.quwan.chat.ui.sheet.showIntimacyBottomSheet
import com.fentator.quwan.chat.ui.theme.ColorF5F5F5
import com.fentator.quwan.chat.ui.theme.MainTextColor
import com.fentator.quwan.chat.ui.theme.getDpx
import com.fentator.quwan.chat.ui.theme.getSpx
import com.fentator.quwan.chat.utils.MediaRecorderHelper
import com.fentator.quwan.chat.utils.getFileExtension
import com.fentator.quwan.chat.utils.getFileType
import com.fentator.quwan.chat.utils.isPlayer
import com.fentator.quwan.chat.utils.requestRecordAudio
import com.fentator.quwan.chat.utils.ext.StringResUtils
import com.fentator.quwan.chat.utils.ext.Toast
import com.fentator.quwan.chat.utils.ext.ifNullOrEmpty
import com.fentator.quwan.chat.utils.ext.toScreen
import com.fentator.quwan.chat.viewmodel.ChatViewModel
import com.fentator.quwan.im.chat.R
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch

/**
 * Owns only the typed text, the voice-mode flag, the recording UI state and the recorder.
 * showEmojiPanel comes from the caller, and the caller is asked to flip it through onVoiceToggle.
 * Sending, media picking, calls and recorded files are all handed back through callbacks. chatType
 * "15" overrides every playerInfo permission flag checked here.
 */
@OptIn(ExperimentalLayoutApi::class)
@Composable
fun ChatInputField(
    showEmojiPanel: Boolean = false,
    model: ChatViewModel = viewModel(),
    chatType: String = "",
    count: Int = 0,
    onInputChange: (String) -> Unit = {},
    onMediaSelected: (Int) -> Unit = {},
    onVideoCall: () -> Unit = {},
    onVoiceToggle: (Boolean) -> Unit = {},
    onFileRecorded: (FileBeanDB) -> Unit = {},
    onTakePhoto: () -> Unit = {},
    onAlbumClick: () -> Unit = {},
    onRecordClick: () -> Unit = {},
    onMoreClick: () -> Unit = {},
    onLocationClick: () -> Unit = {},
    onSendText: (String) -> Unit = {}
) {
    // Captured once by the remembered recorder below, so that recorder keeps the context from the
    // first composition.
    val context = LocalContext.current

    // 文本状态管理
    var inputText by remember { mutableStateOf("") }

    // 录音与波形状态
    val recordHelper: MutableState<MediaRecorderHelper> = remember {
        // remember has no keys, so the helper and its three callbacks are created once. Later
        // recompositions with a new onFileRecorded lambda do not reach it. The callbacks, in
        // order, report the recording time, the amplitude, and the final result.
        mutableStateOf(MediaRecorderHelper(context, {
            // Forwards each recording-time tick from the helper to PopupManager unchanged.
            PopupManager.setRecordTime(it)
        }, {
            // Logs every amplitude sample at warn level before forwarding it to PopupManager.
            LogUtils.w("device -> 录音振幅：$it")
            PopupManager.setRecordAmplitude(it)
        }, { file: java.io.File?, duration: Long, errorMessage: String? ->
            if (file != null) {
                // A non-null file counts as success. Its fields are derived from the absolute
                // path, and the Long duration is narrowed with toInt. For example, 4200 stays
                // 4200, while values above Int.MAX_VALUE wrap around.
                onFileRecorded(
                    FileBeanDB(
                        fileUri = Uri.fromFile(file).toString(),
                        name = file.name,
                        path = file.absolutePath,
                        fileType = file.absolutePath.getFileType().name,
                        suffix = file.absolutePath.getFileExtension(),
                        duration = duration.toInt()
                    )
                )
            } else {
                // A null file means the recording failed. The helper's message is shown if it is
                // non-empty; otherwise the recording_error string is shown.
                context.Toast(
                    errorMessage.takeIf { !it.isNullOrEmpty() } ?: context.getString(R.string.recording_error)
                )
            }
        }))
    }

    // Recorder start and stop coroutines are launched here, so they outlive a single gesture and
    // are cancelled when this composable leaves composition.
    val scope = rememberCoroutineScope()
    // Holds the label of the hold-to-talk box. The gesture code rewrites it between the idle,
    // release-to-send and release-to-cancel prompts.
    val voiceText = remember { mutableStateOf("按住 說話") }
    // Set true on press and false on release by the gesture code.
    val isRecording: MutableState<Boolean> = remember { mutableStateOf(false) }
    // Recomputed on every pointer move. Only the value at release decides between a cancel stop
    // and a normal stop.
    val isCancelled: MutableState<Boolean> = remember { mutableStateOf(false) }
    // Upward drag distance in pixels that flips a recording into cancel. For example, at density
    // 3.0 this is 300px.
    val cancelThresholdPx = with(LocalDensity.current) { 100.dp.toPx() } // 上滑 100dp 取消

    var isVoiceMode by remember { mutableStateOf(false) } // 是否语音输入模式
    // Only written while the keyboard inset is positive. When the keyboard closes, it keeps the
    // last measured keyboard height instead of going back to zero.
    var micWidth by remember { mutableStateOf(0.dp) }
    val density = LocalDensity.current
    val imeInsets = WindowInsets.ime
    // Bottom IME inset in pixels, which is 0 while the keyboard is hidden.
    val imeHeight = imeInsets.getBottom(density)
    if (imeHeight > 0) {
        // Converts pixels to a dp number before getDpx. For example, 840px at density 2.625 gives
        // 320.
        micWidth = (imeHeight / density.density).getDpx()
    }

    // Gates entry into voice mode. chatType "15" enables it whatever playerInfo says.
    val sendVoiceSoundEnable = chatType == "15" || model.playerInfo.isSendSound


    Column(
        modifier = Modifier
            .fillMaxWidth()
            .background(Color.White)
            .wrapContentHeight()
    ) {

        // 输入区
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(16.getDpx()),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // 语音切换按钮
            Icon(
                painter = painterResource(
                    id = if (!isVoiceMode) if(getIntimacyLevel() >= 6) R.mipmap.ic_chat_button_voice else R.mipmap.ic_chat_button_voice_lock
                    else R.mipmap.ic_chat_button_keyboard
                ),
                contentDescription = "切換語音",
                modifier = Modifier
                    .size(36.getDpx())
                    .clickable {
                        // A tap while in voice mode always returns to text mode without any
                        // permission check.
                        if (isVoiceMode) {
                            isVoiceMode = false
                        } else {
                            // When voice is not allowed, a confirm dialog is shown. Its text is
                            // the server-provided reject text, or the generic unlock string with
                            // "6" filled in. A false result from the dialog opens the intimacy
                            // sheet.
                            if(!sendVoiceSoundEnable){
                                val text = model.playerInfo.rejectSendSoundContent.ifNullOrEmpty { StringResUtils.getString(R.string.unlock_at_x_closeness,"6") }
                                showConfirm(
                                    ConfirmDialogItem(
                                        "",
                                       text,
                                        StringResUtils.getString(R.string.i_know),
                                        StringResUtils.getString(R.string.go_check),
                                    ) {
                                        if (!it) {
                                            toShowIntimacy(model)
                                        }
                                    }
                                )
                            }else{
                                // Voice mode turns on only after the record-audio permission is
                                // granted. A denied request leaves the mode unchanged.
                                context.requestRecordAudio { granted ->
                                    if (granted) {
                                        isVoiceMode = !isVoiceMode
                                    }
                                }
                            }

                        }
                    },
                tint = Color.Unspecified
            )
            Spacer(Modifier.width(8.getDpx()))

            // In voice mode the hold-to-talk box takes the weighted slot of the text field, and
            // the send icon below is hidden.
            if (isVoiceMode) {
                Box(
                    modifier = Modifier
                        .weight(1f)
                        .background(
                            ColorF5F5F5,
                            RoundedCornerShape(30.getDpx())
                        )
                        .padding(horizontal = 14.getDpx(), vertical = 10.getDpx())
                        .fillMaxWidth()
                        .pointerInput(Unit) {
                            // The Unit key installs this handler once, so it keeps the
                            // cancelThresholdPx value from its first run. The state holders are
                            // passed as objects, so writes made during the gesture reach the Text
                            // below.
                            coroutineScope {
                                handleVoiceGestures(
                                    isCancelled,
                                    scope,
                                    voiceText,
                                    isRecording,
                                    recordHelper,
                                    cancelThresholdPx
                                )
                            }
                        },
                    contentAlignment = Alignment.Center
                ) {
                    // Reads voiceText.value, so each label change made by the gesture code
                    // recomposes only this text.
                    Text(
                        voiceText.value,
                        style = TextStyle(
                            color = MainTextColor,
                            fontSize = 16.getSpx()
                        )
                    )
                }
            } else {
                // 输入框
                BasicTextField(
                    value = inputText,
                    onValueChange = {
                        inputText = it
                        onInputChange(it) // 回调输入内容
                    },
                    modifier = Modifier
                        .weight(1f), // 自动扩展占满剩余空间
                    textStyle = TextStyle(
                        color = MainTextColor,
                        fontSize = 16.getSpx()
                    ),
                    keyboardOptions = KeyboardOptions(
                        keyboardType = KeyboardType.Text,
                        imeAction = ImeAction.Done
                    ),
                    keyboardActions = KeyboardActions(
                        onDone = {
                            onSendText(inputText)
                            inputText = ""
                        },
                        onNext = {
                            onSendText(inputText)
                            inputText = ""
                        },
                        onPrevious = {
                            onSendText(inputText)
                            inputText = ""
                        },
                        onSend = {
                            onSendText(inputText)
                            inputText = ""
                        }
                    ),
                    maxLines = 5,
                    cursorBrush = SolidColor(MainTextColor),
                    decorationBox = { innerTextField ->
                        Row(verticalAlignment = Alignment.CenterVertically) {
                            // Gives the text area the remaining width, so the emoji icon stays
                            // pinned at the right edge while the text grows up to maxLines.
                            Box(modifier = Modifier.weight(1f)) {
                                innerTextField()
                            }
                            // emoji按钮
                            Icon(
                                painter = painterResource(id = if (showEmojiPanel) R.mipmap.ic_chat_button_keyboard_smile else R.mipmap.ic_chat_button_smile),
                                contentDescription = "emoji",
                                tint = Color.Unspecified,
                                modifier = Modifier
                                    .size(30.getDpx())
                                    .clickable { onVoiceToggle(!showEmojiPanel) }
                            )
                        }
                    }
                )
            }

            // The send icon is shown only in text mode. It is clickable only when inputText has
            // non-whitespace content, and the same check picks its active or normal icon.
            if (!isVoiceMode) {
                Spacer(Modifier.width(8.getDpx()))
                // 发送按钮
                Icon(painter = painterResource(id = if (inputText.isNotBlank()) R.mipmap.ic_chat_button_send else R.mipmap.ic_chat_button_send_normal), contentDescription = "發送",
                    modifier = Modifier
                        .size(38.getDpx())
                        .clickable(enabled = inputText.isNotBlank(), onClick = {
                            onSendText(inputText)
                            inputText = ""
                        }), tint = Color.Unspecified
                    )
            }
        }

        // Shortcut row. Image and take-photo share sendPicEnable, and film and video call share
        // sendVideoEnable. Each locked item follows the same path: a confirm dialog with reject
        // text or an unlock string, then toShowIntimacy when the dialog reports false.
        Row(
            modifier = Modifier
                .navigationBarsPadding()
                .fillMaxWidth(),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.SpaceEvenly,
        ) {
            // Computed inside the row scope and reused by both the image picker and the camera
            // items.
            val sendPicEnable = chatType == "15"|| model.playerInfo.isSendPic

            InputMenuItem(icon = if(!sendPicEnable)R.mipmap.icon_button_image_forbid else R.mipmap.icon_button_image,
                onClick = {
                    if(!sendPicEnable){
                        // The fallback unlock text uses "1" for pictures, while the server's
                        // rejectPicContent wins when it is non-empty.
                        val text = model.playerInfo.rejectPicContent.ifNullOrEmpty { StringResUtils.getString(R.string.unlock_at_x_closeness,"1") }
                        showConfirm(ConfirmDialogItem(
                            "",
                            text, StringResUtils.getString(R.string.i_know),
                            StringResUtils.getString(R.string.go_check)
                        ) { yes->
                            if(!yes){
                                toShowIntimacy(model)
                            }
                        })
                    }else{
                        // Code 1 asks the caller to pick images; code 2 below asks for video.
                        onMediaSelected(1)
                    }
                })

            // Shared by the film picker and the video-call item, with "2" as the fallback unlock
            // argument.
            val sendVideoEnable = chatType == "15" || model.playerInfo.isSendVideo
            InputMenuItem(icon = if(!sendVideoEnable) R.mipmap.icon_chat_button_film_forbid else R.mipmap.icon_chat_button_film, onClick = {
                if(!sendVideoEnable){
                    val text = model.playerInfo.rejectVideoContent.ifNullOrEmpty { StringResUtils.getString(R.string.unlock_at_x_closeness,"2") }
                    showConfirm(ConfirmDialogItem(
                        "",
                        text ,StringResUtils.getString(R.string.i_know),
                        StringResUtils.getString(R.string.go_check)
                    ) { yes->
                        if(!yes){
                            toShowIntimacy(model)
                        }
                    })
                }else{
                    // Film picking is reported as media code 2.
                    onMediaSelected(2)
                }
            })

            // Uses the same picture permission and dialog text as the image item. When allowed, it
            // hands off to onTakePhoto.
            InputMenuItem(icon = if(!sendPicEnable) R.mipmap.ic_chat_button_take_photo_forbid else R.mipmap.ic_chat_button_take_photo, onClick = {
                if(!sendPicEnable){
                    val text = model.playerInfo.rejectPicContent.ifNullOrEmpty { StringResUtils.getString(R.string.unlock_at_x_closeness,"1") }
                    showConfirm(ConfirmDialogItem(
                        "",
                        text,StringResUtils.getString(R.string.i_know),
                        StringResUtils.getString(R.string.go_check)
                    ) { yes->
                        if(!yes){
                            toShowIntimacy(model)
                        }
                    })
                }else{
                    onTakePhoto()
                }
            })

            // Video-call shortcut. When allowed, it only calls onVideoCall, and the caller decides
            // whether to go through videoCall.
            InputMenuItem(icon = if(!sendVideoEnable) R.mipmap.ic_chat_button_video_forbid else R.mipmap.ic_chat_button_video,onClick = {
                if(!sendVideoEnable){
                    val text = model.playerInfo.rejectVideoContent.ifNullOrEmpty { StringResUtils.getString(R.string.unlock_at_x_closeness,"2") }
                    showConfirm(ConfirmDialogItem(
                        "",
                        text,StringResUtils.getString(R.string.i_know),
                        StringResUtils.getString(R.string.go_check)
                    ) { yes->
                        if(!yes){
                            toShowIntimacy(model)
                        }
                    })
                }else{
                    onVideoCall()
                }
            })

            // Location keeps one icon in both states. Only creditsColor greys out when the feature
            // is locked, and the fallback unlock argument is "50".
            val sendLocationEnable = chatType == "15" || model.playerInfo.isSendLocation
            InputMenuItem(icon = R.mipmap.ic_chat_button_location,
                creditsColor = if(sendLocationEnable) MainTextColor else LightColorC8C8C8,
                onClick = {
                if(!sendLocationEnable){
                    val text =  model.playerInfo.rejectLocationContent.ifNullOrEmpty { StringResUtils.getString(R.string.unlock_at_x_closeness,"50") }
                    showConfirm(ConfirmDialogItem(
                        "",
                        text,StringResUtils.getString(R.string.i_know),
                        StringResUtils.getString(R.string.go_check)
                    ) { yes->
                        if(!yes){
                            toShowIntimacy(model)
                        }
                    })

                }else{
                    onLocationClick()
                }

            })

            // The record shortcut is added only when isPlayer() returns true, so the row then
            // holds six items instead of five.
            if(isPlayer())
            InputMenuItem(icon = R.mipmap.icon_chat_record, onClick = {onRecordClick()})

        }

        // Appears only while the caller wants the panel and the keyboard is not shown, so opening
        // the keyboard hides the grid without changing showEmojiPanel.
        AnimatedVisibility(visible = showEmojiPanel && !WindowInsets.isImeVisible) {
            // Appends the emoji's faceKey at the end of the text, whatever the cursor position is.
            EmojiGrid(onEmojiClick = { emoji ->
                inputText = inputText + (emoji.faceKey)
            })
        }

        // Fixed bottom gap below the emoji grid, or below the shortcut row when the grid is
        // hidden.
        Spacer(Modifier.height(6.getDpx()))

    }
}




/**
 * 打开亲密度弹框
 */
fun toShowIntimacy(viewModel: ChatViewModel){
    // Fetches intimacy data for the current chat partner's playerId, and opens the sheet only from
    // the completion callback so that intimacyInfo is filled by then.
    viewModel.getIntimacyInfo(viewModel.playerInfo.playerId) {
            // The level label is capped. For example, 137 shows "100+" and 100 shows "100".
            // getIntimacyLevel is read twice here.
            showIntimacyBottomSheet(
                viewModel.playUrl,
                if (getIntimacyLevel() > 100) "100+" else getIntimacyLevel().toString(),
                viewModel.intimacyInfo
            )
    }
}

/**
 * Starts a video call after confirmation. When isVideoCall is false, it shows an informational
 * dialog with the rest or no-call text and makes no request.
 */
fun videoCall(isVideoCall: Boolean,viewModel: ChatViewModel,peerUserId: String,context: Context){
    if(isVideoCall){
                    // Issued before price is read. The price below comes from whatever playerInfo
                    // holds at that moment.
                    viewModel.getPlayerInfoRequest(peerUserId)
                    // Looks up the rate for item code "101" with false as the second argument. The
                    // result is interpolated into the prompt text.
                    val price = viewModel.playerInfo.getItemPrice("101", false)
                    val videoCallTryCard = AppConfig.userInfo.videoCallTryCard
                    // The elvis operator binds tighter than ==, so this tests exp == "0" together
                    // with used == "0". A null card fails both tests, so it is never free.
                    val isFreeCard =
                        videoCallTryCard?.exp?:null == "0" && videoCallTryCard?.used == "0"
                    var content = "您将以${price}的費率與她進行視訊"
                    if (isFreeCard) {
                        // Copied into a val so that the fallback lambda refers to a fixed string
                        // rather than the var being reassigned.
                        val defaultContent = content
                        // With a usable trial card, the card's title replaces the rate text unless
                        // the title is null or empty.
                        content = videoCallTryCard?.title.ifNullOrEmpty { defaultContent }
                    }
                    // Runs when the tips dialog closes. Nothing happens unless ok is true and
                    // peerUserId is non-empty.
                    val callback = {
                        ok:Boolean->
                        if(ok){
                            if(peerUserId.isNotEmpty()){
                                // A trial card skips the server check and dials straight away.
                                // Otherwise checkTrtcChat runs with type "2" and either routes to
                                // CoinDepositScreen or reports success.
                                if (isFreeCard) {
                                    TUICallKit.createInstance(context)
                                        .call(peerUserId, TUICallDefine.MediaType.Video)
                                } else {
                                    viewModel.checkTrtcChat(
                                        peerUserId,
                                        "2",
                                        toPayCoin = {
                                            context.toScreen("CoinDepositScreen")
                                        },
                                        success = {
                                            if (it) {
                                                // The call starts only when success reports true. A
                                                // false result ends the flow silently.
                                                TUICallKit.createInstance(context)
                                                    .call(peerUserId, TUICallDefine.MediaType.Video)
                                            }
                                        }
                                    )
                                }
                            }
                        }
                    }
                    // The confirmation dialog always uses the video tip image, and its content is
                    // the rate text or the trial card title.
                    showTipsDialog(
                        ConfirmTipsDialogItem(
                            imgRes = R.mipmap.ic_chat_tip_video,
                            tips = content,
                            onClick = callback
                        )
                    )
                }else{
                    // Shown when the video call is not available. The text depends on whether the
                    // partner is marked as resting.
                    showTipsDialog(
                        ConfirmTipsDialogItem(
                            tips = if(viewModel.playerInfo.isRest) context.getString(R.string.rest_tips) else context.getString(R.string.no_call_tips),
                            buttonText = context.getString(R.string.ok)
                        )
                    )
                }
}



/**
 * Audio counterpart of videoCall. It follows the same flow with item code "100", check type "1"
 * and MediaType.Audio.
 */
fun soundCall(isSoundCall: Boolean,viewModel: ChatViewModel,peerUserId: String,context: Context){
    if(isSoundCall){
                    viewModel.getPlayerInfoRequest(peerUserId)
                    // Looks up the audio rate for item "100" right after the player info request,
                    // in the same way as in videoCall.
                    val price = viewModel.playerInfo.getItemPrice("100", false)
                    val soundCallTryCard = AppConfig.userInfo.soundCallTryCard
                    // The same precedence applies as in videoCall: the call is free only when exp
                    // and used both equal "0".
                    val isFreeCard =
                        soundCallTryCard?.exp?:null == "0" && soundCallTryCard?.used == "0"
                    var content = "您将以${price}的費率與她進行語音"
                    if (isFreeCard) {
                        val defaultContent = content
                        // A trial card title with content replaces the rate sentence; otherwise
                        // the default rate text stays.
                        content = soundCallTryCard?.title.ifNullOrEmpty { defaultContent }
                    }
                    // Runs on dialog close. It dials only on ok with a non-empty peerUserId.
                    val callback = {
                        ok:Boolean->
                        if(ok){
                            if(peerUserId.isNotEmpty()){
                        // A free card dials immediately. Otherwise checkTrtcChat with "1" must
                        // report true first, or the user is sent to CoinDepositScreen through
                        // toPayCoin.
                        if (isFreeCard) {
                            TUICallKit.createInstance(context)
                                .call(peerUserId, TUICallDefine.MediaType.Audio)
                        } else {
                            viewModel.checkTrtcChat(
                                peerUserId, "1", toPayCoin = {
                                    context.toScreen("CoinDepositScreen")
                                },
                                success = {
                                    if (it) {
                                        TUICallKit.createInstance(context)
                                            .call(peerUserId, TUICallDefine.MediaType.Audio)
                                    }
                                })
                        }
                    }
                }}

                    // Reuses ic_chat_tip_video as the dialog image for audio calls as well.
                    showTipsDialog(
                        ConfirmTipsDialogItem(
                            imgRes = R.mipmap.ic_chat_tip_video,
                            tips = content,
                            onClick = callback
                        )
                    )
                    }else{
                        // Unavailable-call dialog identical to the one in videoCall, chosen by
                        // playerInfo.isRest.
                        showTipsDialog(
                            ConfirmTipsDialogItem(
                                tips = if(viewModel.playerInfo.isRest) context.getString(R.string.rest_tips) else context.getString(R.string.no_call_tips),
                                buttonText = context.getString(R.string.ok)
                            )
                        )
                    }
}

// 按住录音，上滑超过阈值则取消
private suspend fun PointerInputScope.voiceGesture(
    isCancelled: MutableState<Boolean>,
    scope: CoroutineScope,
    voiceText: MutableState<String>,
    isRecording: MutableState<Boolean>,
    recordHelper: MutableState<MediaRecorderHelper>,
    cancelThresholdPx: Float
) {
    // Handles one press-drag-release sequence per loop. Each new gesture resets the cancel flag
    // and starts a fresh recording.
    awaitEachGesture {
        val down = awaitFirstDown()
        isCancelled.value = false
        isRecording.value = true
        voiceText.value = "鬆開 發送"
        // Launched on the outer scope so the event loop keeps reading pointer moves without
        // waiting for recording to start. The launched coroutine's own scope is passed to
        // startRecording.
        scope.launch { recordHelper.value.startRecording(this) }
        while (true) {
            val event = awaitPointerEvent()
            // Tracks only the pointer that started the gesture. If its change disappears from the
            // event, the loop ends as if the pointer had been released.
            val change = event.changes.firstOrNull { it.id == down.id } ?: break
            // Screen y grows downward, so a positive difference means upward movement. For
            // example, down at 900 and now at 550 gives 350, which with a 300px threshold means
            // cancel. Dragging back below the threshold clears the flag again.
            isCancelled.value = down.position.y - change.position.y > cancelThresholdPx
            voiceText.value = if (isCancelled.value) "鬆開 取消" else "鬆開 發送"
            // Checked after the label update, so the release event's position still decides the
            // final cancel state.
            if (!change.pressed) break
        }
        isRecording.value = false
        voiceText.value = "按住 說話"
        // Stopping also runs on the outer scope. It passes true only when the last pointer
        // position was past the cancel threshold.
        scope.launch {
            if (isCancelled.value) {
                recordHelper.value.stopRecording(true)
            } else {
                recordHelper.value.stopRecording()
            }
        }
    }
}
