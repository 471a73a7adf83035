/*
 * Shows up to three album photos of a player as a row of square, rounded, cropped images loaded
 * with Coil. Each tile's width comes from the scope's maxWidth divided as if three tiles were
 * present. Each tile builds its own ImageRequest with disk and network caching enabled and a
 * crossfade. The same placeholder drawable is shown both while loading and on error.
 */
package com.fentator.quwan.chat.ui.compose

import android.content.Context
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.BoxWithConstraintsScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import coil3.compose.AsyncImage
import coil3.request.CachePolicy
import coil3.request.ImageRequest
import coil3.request.crossfade
import com.fentator.quwan.chat.socket.UserMessage
import com.fentator.quwan.chat.ui.theme.getDpx
import com.fentator.quwan.im.chat.R

@Composable
private fun BoxWithConstraintsScope.AlbumStrip(item: UserMessage.PlayerInfo, context: Context) {
    // Any image past the third is dropped; an empty album list gives an empty Row with no tiles.
    val visibleAlbum = item.albumList.take(3)
    val columnCount = 3
    val spacing = getDpx(10)
    // The two gaps of a full row, so fewer images keep the width of three
    val totalGap = spacing.value * 2
    // Example with maxWidth 330dp and 10dp spacing: each image gets (330 − 20) / 3 ≈ 103.3dp, and
    // two images leave the third column empty.
    val imageWidth = (maxWidth - totalGap.dp) / columnCount

    // spacedBy puts the spacing only between tiles that are present, so a single image has no gap
    // beside it.
    Row(
        modifier = Modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.spacedBy(spacing),
        verticalAlignment = Alignment.Top
    ) {
        visibleAlbum.forEach { url ->
            // 创建优化的ImageRequest，包含缓存配置
            val imageRequest = ImageRequest.Builder(context)
                .data(url)
                .diskCachePolicy(CachePolicy.ENABLED)
                .networkCachePolicy(CachePolicy.ENABLED)
                .crossfade(true)
                .build()

            // Applying aspectRatio(1f) after the fixed width makes the height equal the width.
            // Crop then fills that square, cutting off the longer side of the photo.
            AsyncImage(
                model = imageRequest,
                contentDescription = "用户相册",
                modifier = Modifier
                    .width(imageWidth)
                    .aspectRatio(1f)
                    .clip(RoundedCornerShape(getDpx(8))),
                placeholder = painterResource(id = R.mipmap.icon_error_holder),
                error = painterResource(id = R.mipmap.icon_error_holder),
                contentScale = ContentScale.Crop
            )
        }
    }

}
