/*
 * Shows a chat message action menu as a popup driven by file-level Compose state. A caller invokes
 * showMenu with a pixel position and a callback, which sets the shared state. The MenuPopup
 * composable, which must already be in the composition, then recomposes and draws a row of five
 * actions. Tapping an action hides the popup and passes the matching MenuType to the stored
 * callback. Tapping outside or a dismiss request only hides it.
 */
package com.fentator.quwan.chat.ui.dialog

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.window.Popup
import com.fentator.quwan.chat.ui.theme.getDpx
import com.fentator.quwan.chat.ui.theme.getSpx
import com.fentator.quwan.im.chat.R

/**
 * 弹出菜单
 */

private var showMenuPopup by mutableStateOf(false)
/**
 * Anchor point in pixels; MenuPopup converts it to dp with the current density.
 */
private var position by mutableStateOf(Offset.Zero)

/**
 * Defaults to a no-op. Each showMenu call replaces it, so only the most recent caller receives the
 * chosen action.
 */
private var menuCallback by mutableStateOf<((MenuType)->Unit)>({})


/**
 * Only writes shared state, so nothing appears unless MenuPopup is composed somewhere on screen.
 */
fun showMenu(
    popupPosition: Offset = Offset.Zero,
    callback: (MenuType)->Unit
) {
    showMenuPopup = true
    menuCallback = callback
    position = popupPosition
}

@Composable
fun MenuPopup() {
    if(showMenuPopup) {
        val density = LocalDensity.current
        Popup(
            alignment = Alignment.TopStart,
            offset = IntOffset.Zero,
            onDismissRequest = { showMenuPopup = false }
        ) {
            val context = LocalContext.current
            // The full-screen box catches taps that miss the row and closes the menu without
            // invoking the callback.
            Box(
                modifier = Modifier.fillMaxSize()
                    .clickable { showMenuPopup = false },
                contentAlignment = Alignment.TopStart
            ) {
                // The vertical shift of 350 is subtracted in pixels before the dp conversion. For
                // example, a touch at y=500 px puts the row top at 150 px, and any y below 350
                // gives a negative offset.
                Row(
                    modifier = Modifier
                        .offset(x = with(density) { position.x.toDp() },
                            y = with(density) { (position.y-350).toDp() })
                        .background(Color.DarkGray, shape = RoundedCornerShape(getDpx(8)))
                        .padding(getDpx(20), getDpx(18)),
                    horizontalArrangement = Arrangement.spacedBy(getDpx(28)),
                    verticalAlignment = Alignment.Top,
                ) {
                    // Every item clears the flag before calling the callback, so the callback
                    // always runs with the popup already marked hidden.
                    PopupItem(stringResource(R.string.copy_action),R.mipmap.icon_chat_copy){
                        showMenuPopup = false
                        menuCallback(MenuType.COPY)
                    }

                    PopupItem(stringResource(R.string.multiple_choice),R.mipmap.icon_chat_multiple_choice){
                        showMenuPopup = false
                        menuCallback(MenuType.MULTI_SELECT)
                    }
                    PopupItem(stringResource(R.string.quote_button),R.mipmap.icon_chat_quote){
                        showMenuPopup = false
                        menuCallback(MenuType.QUOTE)
                    }
                    PopupItem(stringResource(R.string.reply_button),R.mipmap.icon_chat_reply){
                        showMenuPopup = false
                        menuCallback(MenuType.REPLY)
                    }
                    PopupItem(stringResource(R.string.delete_button),R.mipmap.icon_chat_delete){
                        showMenuPopup = false
                        menuCallback(MenuType.DELETE)
                    }
                }
            }
        }
    }
}

/**
 * Draws one menu entry as an icon stacked above a label, with the whole column clickable; the icon
 * argument is a drawable resource id.
 */
@Composable
fun PopupItem(text: String,icon: Int,onClick: ()->Unit) {
    Column(
        modifier = Modifier.clickable(onClick = onClick),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Icon(
            painter = painterResource(icon),
            contentDescription = null,
            modifier = Modifier.width(getDpx(18)),
            tint = Color.Unspecified // 不着色，保留图片本身的颜色
        )
        Text(
            text = text,
            modifier = Modifier.padding(top = getDpx(2)),
            color = Color.White,
            fontSize = getSpx(12),
        )
    }
}
