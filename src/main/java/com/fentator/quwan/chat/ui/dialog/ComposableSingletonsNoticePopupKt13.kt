/*
 * Renders a dismissible notice banner as a white rounded card holding an optional round avatar, a
 * one-line title and body taken from popupData, and a close icon. Each instance carries the
 * context and avatar URL, while popupData, onClick and showNoticePopup are state outside the class
 * that invoke reads and writes. Tapping the card passes context and popupData to onClick when it
 * is set and then clears showNoticePopup. Tapping the close icon only clears the flag.
 */
package com.fentator.quwan.chat.ui.dialog

import android.content.Context
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.systemBarsPadding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import coil3.compose.AsyncImage
import com.fentator.quwan.chat.ui.theme.MainTextColor
import com.fentator.quwan.chat.ui.theme.TextColor666666
import com.fentator.quwan.chat.ui.theme.dpx
import com.fentator.quwan.chat.ui.theme.spx
import com.fentator.quwan.chat.utils.ext.truncateText
import com.fentator.quwan.im.chat.R

@Suppress("ktlint")
internal class ComposableSingletonsNoticePopupKt13(private val context: Context, private val avatar: String) {
    @Composable
    operator fun invoke() {
        // Remembered per context so the same click lambda is reused across recompositions; onClick
        // runs before the flag is cleared, and a null onClick still hides the popup.
        val onRowClick =
            remember(context) {
                {
                    onClick?.invoke(context, popupData)
                    showNoticePopup = false
                }
            }
        // systemBarsPadding and the 16dp side padding sit outside the white background, and
        // clickable comes after the inner padding(16), so only the area inside that 16dp border
        // reacts to taps.
        Row(
            modifier =
                Modifier
                    .systemBarsPadding()
                    .padding(horizontal = 16.dpx)
                    .fillMaxWidth()
                    .background(
                        Color.White,
                        RoundedCornerShape(8.dpx),
                    ).padding(16.dpx)
                    .clickable(onClick = onRowClick),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top,
        ) {
            // An empty avatar string drops both the image and its 10dp spacer, so the text column
            // starts at the card's inner edge.
            if (avatar.isNotEmpty()) {
                AsyncImage(
                    model = avatar,
                    contentDescription = null,
                    modifier =
                        Modifier
                            .size(38.dpx)
                            .clip(CircleShape)
                            .align(Alignment.CenterVertically),
                    placeholder = painterResource(id = R.mipmap.ic_user_head),
                    error = painterResource(id = R.mipmap.ic_user_head),
                    contentScale = ContentScale.Crop,
                )
                Spacer(modifier = Modifier.width(10.dpx))
            }

            // weight(1f) gives the column all width left after the avatar and the 16dp icon, which
            // keeps the icon pinned to the right edge.
            Column(
                modifier =
                    Modifier
                        .weight(1f)
                        .align(Alignment.CenterVertically),
                verticalArrangement = Arrangement.spacedBy(2.dpx),
                horizontalAlignment = Alignment.Start,
            ) {
                // The title goes through truncateText(8) and is held to one line with the default
                // clipping, whereas the body below ends in an ellipsis.
                Text(
                    text = popupData.title.truncateText(8),
                    modifier = Modifier.padding(top = 2.dpx),
                    color = MainTextColor,
                    fontSize = 14.spx,
                    fontWeight = FontWeight.Medium,
                    maxLines = 1,
                )
                Text(
                    text = popupData.body,
                    modifier = Modifier.padding(top = 2.dpx),
                    color = TextColor666666,
                    fontSize = 12.spx,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 1,
                )
            }
            // The icon's own clickable takes its taps, so it hides the popup without calling
            // onClick; Color.Unspecified leaves the drawable's colours untouched.
            Icon(
                painter = painterResource(id = R.mipmap.ic_popup_button_close),
                contentDescription = null,
                modifier =
                    Modifier
                        .size(16.dpx)
                        .align(Alignment.Top)
                        .clickable(
                            onClick = remember {
                                { showNoticePopup = false }
                            },
                        ),
                tint = Color.Unspecified,
            )
        }
    }
}
