/*
 * Draws a white, rounded popup menu with three rows for the user identified by userId: report,
 * block and set a note name. The class itself is a composable lambda, so a host can pass an
 * instance wherever a @Composable () -> Unit is expected. Every row first sets the caller's isShow
 * state to false, which closes the menu, and then starts its own action: a navigation, a confirm
 * dialog or an input dialog. Blocking goes through ChatViewModel. Setting a note goes through
 * UserDetailViewModel, then also updates the stored chat record and posts it through V2TIMHelper.
 */
package com.fentator.quwan.chat.ui.compose

import android.content.Context
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.navigation.NavHostController
import com.tencent.qcloud.tuikit.tuicallkit.view.compose.ConfirmDialogItem
import com.tencent.qcloud.tuikit.tuicallkit.view.compose.showConfirm
import com.fentator.quwan.chat.dao.ChatDao
import com.fentator.quwan.chat.socket.V2TIMHelper
import com.fentator.quwan.chat.ui.dialog.InputDialogBean
import com.fentator.quwan.chat.ui.dialog.showInputDialog
import com.fentator.quwan.chat.ui.theme.getDpx
import com.fentator.quwan.chat.utils.ext.Toast
import com.fentator.quwan.chat.viewmodel.ChatViewModel
import com.fentator.quwan.chat.viewmodel.UserDetailViewModel
import com.fentator.quwan.im.chat.R

/**
 * The visibility state is owned by the caller; this class only ever writes false to it, from each
 * row's click handler.
 */
internal class UserInfoDetailTopViewContent(
    private val navController: NavHostController,
    private val chatViewModel: ChatViewModel,
    private val userId: String,
    private val context: Context,
    private val viewModel: UserDetailViewModel,
    private val isShow: MutableState<Boolean>
) :@Composable ()-> Unit {
    @Composable
    override fun invoke() {
        Column (
            modifier = Modifier.background(Color.White, shape = RoundedCornerShape(getDpx(5)))
        ){
            Row (
                modifier = Modifier.clickable {
                    isShow.value = false
                    // Opens the report screen by its route string, which has to match a
                    // destination registered on this NavHostController.
                    navController.navigate("HelpFaceBackScreen")
                }.padding(horizontal = getDpx(12), vertical = getDpx(5)),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically
            ){
                Icon(
                    painter = painterResource(R.mipmap.icon_report),
                    contentDescription = "檢舉圖示"
                )
                Spacer(Modifier.width(getDpx(6)))
                Text("檢舉")
            }
            Row (
                modifier = Modifier.clickable {
                    isShow.value = false
                    // The confirm dialog gets an empty title. The ban request runs only when the
                    // callback receives true. A toast appears only when the request reports
                    // success, so a failed ban shows nothing here.
                    showConfirm(ConfirmDialogItem(
                        "",
                        "確定要封鎖此用戶？",
                    ) { result ->
                        if (result) {
                            chatViewModel.banUserRequest(userId){ ok -> if (ok) Toast(context, "封鎖成功") }
                        }
                    })

                }.padding(horizontal = getDpx(12), vertical = getDpx(5)),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically
            ){
                Icon(
                    painter = painterResource(R.mipmap.icon_block),
                    contentDescription = "封鎖圖示"
                )
                Spacer(Modifier.width(getDpx(6)))
                Text("封鎖")
            }

            Row (
                modifier = Modifier.clickable {
                    // Closing the menu first leaves only the input dialog on screen.
                    isShow.value = false
                    // Prefill with the current note name, falling back to the nickname
                    val inputDialogBean = InputDialogBean(
                        viewModel.playerInfo.notesName?.takeIf { it.isNotEmpty() }
                            ?: viewModel.playerInfo.nickName,
                        context.getString(R.string.set_note),
                        limit = 16,
                        maxLines = 1,
                        callback = {
                            if (it.isNotBlank()) {
                                // Input that is empty or only whitespace is dropped here without
                                // any request. The dialog was also built with limit 16 and a
                                // single line.
                                viewModel.setUserNoteName(userId, it){ ok ->
                                    if (ok) {
                                        // Refetches the player info and stores the same result in
                                        // both view models, so the detail view and the chat view
                                        // stay in step. This runs in a callback, and the chat
                                        // update below does not wait for it.
                                        viewModel.getPlayerInfo (userId) { info ->
                                            viewModel.playerInfo = info
                                            chatViewModel.playerInfo = info
                                        }

                                        // Copies the new note name into the stored chat for this
                                        // user when one exists, saves it, and posts it through
                                        // V2TIMHelper.
                                        val chat = ChatDao.getChatByToUserId(userId)
                                        chat?.notesName = it
                                        ChatDao.update(chat)
                                        V2TIMHelper.postChat(context, chat)
                                    }

                                }

                            }

                        })
                    showInputDialog(inputDialogBean)
                }.padding(horizontal = getDpx(12), vertical = getDpx(5)),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically
            ){
                Icon(
                    painter = painterResource(R.mipmap.icon_remark_set_note),
                    contentDescription = "備註圖示"
                )
                Spacer(Modifier.width(getDpx(6)))
                // This label comes from the same set_note string resource as the input dialog
                // title, while the other two rows use literal text.
                Text(stringResource(R.string.set_note))
            }
        }
    }
}
