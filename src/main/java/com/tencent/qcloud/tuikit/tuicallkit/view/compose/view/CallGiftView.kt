/*
 * Draws a vertical call-screen control with a gift button, and adds a heart button for players.
 * The gift icon is shown to everyone; a count badge on it and the heart button are shown only when
 * isPlayer() is true. The heart's image and number follow loveHeartCount through Compose state.
 * Each tap takes the last entry of TUICallState's remoteUserList and passes its id, with
 * mediaType, to showGifsBottom or onHeartClick.
 */
package com.tencent.qcloud.tuikit.tuicallkit.view.compose.view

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
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import com.tencent.qcloud.tuikit.tuicallkit.R
import com.tencent.qcloud.tuikit.tuicallkit.data.isPlayer
import com.tencent.qcloud.tuikit.tuicallkit.data.loveHeartCount
import com.tencent.qcloud.tuikit.tuicallkit.state.TUICallState
import com.tencent.qcloud.tuikit.tuicallkit.view.compose.COLOR_F7C510
import com.tencent.qcloud.tuikit.tuicallkit.view.compose.currentGiftCount
import com.tencent.qcloud.tuikit.tuicallkit.view.compose.getDpx
import com.tencent.qcloud.tuikit.tuicallkit.view.compose.getSpx
import com.tencent.qcloud.tuikit.tuicallkit.view.compose.onHeartClick
import com.tencent.qcloud.tuikit.tuicallkit.view.compose.showGifsBottom

@Composable
fun CallGiftView(mediaType: Int = 1) {

    // collectAsState subscribes to loveHeartCount, so each new value recomposes the heart icon and
    // its number.
    val state = loveHeartCount.collectAsState()

    Column(
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {

        Box(
            modifier = Modifier
                .padding(top = getDpx(20))
                .clickable {

                    // The target is looked up inside the click lambda, so it reflects the remote
                    // user list at tap time rather than at composition; with an empty list, last
                    // is null.
                    val last = TUICallState
                        .getInstance()
                        .remoteUserList
                        .get()
                        .lastOrNull()

                    // A null id is passed through unchanged when there is no remote user.
                    showGifsBottom(last?.id, mediaType)
                }
        ) {

            Icon(
                painter = painterResource(R.mipmap.icon_chat_gift),
                contentDescription = null,
                modifier = Modifier
                    .size(size = getDpx(42))
                    .align(Alignment.Center),
                tint = Color.Unspecified
            )

            if (isPlayer()) {

                // The badge text is capped at two digits: 150 shows "99+", while 99 shows "99".
                val gCount = if (currentGiftCount > 99) {
                    "99+"
                } else {
                    "$currentGiftCount"
                }

                // Modifier order matters here: the first padding offsets the badge toward the
                // icon's corner, the background is drawn next, and the inner padding then sits
                // inside the rounded yellow pill.
                Text(
                    text = gCount,
                    modifier = Modifier
                        .padding(start = getDpx(18), bottom = getDpx(26))
                        .background(
                            color = COLOR_F7C510,
                            shape = RoundedCornerShape(getDpx(8))
                        )
                        .padding(horizontal = getDpx(4), vertical = getDpx(2))
                        .align(Alignment.TopEnd),
                    color = Color(color = 0xFFFB3A4A),
                    fontSize = getSpx(8),
                    maxLines = 1
                )
            }
        }

        if (isPlayer()) {

            Box(
                modifier = Modifier
                    .padding(top = getDpx(20))
                    .clickable {

                        val last = TUICallState
                            .getInstance()
                            .remoteUserList
                            .get()
                            .lastOrNull()

                        // orEmpty makes the id non-null for onHeartClick, whereas the gift path
                        // passes a null id on as it is.
                        onHeartClick.invoke(last?.id.orEmpty(), mediaType)
                    }
            ) {

                Icon(
                    painter = painterResource(
                        if (state.value > 0) {
                            R.mipmap.icon_lovingheart
                        } else {
                            R.mipmap.icon_lovingheart_grey
                        }

                    ),
                    contentDescription = null,
                    modifier = Modifier
                        .size(size = getDpx(42))
                        .align(Alignment.Center),
                    tint = Color.Unspecified
                )

                // The raw count is drawn centred over the heart with no cap, unlike the gift
                // badge.
                Text(
                    text = state.value.toString(),
                    modifier = Modifier
                        .align(Alignment.Center),
                    color = Color.White,
                    fontSize = getSpx(11)
                )
            }
        }

    }
}
