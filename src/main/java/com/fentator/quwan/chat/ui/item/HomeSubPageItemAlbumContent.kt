/*
 * Draws up to three album images of a PlayerInfoDB in one horizontal row, sized from the width the
 * enclosing BoxWithConstraints measured. invoke subtracts two gaps from maxWidth, splits the rest
 * into thirds, and builds one Coil request per album path with disk and network caching and
 * crossfade. Each image is a rounded square cropped to fill it.
 */
package com.fentator.quwan.chat.ui.item

import android.content.Context
import androidx.compose.foundation.layout.Arrangement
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
import androidx.compose.foundation.layout.BoxWithConstraintsScope
import coil3.compose.AsyncImage
import coil3.request.CachePolicy
import coil3.request.ImageRequest
import coil3.request.crossfade
import com.fentator.quwan.chat.data.PlayerInfoDB
import com.fentator.quwan.chat.ui.theme.getDpx
import com.fentator.quwan.im.chat.R

/**
 * 相册内容列
 *
 */
class HomeSubPageItemAlbumContent(
    private val item: PlayerInfoDB,
    private val context: Context
) {
    
    /**
     * Takes the scope so maxWidth reflects the measured width of the caller's BoxWithConstraints.
     */
    @Composable
    operator fun invoke(boxScope: BoxWithConstraintsScope) {

        val currentHeight = boxScope.maxHeight
        // Shorter album lists yield fewer items and an empty list an empty row; each width stays
        // one third, so missing images leave blank space at the end.
        val albumItems = item.albums.take(3)

        // This gap is used both in the width sum and in spacedBy below, so both stay in step; with
        // a 10dp gap and maxWidth 330dp, each item gets (330 - 20) / 3 ≈ 103.3dp.
        val spacing = getDpx(10)
        // 计算总间距
        val totalSpacing = spacing * 2

        // 计算每个 Item 的宽度：剩余空间按三等分
        val itemWidth = (boxScope.maxWidth - totalSpacing) / 3

        // 使用Row创建横向容器
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.spacedBy(spacing), // Item间距
            verticalAlignment = Alignment.Top
        ) {
            // The request is built anew on each recomposition, keyed on the album path.
            albumItems.forEachIndexed { _, albumItem ->
                val imgRqv = ImageRequest.Builder(context)
                    .data(albumItem.path)
                    .diskCachePolicy(CachePolicy.ENABLED)
                    .networkCachePolicy(CachePolicy.ENABLED)
                    .crossfade(true)
                    .build()
                // Width is fixed and aspectRatio(1f) sets the height equal to it.
                AsyncImage(
                    model = imgRqv,
                    contentDescription = "用户相册",
                    modifier = Modifier
                        .width(itemWidth)
                        .aspectRatio(1f) // 固定宽高比，根据需要调整
                        .clip(RoundedCornerShape(getDpx(8))),
                    placeholder = painterResource(id = R.mipmap.icon_error_holder), // 占位图
                    error = painterResource(id = R.mipmap.icon_error_holder), // 错误图
                    contentScale = ContentScale.Crop
                )
            }
        }
    }
}
