/*
 * Shows a screen where the user picks a default avatar from a list supplied by the server, then
 * hands the chosen picture back to the previous screen. On first composition it sends a list
 * request over the websocket. ObserveWebSocket then delivers responses, and only command 4125 is
 * acted on: result code 1 replaces the grid contents, while any other code shows the result
 * description as a toast and pops back. A single selection state drives the preview image, the
 * grid highlight and the confirm button. Confirm writes the picture into the previous back stack
 * entry and navigates up.
 */
package com.fentator.quwan.chat.ui.compose

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.items
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.navigation.compose.rememberNavController
import androidx.navigation.NavHostController

import coil3.compose.AsyncImage

import com.fentator.quwan.chat.socket.ObserveWebSocket
import com.fentator.quwan.chat.socket.ProtoMessageImpl
import com.fentator.quwan.chat.socket.UserMessage
import com.fentator.quwan.chat.socket.parseProto
import com.fentator.quwan.chat.socket.responseContent
import com.fentator.quwan.chat.socket.sendDefaultAvatarListRequest
import com.fentator.quwan.chat.ui.theme.dpx
import com.fentator.quwan.chat.ui.theme.mainCheckColor
import com.fentator.quwan.chat.ui.theme.mainTextColor
import com.fentator.quwan.chat.ui.theme.spx
import com.fentator.quwan.chat.ui.views.DialogManager
import com.fentator.quwan.chat.ui.views.MainButton
import com.fentator.quwan.chat.ui.views.TitleBar
import com.fentator.quwan.chat.utils.ext.Toast
import com.fentator.quwan.im.chat.R

//系统头像风格
@Composable
fun SystemHeadSelectionScreen(controller: NavHostController = rememberNavController()) {

    // The selected avatar is null until a grid item is tapped, so the preview shows the
    // placeholder and the confirm button is inactive until then.
    var state by remember {
        mutableStateOf<UserMessage.DefaultAvatar?>(null)
    }
    // This is a snapshot state list, so clear and addAll recompose the grid without a separate
    // state flag.
    val list = remember {
        mutableStateListOf<UserMessage.DefaultAvatar>()
    }

    // Keying on Unit sends the request once, when the screen enters composition, rather than on
    // every recomposition.
    LaunchedEffect(Unit) {
        sendDefaultAvatarListRequest()
    }

    ObserveWebSocket { eventType, bytes ->
        bytes?.responseContent { cmdId, content ->
            // 4125: default avatar list response
            if (cmdId.toInt() == 4125) {
                // The payload is parsed only after the command id matches, so other socket traffic
                // reaching this observer is ignored.
                val resp = content.parseProto(ProtoMessageImpl(UserMessage.DefaultAvatarListResp_4125.parser()))
                // Clearing before adding replaces the list rather than appending, so a repeated
                // 4125 response does not duplicate items.
                if (resp.result.code == 1L) {
                    list.clear()
                    list.addAll(resp.defaultAvatarList)
                } else {
                    // On failure the server's description is shown and the screen closes, since
                    // there is nothing to choose from.
                    Toast(resp.result.desc)
                    controller.popBackStack()
                }
            }
        }
    }

    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(color = Color.White),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        //标题栏
        TitleBar(title = "系統頭像風格", showBack = true, onBackClick = {
            controller.popBackStack()
        })

        Spacer(modifier = Modifier.height(25.dpx))

        //设置头像
        AsyncImage(
            model = state?.pic,
            contentDescription = "用户头像",
            modifier = Modifier
                .size(86.dpx)
                .clip(CircleShape)
                .clickable {
                    // Tapping the preview does not change the selection; it only sets the
                    // DialogManager bottom sheet flag to true.
                    DialogManager.setBottomSheetDialog(true)
                },
            error = painterResource(R.mipmap.ic_user_head),
            placeholder = painterResource(R.mipmap.ic_user_head)
        )

        Spacer(modifier = Modifier.height(14.dpx))

        Text(text = stringResource(R.string.select_head_style), fontSize = 14.spx, color = Color.Black)

        Spacer(modifier = Modifier.height(40.dpx))

        // weight(1f) gives the grid all the height left between the header and the confirm button,
        // so the grid scrolls and the button stays at the bottom.
        Column(
            modifier = Modifier
                .weight(1f)
                .fillMaxWidth()
                .padding(horizontal = 15.dpx, vertical = 5.dpx),
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {

            // Four fixed columns split the padded width evenly, with 16dpx gaps both between
            // columns and between rows.
            LazyVerticalGrid(
                columns = GridCells.Fixed(4),
                verticalArrangement = Arrangement.spacedBy(16.dpx),
                horizontalArrangement = Arrangement.spacedBy(16.dpx)
            ) {
                // Items carry no key, so the grid tracks them by position after the list is
                // replaced.
                items(list) { item ->

                    Column(
                        modifier = Modifier.fillMaxWidth(),
                        horizontalAlignment = Alignment.CenterHorizontally
                    ) {
                        //item
                        Box(
                            modifier = Modifier
                                .size(62.dpx)
                                .clip(CircleShape)
                                .background(color = if (state?.pic == item.pic) mainCheckColor else Color.Transparent)
                                .clickable {
                                    // Selection stores the whole item, but both highlights compare
                                    // only pic, so two items with the same pic would both appear
                                    // selected.
                                    state = item
                                },
                            contentAlignment = Alignment.Center
                        ) {
                            // The 60dpx image sits inside a 62dpx circle, so a selected item shows
                            // a 1dpx ring of mainCheckColor around it.
                            AsyncImage(
                                model = item.pic,
                                contentDescription = "用户头像",
                                modifier = Modifier
                                    .size(60.dpx)
                                    .clip(CircleShape),
                                error = painterResource(R.mipmap.ic_user_head),
                                placeholder = painterResource(R.mipmap.ic_user_head)
                            )
                        }
                        Spacer(modifier = Modifier.height(10.dpx))
                        // The title uses the same pic comparison as the circle, so the text and
                        // ring always highlight together.
                        Text(
                            text = item.title,
                            modifier = Modifier.fillMaxWidth(),
                            fontSize = 12.spx,
                            textAlign = TextAlign.Center,
                            color = if (state?.pic == item.pic) mainCheckColor else mainTextColor
                        )
                        Spacer(modifier = Modifier.height(7.dpx))
                    }
                }
            }
        }

        // The confirm button below stores the selected pic under "defaultAvatar" in the previous
        // entry's savedStateHandle before calling navigateUp, so that screen can read it when it
        // returns. Its isActive flag follows whether a selection exists.
        Spacer(modifier = Modifier.height(24.dpx))

        //确认按钮
        MainButton(
            text = stringResource(R.string.confirm),
            isActive = state != null,
            modifier = Modifier
                .padding(horizontal = 16.dpx)
                .fillMaxWidth(),
            onClick = {
                controller.previousBackStackEntry?.savedStateHandle?.set(key = "defaultAvatar",value = state?.pic?:"")
                controller.navigateUp()
            })

        Spacer(modifier = Modifier.height(24.dpx))
    }
}
