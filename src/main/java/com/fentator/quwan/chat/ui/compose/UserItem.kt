/*
 * Draws one player row: a round avatar, the display name, a sex-and-age tag and the introduction,
 * plus a small button at the end. The row click and the button click are separate callbacks that
 * both receive the same PlayerInfoDB, and both default to doing nothing. The button text defaults
 * to the unblock label, so other lists pass their own text.
 */
package com.fentator.quwan.chat.ui.compose

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import coil3.compose.AsyncImage
import com.fentator.quwan.chat.data.PlayerInfoDB
import com.fentator.quwan.chat.ui.theme.getDpx
import com.fentator.quwan.chat.ui.theme.getSpx
import com.fentator.quwan.chat.ui.theme.lightColor999999
import com.fentator.quwan.chat.ui.theme.mainTextColor
import com.fentator.quwan.chat.ui.views.LittleButton
import com.fentator.quwan.chat.ui.views.SexButton
import com.fentator.quwan.chat.ui.theme.blueTextColor2
import com.fentator.quwan.im.chat.R

/** One player of a list (blocked, followed, fans): head, name, sex and age, and the row's button. */
@Composable
fun UserItem(
    item: PlayerInfoDB,
    buttonText: String = "解除封鎖",
    onButtonClick: (PlayerInfoDB) -> Unit = {},
    onClick: (PlayerInfoDB) -> Unit = {}
) {
    // Clicks on the button go to its own handler; a click anywhere else on the row runs onClick.
    Row(
        modifier = Modifier.fillMaxWidth().clickable { onClick(item) }.padding(horizontal = getDpx(16)),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically
    ) {
        // A failed or missing avatar load shows the default head picture.
        AsyncImage(
            model = item.avatar,
            contentDescription = "頭像",
            modifier = Modifier.size(getDpx(52)).clip(CircleShape),
            contentScale = ContentScale.Crop,
            error = painterResource(R.mipmap.ic_user_head)
        )
        Spacer(Modifier.width(getDpx(10)))
        Column(Modifier.weight(1f)) {
            Row(verticalAlignment = Alignment.CenterVertically) {
                // A null or empty notesName falls back to nickName.
                Text(text = item.notesName?.ifEmpty { null } ?: item.nickName, color = mainTextColor, fontSize = getSpx(14), fontWeight = FontWeight.Bold)
                Spacer(Modifier.width(getDpx(5)))
                // sex "1" gets the ic_gender2 icon in blueTextColor2, and any other value uses
                // SexButton's defaults. An empty age shows "18".
                if (item.sex == "1") SexButton(item.age.ifEmpty { "18" }, R.mipmap.ic_gender2, blueTextColor2) else SexButton(item.age.ifEmpty { "18" })
            }
            // The text is kept to one line, so a long introduction is cut off at the end of the
            // row.
            Text(text = item.introduce, color = lightColor999999, fontSize = getSpx(10), maxLines = 1)
        }
        // selected is always true, so the button looks the same on every row.
        LittleButton(text = buttonText, selected = true) { onButtonClick(item) }
    }
}
