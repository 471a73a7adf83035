/*
 * Draws one row of a gift list inside a lazy list item, as a function object that takes the item's
 * index and looks the entry up in the list it was built with. Each row shows the gift's picture,
 * its title above its diamond value, its count and a second diamond text, and every value is read
 * straight from the entry.
 */
package com.fentator.quwan.chat.ui.sheet

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.style.TextAlign
import coil3.compose.AsyncImage
import com.fentator.quwan.chat.socket.UserMessage
import com.fentator.quwan.chat.ui.theme.COLOR_F7C510
import com.fentator.quwan.chat.ui.theme.getDpx
import com.fentator.quwan.chat.ui.theme.getSpx
import com.fentator.quwan.chat.ui.theme.mainTextColor
import com.fentator.quwan.im.chat.R

class GiftItemsContent(private val items: List<Any>): @Composable LazyItemScope.(Int) -> Unit {
    @Composable
    override fun invoke(scope: LazyItemScope, index: Int) {
        // Every element reached by index must be a UserMessage.Gif: any other type makes this cast
        // throw, and an index outside the list throws on the lookup.
        val gifInfo = items[index] as UserMessage.Gif
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // The same drawable is shown while the picture loads and if loading fails.
            AsyncImage(
                model = gifInfo.showPic,
                contentDescription = null,
                modifier = Modifier.size(getDpx(40)),
                placeholder = painterResource(R.mipmap.icon_error_holder),
                error = painterResource(R.mipmap.icon_error_holder),
            )
            Spacer(Modifier.width(getDpx(8)))

            // Weights of 2, 1 and 1 split the width left after the image and spacer, so with 200
            // left this column gets 100 and the count and diamond cells get 50 each.
            Column(
                modifier = Modifier.weight(2f)
                ,
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                Text(
                    text = gifInfo.title,
                    color = mainTextColor,
                    fontSize = getSpx(12)
                )
                Text(
                    text = "價值${gifInfo.diamond}鑽",
                    color = COLOR_F7C510,
                    fontSize = getSpx(10)
                )
            }
            // A gifCount of 3 reads as x3.
            Text(
                text = "x${gifInfo.gifCount}",
                modifier = Modifier.weight(1f),
                color = mainTextColor,
                fontSize = getSpx(12),
                textAlign = TextAlign.Center
            )
            // getDiamond is shown as given, with no label added.
            Text(
                text = gifInfo.getDiamond,
                modifier = Modifier
                    .weight(1f),
                color = mainTextColor,
                fontSize = getSpx(12),
                textAlign = TextAlign.Center,
            )
        }
    }

}
