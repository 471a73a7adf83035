package unnamed

import android.widget.ImageView
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.viewinterop.AndroidView
import com.bumptech.glide.Glide
import com.fentator.quwan.chat.config.LevelConfig
import com.fentator.quwan.chat.ui.theme.getDpx

/**
 * 亲密度 GIF 动图显示组件
 * 
 * 功能：
 * 1. 使用 AndroidView 包装 ImageView，配合 Glide 加载 GIF
 * 2. 支持根据 level 动态切换不同的 GIF
 * 3. level 小于等于 0 时显示静态图片
 * 
 * @param level 亲密度等级，小于等于 0 时显示静态图片
 * @param modifier Compose Modifier
 */
@Composable
fun IntimacyGifView(
    level: Int = 0,
    modifier: Modifier = Modifier.size(getDpx(40))
) {
    // The same icon id feeds both branches. It goes to a static Image for level <= 0 and to a
    // Glide GIF loader otherwise.
    val icon = LevelConfig.getHeartIcon(level)
    // Zero and negative levels both take the static path. The GIF path loads in factory and again
    // in update, so a changed level reloads into the existing ImageView.
    if (level <=0) {
        // 显示静态图片
        Image(
            painter = painterResource(id = icon),
            contentDescription = null,
            modifier = modifier
        )
    } else {
        // 显示 GIF 动图
        AndroidView(
            factory = { context ->
                ImageView(context).apply {
                    // 使用 Glide 加载 GIF
                    Glide.with(context)
                        .asGif()
                        .load(icon)
                        .into(this)
                }
            },
            update = { imageView ->
                // level 变化时重新加载
                Glide.with(imageView.context)
                    .asGif()
                    .load(icon)
                    .into(imageView)
            },
            modifier = modifier
        )
    }
}
