/*
 * Displays an in-app banner that slides down from the top, shows a title and body, and hides
 * itself after five seconds. showNoticePopup stores the data and the optional tap handler, bumps a
 * serial, then raises the visibility flag. NoticePopup observes these top-level states and
 * restarts the timer for every new notice. On a tap it passes the current context and data to the
 * handler, then hides. Only one notice is held at a time, so a new call replaces the one on
 * screen.
 */
package com.fentator.quwan.chat.ui.dialog

import android.content.Context
import com.fentator.quwan.im.chat.R
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.core.tween
import androidx.compose.animation.slideInVertically
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.systemBarsPadding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import kotlinx.coroutines.delay

/**
 * Drives AnimatedVisibility. The timer, a tap on the card or a tap on the arrow clears it.
 */
private var showNoticePopup by mutableStateOf(false)
private var popupData by mutableStateOf(NoticePopupData())
/**
 * Used only as an effect key. It changes on every call, so a notice arriving while another is
 * visible restarts the five-second timer even though the visibility flag stays true.
 */
private var noticeSerial by mutableStateOf(0)

/**
 * Null when the caller passes no handler, in which case a tap only hides the popup.
 */
private var onClick: ((context: Context, data: NoticePopupData) -> Unit)? by mutableStateOf(null)

fun showNoticePopup(
    title: String,
    body: String,
    type: String,
    peerUserId: String = "",
    avatar: String = "",
    click: ((context: Context, data: NoticePopupData) -> Unit)? = null
) {
    onClick = click
    popupData = NoticePopupData(title, body, type, peerUserId, avatar)
    noticeSerial++
    showNoticePopup = true
}

// 自动关闭逻辑（5秒）
internal suspend fun autoDismissNoticePopup() {
    if (showNoticePopup) {
        delay(5000)
        showNoticePopup = false
    }
}

@Composable
fun NoticePopup() {
    AnimatedVisibility(visible = showNoticePopup) {
        val context = LocalContext.current
        // Keyed on both values. With a notice at 0 s and another at 3 s, the serial change cancels
        // the first wait, so the popup hides at 8 s rather than 5 s.
        LaunchedEffect(showNoticePopup, noticeSerial) {
            autoDismissNoticePopup()
        }
        Column(modifier = Modifier
            .systemBarsPadding()
            .statusBarsPadding()
            .padding(top = 30.dp)
            .padding(horizontal = 15.dp)
            .fillMaxWidth()
            .clip(RoundedCornerShape(15.dp))
            .background(Color.White)
            .clickNoEffect {
                // The handler sees the data as it is at tap time. The popup then hides whether or
                // not a handler exists.
                onClick?.invoke(context, popupData)
                showNoticePopup = false
            }
            .padding(10.dp)
            .animateEnterExit(
                enter = slideInVertically(
                    initialOffsetY = { -it },
                    animationSpec = tween(1000)
                )
            )) {
            Row(
                modifier = Modifier
                    .padding(10.dp),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically
            ) {
                Image(
                    painter = painterResource(id = R.mipmap.ic_launcher),
                    contentDescription = "logo",
                    modifier = Modifier
                        .clip(RoundedCornerShape(10.dp))
                        .size(40.dp)
                )
                Text(
                    text = "趣玩",
                    color = QuWanBlack1A,
                    fontSize = 14.sp,
                    modifier = Modifier
                        .padding(start = 5.dp)
                )
                Spacer(modifier = Modifier.weight(1f))
                Image(
                    painter = painterResource(id = R.mipmap.ic_installment),
                    contentDescription = "下拉箭头",
                    modifier = Modifier
                        .size(14.dp, 8.dp)
                        .clickNoEffect {
                            showNoticePopup = false
                        }
                )
            }
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 10.dp, vertical = 20.dp)
            ) {
                // The title is capped at two lines; the body below has no line limit.
                Text(
                    text = popupData.title,
                    color = QuWanBlack1A,
                    fontSize = 16.sp,
                    modifier = Modifier.fillMaxWidth(),
                    textAlign = TextAlign.Center,
                    maxLines = 2,
                )
                Spacer(modifier = Modifier.height(10.dp))
                Text(
                    text = popupData.body,
                    color = Color(0xFFFBF59B),
                    fontSize = 13.sp,
                    modifier = Modifier.fillMaxWidth(),
                    textAlign = TextAlign.Center
                )
            }
        }
    }
}
