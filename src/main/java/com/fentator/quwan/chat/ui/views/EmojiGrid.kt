/*
 * Shows a white, fixed-height panel holding an eight-column scrolling grid of emoji images from
 * FaceManager, and reports which emoji was tapped to the caller. EmojiGrid loads the list once and
 * builds the grid; EmojiItem draws one square, clickable image per emoji.
 */
package com.fentator.quwan.chat.ui.views

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.items
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import com.fentator.quwan.chat.data.face.Emoji
import com.fentator.quwan.chat.ui.theme.getDpx
import com.fentator.quwan.chat.utils.face.FaceManager

@Composable
fun EmojiGrid(
    height: Dp = 250.dp,
    onEmojiClick: (Emoji) -> Unit = {}
) {
    // remember keeps the fetched list across recompositions, so FaceManager is asked only when
    // this composable first enters the composition.
    val emojis = remember { FaceManager.getEmojiList() }
    // Nothing at all is emitted unless height is greater than 1.getDpx(), so a zero or collapsed
    // height leaves no empty white box behind.
    if (height > 1.getDpx()) {
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .height(height)
                .background(Color.White)
        ) {
            // With eight fixed columns, each cell's width is the padded width split eight ways
            // after spacing, and EmojiItem's aspect ratio of 1 makes each row that tall.
            LazyVerticalGrid(
                columns = GridCells.Fixed(8),
                modifier = Modifier
                    .fillMaxSize()
                    .padding(
                        horizontal = 16.getDpx(),
                        vertical = 8.getDpx()
                    ),
                verticalArrangement = Arrangement.spacedBy(8.getDpx()),
                horizontalArrangement = Arrangement.spacedBy(8.getDpx())
            ) {
                // Each cell's lambda captures its own emoji, so a tap reports that exact item to
                // onEmojiClick.
                items(emojis) { emoji ->
                    EmojiItem(emoji, onClick = { onEmojiClick(emoji) })
                }
            }
        }
    }
}

@Composable
fun EmojiItem(emoji: Emoji, onClick: () -> Unit) {
    val bitmap = emoji.icon.asImageBitmap()
    val code = emoji.faceKey
    Image(
        bitmap = bitmap,
        contentDescription = code,
        modifier = Modifier
            .aspectRatio(1f)
            .clickable { onClick() }
    )
}
