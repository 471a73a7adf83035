/*
 * Draws the button row on the right of the chat title bar for one peer, or nothing when peerUserId
 * is "15". Call availability comes from viewModel.playerInfo, and isFemale() decides which icons
 * appear and how the gift button reacts. A gift tap opens the gift sheet either directly or after
 * a dialog. A chosen gift is turned into JSON and sent as a custom message. The heart icon and
 * count follow heartCount, so a change to that state redraws them.
 */
package com.fentator.quwan.chat.ui.compose

import android.content.Context
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.navigation.NavHostController
import com.blankj.utilcode.util.GsonUtils
import com.tencent.qcloud.tuikit.tuicallkit.view.compose.ConfirmDialogItem
import com.tencent.qcloud.tuikit.tuicallkit.view.compose.getGiftCount
import com.tencent.qcloud.tuikit.tuicallkit.view.compose.getIntimacyLevel
import com.tencent.qcloud.tuikit.tuicallkit.view.compose.lightColorC8C8C8
import com.tencent.qcloud.tuikit.tuicallkit.view.compose.showConfirm
import com.tencent.qcloud.tuikit.tuicallkit.view.compose.showGifsBottom
import com.fentator.quwan.chat.data.GiftElem
import com.fentator.quwan.chat.socket.UserMessage
import com.fentator.quwan.chat.socket.V2TIMHelper
import com.fentator.quwan.chat.ui.dialog.showFemaleGiftTipsDialog
import com.fentator.quwan.chat.ui.item.TitleBarItem
import com.fentator.quwan.chat.ui.theme.dpx
import com.fentator.quwan.chat.ui.theme.mainColor
import com.fentator.quwan.chat.ui.views.soundCall
import com.fentator.quwan.chat.ui.views.toShowIntimacy
import com.fentator.quwan.chat.ui.views.videoCall
import com.fentator.quwan.chat.utils.ext.StringResUtils
import com.fentator.quwan.chat.utils.isFemale
import com.fentator.quwan.chat.viewmodel.ChatViewModel
import com.fentator.quwan.im.chat.R
import com.tencent.qcloud.tuikit.tuicallkit.R as CallKitR

// --------------------------------------------------------------------------
// ChatTitleBarContent: 标题栏右侧按钮组
// --------------------------------------------------------------------------
@Composable
internal fun ChatTitleBarContent(
    peerUserId: String,
    viewModel: ChatViewModel,
    context: Context,
    heartCount: State<Int>,
    username: String,
    navController: NavHostController,
) {
    // 与该用户的会话不显示标题栏按钮
    if (peerUserId == "15") return

    Row(
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically
    ) {
        // A call type counts as available only when its flag string is exactly "1" and isRest is
        // false; for example, videoCall "1" with isRest true gives false. The click is not
        // disabled: the false value is passed on to videoCall or soundCall, and only the tint
        // turns grey.
        val isVideoCall = viewModel.playerInfo.videoCall == "1" && !viewModel.playerInfo.isRest
        val isSoundCall = viewModel.playerInfo.soundCall == "1" && !viewModel.playerInfo.isRest

        if (!isFemale()) {
            // 男性：语音通话图标
            Icon(
                painterResource(R.mipmap.ic_chat_button_phone_normal),
                contentDescription = null,
                modifier = Modifier
                    .size(26.dpx)
                    .clickable { soundCall(isSoundCall, viewModel, peerUserId, context) },
                tint = if (isSoundCall) mainColor else lightColorC8C8C8
            )
            // These spacers sit inside the branch, so hiding the call icons leaves no empty gaps
            // before the gift button.
            Spacer(modifier = Modifier.width(12.dpx))
            // 视频通话图标
            Icon(
                painterResource(R.mipmap.ic_chat_button_video_normal),
                contentDescription = null,
                modifier = Modifier
                    .size(26.dpx)
                    .clickable { videoCall(isVideoCall, viewModel, peerUserId, context) },
                tint = if (isVideoCall) mainColor else lightColorC8C8C8
            )
            Spacer(modifier = Modifier.width(12.dpx))
        }

        // 礼物图标
        TitleBarItem(
            count = if (isFemale()) getGiftCount() else 0,
            icon = CallKitR.mipmap.icon_chat_gift,
            onClick = {
                val showGif = {
                    showGifsBottom(peerUserId, 0, { isIntimacy ->
                        if (!isIntimacy) {
                            // The gift sheet reports whether intimacy allows sending, and
                            // toShowIntimacy runs only when it reports false.
                            toShowIntimacy(viewModel)
                        }
                    }) { message ->
                        if (message is UserMessage.Gif) {
                            // Only UserMessage.Gif results are sent; any other message type from
                            // the sheet is ignored. The payload is the Gson JSON of a GiftElem
                            // with the fixed type "TUIGift", plus the gift title and picture, and
                            // "[禮物]" goes as the second argument.
                            V2TIMHelper.sendCustomMessage(
                                GsonUtils.toJson(
                                    GiftElem("TUIGift", message.title, message.showPic)
                                ), "[禮物]", peerUserId
                            )
                        }
                    }
                }
                if (isFemale()) {
                    // Intimacy levels 0 to 4 show the tips dialog first, and its callback then
                    // opens the sheet; level 5 or above opens the sheet at once.
                    if (getIntimacyLevel() < 5) {
                        showFemaleGiftTipsDialog(viewModel.playerInfo.aboutGifContent) { showGif() }
                    } else {
                        showGif()
                    }
                } else {
                    // In this branch, isSendGif() alone decides between opening the sheet and
                    // showing the refusal dialog.
                    if (viewModel.playerInfo.isSendGif()) {
                        showGif()
                    } else {
                        // A null or empty rejectGifContent falls back to the unlock_at_x_closeness
                        // string formatted with "6"; any other text is shown as given.
                        val str = viewModel.playerInfo.rejectGifContent.let { gi ->
                            if (gi.isNullOrEmpty()) StringResUtils.getString(R.string.unlock_at_x_closeness, "6") else gi
                        }
                        val title = StringResUtils.getString(R.string.i_know)
                        val str2 = StringResUtils.getString(R.string.go_check)
                        // i_know is the confirm text and go_check is the cancel text. Only a
                        // non-positive click leads to toShowIntimacy; a positive click does
                        // nothing more in this callback.
                        showConfirm(
                            ConfirmDialogItem(
                                content = str,
                                confirmText = title,
                                cancelText = str2
                            ) { isPositiveClick ->
                                if (!isPositiveClick) toShowIntimacy(viewModel)
                            }
                        )
                    }
                }
            }
        )
        Spacer(modifier = Modifier.width(12.dpx))

        // 爱心图标
        if (isFemale()) {
            // A count above 0 shows the lit heart, and 0 or less shows the unlit one. onClick
            // reads heartCount.value when the click happens, so sendHeart gets the current count,
            // not the value from the last composition.
            TitleBarItem(
                count = heartCount.value,
                icon = if (heartCount.value > 0) R.mipmap.icon_chat_lovingheart
                       else R.mipmap.icon_lovingheart_unlit,
                onClick = { sendHeart(heartCount.value, context, username, viewModel, peerUserId) }
            )
            Spacer(modifier = Modifier.width(12.dpx))
        }

        // 更多图标 → 跳转到聊天设置页面
        Icon(
            painterResource(R.mipmap.icon_more_default),
            contentDescription = null,
            modifier = Modifier
                .padding(end = 8.dpx)
                .size(26.dpx)
                .clickable { navController.navigate("ChatSettingsScreen/$peerUserId") },
            tint = Color.Unspecified
        )
        // This trailing spacer adds to the 8.dpx end padding on the more icon, so the row ends
        // with both gaps.
        Spacer(modifier = Modifier.width(12.dpx))
    }
}
