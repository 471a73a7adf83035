/*
 * Draws a round avatar from a URL. From level 15 up, it centers a larger frame or icon over it.
 * LevelConfig.getIntimacyAvatar picks that overlay from the gender key and VIP flag.
 */
package com.fentator.quwan.chat.ui.views

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import coil3.compose.AsyncImage
import coil3.request.ImageRequest
import coil3.request.crossfade
import com.fentator.quwan.chat.config.LevelConfig
import com.fentator.quwan.chat.ui.theme.getDpx
import com.fentator.quwan.chat.utils.isFemale
import com.fentator.quwan.im.chat.R

@Composable
fun IntimacyHeadView(
    avatarUrl: String = "",
    size: Int = 44,
    level: String = "0",
    genderKey: String = if (isFemale()) "15_0" else "15_1",
    isVip: Boolean = false,
    modifier: Modifier = Modifier
) {
    val context = LocalContext.current
    val (isFrames, levelIcon) = LevelConfig.getIntimacyAvatar(genderKey, isVip)
    // A level that is not a whole number, such as "" or "abc", counts as 0, so no overlay is
    // drawn.
    val levelInt = level.toIntOrNull() ?: 0

    Box(contentAlignment = Alignment.Center) {
        // The caller's modifier styles only the avatar, not the Box. If the URL fails to load, the
        // user-head resource is shown instead.
        AsyncImage(
            model = ImageRequest.Builder(context)
                .data(avatarUrl)
                .crossfade(true)
                .build(),
            contentDescription = "用户头像",
            modifier = modifier
                .clip(CircleShape)
                .size(size.getDpx()),
            placeholder = painterResource(R.mipmap.ic_user_head),
            error = painterResource(R.mipmap.ic_user_head),
            contentScale = ContentScale.Crop
        )
        // From level 15 on, an avatar frame or an intimacy icon is drawn over the avatar
        if (levelInt >= 15) {
            if (isFrames) {
                // The frame is stretched to size + size/4 + 5. With the default 44 that is 44 + 11
                // + 5 = 60, so it extends 8 past each edge.
                AsyncImage(
                    model = levelIcon,
                    contentDescription = "头像框",
                    modifier = Modifier.size((size + size / 4 + 5).getDpx()),
                    contentScale = ContentScale.FillBounds
                )
            } else {
                // In this branch levelIcon is used as a drawable resource id. The icon drops the
                // extra 5, so the default 44 gives 55.
                Image(
                    painter = painterResource(levelIcon),
                    contentDescription = "亲密等级图标",
                    modifier = Modifier.size((size + size / 4).getDpx())
                )
            }
        }
    }
}
