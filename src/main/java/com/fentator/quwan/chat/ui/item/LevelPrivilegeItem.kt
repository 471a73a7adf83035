/*
 * Renders one level privilege as a white rounded card with an icon, a title and a status line, and
 * reports taps to a callback. The unlock flag picks both the colour or grey picture and whether
 * the status line shows the localized unlock string or the privilege's own unlock text.
 */
package com.fentator.quwan.chat.ui.item

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign

import coil3.compose.AsyncImage

import com.fentator.quwan.chat.socket.UserMessage
import com.fentator.quwan.chat.ui.theme.getDpx
import com.fentator.quwan.chat.ui.theme.getLightColor999999
import com.fentator.quwan.chat.ui.theme.getMainTextColor
import com.fentator.quwan.chat.ui.theme.getSpx
import com.fentator.quwan.im.chat.R

/**
 * The default privilege sets only the level and content, so the card can be drawn without real
 * data.
 */
@Composable
fun LevelPrivilegeItem(
    privilege: UserMessage.Privilege = UserMessage.Privilege.newBuilder()
        .setLevelNo("3")
        .setContent("聊天室送禮物")
        .build(),
    modifier: Modifier = Modifier,
    onClick: (UserMessage.Privilege) -> Unit = {},
) {
    // "0" marks an unlocked privilege
    val have = privilege.unLock == "0"
    // Because clickable comes after padding, only the area inside the 14 dp padding responds to
    // taps.
    Column(modifier = modifier
        .background(Color.White, shape = RoundedCornerShape(getDpx(10)))
        .padding(getDpx(14))
        .clickable { onClick(privilege) },
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally) {
        // Unlocked privileges show the colour picture and locked ones the grey picture.
        val url = if (have) {
            privilege.colorPic
        } else {
            privilege.grayPic
        }
        // The same holder image is shown while the picture loads and if loading fails.
        AsyncImage(
            model = url,
            contentDescription = "",
            modifier = Modifier.size(getDpx(50)),
            placeholder = painterResource(R.mipmap.icon_error_holder),
            error = painterResource(R.mipmap.icon_error_holder),
            contentScale = ContentScale.FillHeight
        )
        // The parts are joined with no separator, so level "3" with content "聊天室送禮物" gives
        // "LV3聊天室送禮物".
        Text(text ="LV"+ privilege.levelNo + privilege.content,
            modifier = Modifier.padding(top = getDpx(8)),
            color = getMainTextColor(),
            fontSize = getSpx(12),
            textAlign = TextAlign.Center
        )
        // Locked privileges show their own unlock text instead of the fixed unlock string.
        val tips = if (have){
            stringResource(R.string.unlock)
        }else{
            privilege.unLockContent
        }
        Text(text = tips,
            modifier = Modifier.padding(top = getDpx(2)),
            color = getLightColor999999(),
            fontSize = getSpx(10),
            textAlign = TextAlign.Center
        )
    }
}
