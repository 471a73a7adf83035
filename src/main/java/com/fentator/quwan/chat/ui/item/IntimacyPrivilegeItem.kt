/*
 * Draws one intimacy privilege as a white rounded card that reports its privilege when tapped. The
 * unLock field drives two things: which picture is loaded, and whether a lock badge is drawn over
 * the card. The picture, content text and level label stack vertically, and the badge is layered
 * on top.
 */
package com.fentator.quwan.chat.ui.item

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import coil3.compose.AsyncImage
import com.fentator.quwan.chat.socket.UserMessage
import com.fentator.quwan.chat.ui.theme.getDpx
import com.fentator.quwan.chat.ui.theme.getMainTextColor
import com.fentator.quwan.chat.ui.theme.getSpx
import com.fentator.quwan.im.chat.R

/**
 * The default argument builds a privilege with level "3" and content but no pictures or unLock
 * value, so it renders as locked. onClick receives the same privilege object that was passed in.
 */
@Composable
fun IntimacyPrivilegeItem(
    privilege: UserMessage.Privilege = UserMessage.Privilege.newBuilder()
        .setLevelNo("3")
        .setContent("聊天室送禮物")
        .build(),
    modifier: Modifier = Modifier,
    onClick: (UserMessage.Privilege) -> Unit = {},
) {
    // Only the exact string "0" counts as unlocked. Any other unLock value gives the locked look.
    val isUnLock = privilege.unLock == "0"
    // A Box is used so the lock icon can overlap the column. The click target is the whole card,
    // padding included.
    Box(
        modifier = modifier
            .background(Color.White, RoundedCornerShape(getDpx(10)))
            .clickable { onClick(privilege) },
    ) {
        Column(
            modifier = Modifier
                .padding(
                    getDpx(14)
                )
                .align(Alignment.Center),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // Unlocked cards load colorPic and locked ones load grayPic. One holder image serves
            // as both placeholder and error fallback.
            AsyncImage(
                model = if (isUnLock) privilege.colorPic else privilege.grayPic,
                contentDescription = "",
                modifier = Modifier.size(getDpx(50)),
                placeholder = painterResource(R.mipmap.icon_error_holder),
                error = painterResource(R.mipmap.icon_error_holder),
                contentScale = ContentScale.FillHeight
            )
            // Long content is cut to a single line ending in an ellipsis.
            Text(
                text = privilege.content,
                modifier = Modifier.padding(top = getDpx(8)),
                color = getMainTextColor(),
                fontSize = getSpx(12),
                textAlign = TextAlign.Center,
                overflow = TextOverflow.Ellipsis,
                maxLines = 1
            )
            // A levelNo of "3" shows as "LV3".
            Text(
                text = "LV${privilege.levelNo}",
                modifier = Modifier.padding(top = getDpx(2)),
                color = getMainTextColor(),
                fontSize = getSpx(12),
                textAlign = TextAlign.Center
            )
        }

        // The badge pins to the top-right inside an 8 margin. Tint Unspecified keeps the icon's
        // own colors.
        if (!isUnLock) {
            Icon(
                painter = painterResource(id = R.mipmap.icon_fee_lock),
                contentDescription = "鎖定图标",
                modifier = Modifier
                    .padding(top = getDpx(8), end = getDpx(8))
                    .size(getDpx(16))
                    .align(Alignment.TopEnd),
                tint = Color.Unspecified
            )
        }
    }
}
