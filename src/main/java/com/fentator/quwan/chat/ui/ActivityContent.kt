/*
 * Composes the overlays that sit above navigation: the call screen, the shared confirm and tips
 * dialogs, the floating gift animation and a gift sheet chosen by isFemale(). A single
 * LaunchedEffect registers callbacks with the call kit. They refresh the love-heart count, reload
 * intimacy info, forward gift messages through V2TIMHelper and check the heart gift against the
 * heart count and the intimacy level. The same effect starts a WebSocket observer that can reload
 * the gift list during an accepted call.
 */
package com.fentator.quwan.chat.ui

import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.Modifier
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavHostController
import com.blankj.utilcode.util.GsonUtils
import com.tencent.qcloud.tuikit.tuicallkit.data.getCurrCallPeerId
import com.tencent.qcloud.tuikit.tuicallkit.data.getCurrCallerId
import com.tencent.qcloud.tuikit.tuicallkit.data.loveHeartCount
import com.tencent.qcloud.tuikit.tuicallkit.data.postLoveHeartCount
import com.tencent.qcloud.tuikit.tuicallkit.view.compose.ConfirmDialogItem
import com.tencent.qcloud.tuikit.tuicallkit.view.compose.intimacyLevel
import com.tencent.qcloud.tuikit.tuicallkit.view.compose.setGiftCallback
import com.tencent.qcloud.tuikit.tuicallkit.view.compose.setOnHeartClick
import com.tencent.qcloud.tuikit.tuicallkit.view.compose.setOnUpdateData
import com.tencent.qcloud.tuikit.tuicallkit.view.compose.showConfirm
import com.tencent.qcloud.tuikit.tuicallkit.state.TUICallState
import com.tencent.qcloud.tuikit.tuicallengine.TUICallDefine
import com.fentator.quwan.chat.config.AppConfig
import com.fentator.quwan.chat.dao.PlayerDao
import com.fentator.quwan.chat.data.GiftElem
import com.fentator.quwan.chat.socket.UserMessage
import com.fentator.quwan.chat.socket.V2TIMHelper
import com.fentator.quwan.chat.socket.WebSocketEventType
import com.fentator.quwan.chat.socket.observeWebSocket
import com.fentator.quwan.chat.socket.responseContent
import com.fentator.quwan.chat.ui.compose.CallkitScreen
import com.fentator.quwan.chat.ui.dialog.ConfirmDialog
import com.fentator.quwan.chat.ui.dialog.ConfirmTipsDialog
import com.fentator.quwan.chat.ui.dialog.ConfirmTipsDialogItem
import com.fentator.quwan.chat.ui.dialog.showTipsDialog
import com.fentator.quwan.chat.ui.sheet.GetGiftListBottomSheet
import com.fentator.quwan.chat.ui.sheet.GifsBottomSheet
import com.fentator.quwan.chat.ui.views.FloatingEffect
import com.fentator.quwan.chat.ui.views.GiftAnimationPlayer
import com.fentator.quwan.chat.utils.isFemale
import com.fentator.quwan.chat.utils.ext.Toast
import com.fentator.quwan.chat.utils.ext.toLevelExplainScreen
import com.fentator.quwan.chat.viewmodel.ChatViewModel
import com.fentator.quwan.chat.viewmodel.MainViewModel
import com.fentator.quwan.im.chat.R
import kotlinx.coroutines.launch

/**
 * Holds the nav controller and the activity so the operator invoke can reach the activity's view
 * models and can be called like a function.
 */
class ActivityContent(
    private val navController: NavHostController,
    private val activity: MainActivity
) {
    @Composable
    operator fun invoke(activityResume: Boolean) {
        val call = activity.callRecordViewModel
        val coroutineScope = rememberCoroutineScope()

        CallkitScreen(navController, call)

        ConfirmDialog()

        ConfirmTipsDialog()

        FloatingEffect(activityResume, Modifier.fillMaxSize()) { GiftAnimationPlayer() }

        // Re-evaluated on each recomposition: one sheet takes no arguments, the other is bound to
        // the activity's MainViewModel.
        if (isFemale())
            GetGiftListBottomSheet()
        else
            GifsBottomSheet(activity.mainViewModel)

        val chatViewModel: ChatViewModel =viewModel()
        val mainViewModel: MainViewModel = viewModel()
        // The effect below outlives individual recompositions, so it reads activityResume through
        // this updated state to see the latest value rather than the one captured at launch.
        val currentActivityResume by rememberUpdatedState(activityResume)

        // Keyed on Unit, so registration and the observer start happen once while this composable
        // stays in composition; leaving and re-entering composition repeats them.
        LaunchedEffect(Unit) {
            chatViewModel.getBeautyLevelGifCount { heartGifCount ->
                postLoveHeartCount(activity, heartGifCount)
            }

            setOnUpdateData {
                // A null or empty id falls back to getCurrCallerId(), e.g. "" becomes the caller's
                // id.
                val userId = it?.ifEmpty { null } ?: getCurrCallerId()
                activity.chatViewModel.getIntimacyInfo(userId)
            }

            // Only UserMessage.Gif is forwarded, as JSON GiftElem with businessID "TUIGift" and
            // the gift's title and icon, to the current call peer; other message types are
            // ignored.
            setGiftCallback {
                if (it is UserMessage.Gif) {
                    V2TIMHelper.sendCustomMessage(
                        GsonUtils.toJson(
                            GiftElem(
                                businessID = "TUIGift",
                                giftTitle = it.title,
                                giftIcon = it.showPic
                            )
                        ),
                        "[禮物]",
                        getCurrCallPeerId()
                    )

                }
            }
            setOnHeartClick {userId, giftId->
                val user = userId?.ifEmpty { null } ?: getCurrCallPeerId()
                // Only female users proceed; for anyone else the click does nothing.
                if (isFemale()) {
                    // A count of zero or below shows a dialog that opens the level screen for
                    // AppConfig.userId if confirmed, and the handler stops here.
                    if (loveHeartCount.value <= 0) {
                        showConfirm(
                            ConfirmDialogItem(
                                "你的「怦然心動」不夠了，去領取吧！",
                                "贈送一個「怦然心動」對方可獲得10金幣",
                                "去領取"
                            ) { if (it) toLevelExplainScreen(context = activity, userId = AppConfig.userId, true) }
                        )
                        return@setOnHeartClick
                    }
                    // Second gate: intimacyLevel must be at least 5, e.g. 4 shows a tips dialog
                    // whose OK does nothing, then returns.
                    if (intimacyLevel < 5) {
                        showTipsDialog(
                            ConfirmTipsDialogItem(
                                null,
                                "與他的親密等級達成5級後解鎖這個功能",
                                activity.getString(R.string.ok)
                            ) { }
                        )
                        return@setOnHeartClick
                    }

                    // The name comes from the local player record; a missing player or empty
                    // nickname falls back to a fixed prefix plus the id.
                    val userName = PlayerDao.getPlayerByPlayerId(user)?.nickName?.ifEmpty { null }
                        ?: "用戶${user}"
                    showConfirm(
                        ConfirmDialogItem(
                            "確定贈送一個「怦然心動」給${userName}嗎",
                            "贈送一個「怦然心動」對方可獲得10金幣",
                        ) {
                            if (it) {
                                // On confirm, sends the gift; the callback reposts the returned
                                // count whether or not sending succeeded, and only a true result
                                // shows the success toast.
                                chatViewModel.sendLoveHeartGif(user, giftId) { result, heartGifCount ->
                                    postLoveHeartCount(activity, heartGifCount)
                                    if (result) activity.Toast(R.string.present_success)
                                }
                            }
                        }
                    )
                }
            }




            // 获取WebSocket连接状态
            coroutineScope.launch {
                // Only ON_CONNECTING events with a non-null value are handled; other types fall to
                // the empty else branch.
                observeWebSocket(activity) { type, value ->
                   when(type){
                       WebSocketEventType.ON_CONNECTING -> {
                           value?.let{
                               value.responseContent { code, data ->
                                   if (code == 4119 && currentActivityResume) {
                                        val callType = TUICallState.instance.mediaType.get()
                                               val isVideo = callType == TUICallDefine.MediaType.Video

                                        // Reloads only when the local user's call status is
                                        // Accept, passing "2" for a video call and "1" otherwise.
                                        if ((TUICallState.instance.selfUser.get()).callStatus.get() == TUICallDefine.Status.Accept) {
                                            mainViewModel.fetchPlayerGifList(if (isVideo) "2" else "1")
                                        }
                                    }
                                }
                            }

                       }
                       else ->{}
                   }
                }

            }
        }
    }
}
