/*
 * Renders one feed entry for a UserSquare as a white card with three stacked sections: an author
 * header, the post text with its media, and a footer of actions. What is shown comes from the
 * square and from global checks (AppConfig.userId, AppConfig.isLock, isPlayer, isFemale). The
 * composable keeps no like, follow or delete state of its own. Each tap only forwards an id or the
 * square to a caller lambda, so the card changes only when the caller recomposes it with an
 * updated square. The media area is the one part with local state: a measured orientation flag
 * that resizes the first image or video cover, and a measured cover height that sizes the overlays
 * drawn on top of it.
 */
package com.fentator.quwan.chat.ui.item

import android.content.Context
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.layout.onSizeChanged
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import coil3.compose.AsyncImage
import coil3.request.ImageRequest
import coil3.request.crossfade
import coil3.request.transformations
import com.blankj.utilcode.util.LogUtils
import com.commit451.coiltransformations.BlurTransformation
import com.fentator.quwan.chat.config.AppConfig
import com.fentator.quwan.chat.data.toUserSquareData
import com.fentator.quwan.chat.socket.UserMessage.UserSquare
import com.fentator.quwan.chat.ui.theme.dpx
import com.fentator.quwan.chat.ui.theme.spx
import com.fentator.quwan.chat.ui.theme.lightColor999999
import com.fentator.quwan.chat.ui.theme.mainCheckColor
import com.fentator.quwan.chat.ui.theme.mainColor
import com.fentator.quwan.chat.ui.theme.mainTextColor
import com.fentator.quwan.chat.ui.theme.redMsgColor
import com.fentator.quwan.chat.ui.theme.zhidingBrush
import com.fentator.quwan.chat.ui.views.LittleButton
import com.fentator.quwan.chat.ui.views.IntimacyHeadView
import com.fentator.quwan.chat.utils.isFemale
import com.fentator.quwan.chat.utils.isPlayer
import com.fentator.quwan.chat.utils.ext.Toast
import com.fentator.quwan.chat.utils.ext.ifNullOrEmpty
import com.fentator.quwan.chat.utils.ext.toPreviewImageScreen
import com.fentator.quwan.chat.utils.ext.toSpecDateString
import com.fentator.quwan.chat.utils.ext.toTimeDifferenceAll
import com.fentator.quwan.chat.utils.ext.toTimestampInMillis
import com.fentator.quwan.chat.utils.ext.toVideoPlayerScreen
import com.fentator.quwan.im.chat.R
import java.util.ArrayList
import kotlin.collections.chunked
import kotlin.collections.firstOrNull

/**
 * Every parameter has a default, so the item can be composed with an empty square and no-op
 * callbacks. The String callbacks receive square.userId (follow, message) or square.id (like,
 * unlike, delete), while onItemClick and onReplyClick get the whole square. A non-empty userIdHint
 * hides the follow and message controls on other users' posts.
 */
@Composable
fun DynamicItem(
    userIdHint: String = "",
    square: UserSquare = UserSquare.newBuilder().build(),
    onItemClick: (UserSquare) -> Unit = {},
    onLikeClick: (String) -> Unit = {},
    onUnlikeClick: (String) -> Unit = {},
    onDeleteClick: (String) -> Unit = {},
    onFollowClick: (String) -> Unit = {},
    onReplyClick: (UserSquare) -> Unit = {},
    onMessageClick: (String) -> Unit = {},
) {
    // Ownership decides which controls appear: the review status, delete button and unlock count
    // for the author; follow or message and reply for everyone else.
    val isMySelf = square.userId == AppConfig.userId
    // The context is captured during composition because the click lambdas below run later and
    // need it to open the preview and video screens and to show the delete toast.
    val context = LocalContext.current

    // 主容器
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .background(Color.White)
            .padding(16.dpx),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // 顶部 - 个人信息区域
        Row(
            modifier = Modifier.clickable {
                // Only the header row (avatar, name, time and the right-side controls) carries
                // onItemClick; taps on the post text, media and footer are not routed to it.
                onItemClick(square)
            },
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.Start,
        ) {
            // The avatar is drawn at size 46 with the intimacy level, and avatarFrameNo is passed
            // as genderKey.
            IntimacyHeadView(
                avatarUrl = square.avatar,
                size = 46,
                level = square.intimacyLevel,
                genderKey = square.avatarFrameNo,
            )
            Spacer(Modifier.width(10.dpx))

            // 名称和时间
            Column(
                modifier = Modifier.weight(1f),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                Row(
                    verticalAlignment = Alignment.CenterVertically,
                    horizontalArrangement = Arrangement.Start,
                ) {
                    // An empty nickname falls back to the fixed placeholder text, so the name line
                    // is never blank.
                    Text(
                        text = square.nickName.ifEmpty { "达人" },
                        color = mainTextColor,
                        fontSize = 16.spx,
                        fontWeight = FontWeight.Bold
                    )
                    // The pinned badge appears only when toTop is exactly "1"; any other value
                    // shows just the name.
                    if (square.toTop == "1") {
                        Spacer(Modifier.width(4.dpx))
                        Text(
                            text = "置頂",
                            modifier = Modifier
                                .wrapContentSize()
                                .background(zhidingBrush, shape = RoundedCornerShape(8.dpx))
                                .padding(horizontal = 8.dpx, vertical = 2.dpx),
                            style = TextStyle(color = Color.White, fontSize = 10.spx)
                        )
                    }
                }

                Spacer(Modifier.width(5.dpx))

                // The relative time is tried first on createDate converted to milliseconds. The
                // lambda supplies the fallback, which divides the same milliseconds by 1000 so
                // that toSpecDateString receives seconds, for example 123456000 ms becomes 123456.
                Text(
                    text = square.createDate.toTimestampInMillis().toTimeDifferenceAll().ifNullOrEmpty {
                        (square.createDate.toTimestampInMillis() / 1000).toSpecDateString()
                    },
                    color = lightColor999999,
                    fontSize = 10.spx
                )
            }

            Spacer(Modifier.width(8.dpx))

            // 右侧按钮区域
            if (isMySelf) {
                // Authors see a status label only for verifyStatus "1" (under review) or "3"
                // (rejected); every other status leaves this slot empty.
                if (square.verifyStatus == "1" || square.verifyStatus == "3") {
                    val text = when (square.verifyStatus) {
                        "1" -> "審核中"
                        "3" -> "未通過"
                        else -> ""
                    }
                    Text(
                        text = text,
                        color = redMsgColor,
                        fontSize = 14.spx,
                        lineHeight = 20.spx,
                        overflow = TextOverflow.Ellipsis,
                        maxLines = 1,
                    )
                }
            } else {
                // The follow and message controls appear only when userIdHint is empty; with any
                // hint set, other users' posts show nothing on the right.
                if (userIdHint.isEmpty()) {
                    // A focus value other than "1" counts as not followed and shows the follow
                    // chip. Background is painted before clip with the same 12.dpx shape, and clip
                    // comes before clickable, so the press ripple stays inside the rounded
                    // corners.
                    if (square.focus != "1") {
                        Box(
                            modifier = Modifier
                                .background(
                                    mainCheckColor.copy(alpha = 0.1f),
                                    RoundedCornerShape(12.dpx)
                                )
                                .clip(RoundedCornerShape(12.dpx))
                                .clickable { onFollowClick(square.userId) },
                            contentAlignment = Alignment.Center
                        ) {
                            Text(
                                text = "＋關注",
                                modifier = Modifier.padding(
                                    horizontal = 8.dpx,
                                    vertical = 4.dpx
                                ),
                                color = mainCheckColor,
                                fontSize = 12.spx
                            )
                        }
                    } else {
                        // Once the author is followed, the chip is replaced by a message button
                        // that forwards the author's userId.
                        LittleButton(
                            text = "訊息",
                            iconRes = R.mipmap.ic_dynamic_icon_message,
                            backgroundColor = mainColor,
                            modifier = Modifier.padding(
                                horizontal = 6.dpx,
                                vertical = 2.dpx
                            ),
                            onSelectedClick = {
                                onMessageClick(square.userId)
                            },
                        )
                    }
                }
            }
        }

        Spacer(Modifier.height(12.dpx))

        // 中间 - 内容主体
        Text(
            text = if (square.content.length > 150) {
                // Text over 150 characters is cut to its first 150 characters plus "...", so 200
                // characters become 153. maxLines = 5 can still trim shorter text that wraps onto
                // more lines, ending it with an ellipsis.
                square.content.substring(0, 150) + "..."
            } else square.content,
            color = mainTextColor,
            fontSize = 14.spx,
            lineHeight = 20.spx,
            overflow = TextOverflow.Ellipsis,
            maxLines = 5
        )

        Spacer(Modifier.height(10.dpx))

        // 动态布局策略：根据图片宽高比决定排列和尺寸
        BoxWithConstraints(modifier = Modifier.fillMaxWidth()) {
            // computedSize records whether the last measured media (video cover or single image)
            // was wider than tall. It starts false, so the first frame lays the media out at a
            // third of the available width. When measurement reports a landscape shape,
            // recomposition widens it to half: with a maxWidth of 360dp that is 120dp, then 180dp.
            // Grid cells do not use this width.
            var computedSize by remember { mutableStateOf(false) }
            val itemMaxWidth = if (computedSize) {
                (maxWidth.value / 2).dp
            } else {
                (maxWidth.value / 3).dp
            }

            // Only the first resource decides the layout. A resourceType of "2" there selects the
            // video branch; otherwise the list size chooses between the grid and the single image.
            val resourceIndex = square.squareResourceList.firstOrNull()
            // Content is locked only when the square is paid, isPlayer() is false and
            // AppConfig.isLock is on. When locked, every media tile gets a blurred request with
            // the bg_blur image stacked over it. The mask lambda below draws its Box only when
            // both its argument and isLock are true.
            val isLock = square.paySquare == "1" && !isPlayer() && AppConfig.isLock
            // 付费内容覆盖层
            val mask: @Composable (Boolean) -> Unit = { show ->
                if (show && isLock) {
                    Box(modifier = Modifier.fillMaxWidth())
                }
            }
            if (resourceIndex != null && resourceIndex.resourceType == "2") {
                // Logs the video and cover URLs at debug level each time this branch recomposes.
                LogUtils.d("sync-> video: ${resourceIndex.resourceUrl}")
                LogUtils.d("sync-> cover: ${resourceIndex.cover}")
                // Children of this Box stack in declaration order, all centered: the cover
                // (blurred or plain), then the author's tint or the lock image, then the play
                // icon, then the mask.
                Box(
                    modifier = Modifier
                        .wrapContentSize()
                        .clickable {
                            // Tapping the cover opens the video player with the resource URL, its
                            // cover, the square converted by toUserSquareData, and a flag that is
                            // true only when the square is not paid.
                            context.toVideoPlayerScreen(
                                resourceIndex.resourceUrl,
                                resourceIndex.cover,
                                square.toUserSquareData(),
                                square.paySquare != "1"
                            )
                        },
                    contentAlignment = Alignment.Center
                ) {
                    // 视频封面
                    var cropHeight by remember { mutableStateOf(0.dp) }
                    // cropHeight holds the cover's laid-out height in dp. It starts at 0.dp, so
                    // the overlays sized to it have no height until the cover has been positioned
                    // once.
                    val localDensity = LocalDensity.current
                    // The request adds a BlurTransformation of radius 25 only when the content is
                    // locked; unlocked viewers get the sharp cover with a crossfade.
                    val request = ImageRequest.Builder(context)
                        .data(resourceIndex.cover)
                        .crossfade(true)
                        .apply {
                            if (isLock) {
                                transformations(BlurTransformation(context, 25f))
                            }
                        }.build()
                    AsyncImage(
                        model = request,
                        contentDescription = "视频封面",
                        modifier = Modifier
                            .width(itemMaxWidth)
                            .clip(RoundedCornerShape(8.dpx))
                            .background(Color.Black, RoundedCornerShape(8.dpx))
                            .onGloballyPositioned { coords ->
                                computedSize = coords.size.width > coords.size.height
                                // Each layout pass updates two values. The orientation flag may
                                // switch itemMaxWidth between a third and a half. The pixel
                                // height, converted to dp through the current density, lets the
                                // overlays follow the cover's real height.
                                cropHeight = with(localDensity) { coords.size.height.toDp() }
                            },
                        contentScale = ContentScale.FillWidth
                    )
                    // The author sees a 15% black tint over a paid cover; this checks the
                    // resource's own paySquare, not the square's.
                    if (isMySelf) {
                        if (resourceIndex.paySquare == "1") {
                            Box(
                                modifier = Modifier
                                    .width(itemMaxWidth)
                                    .height(cropHeight)
                                    .background(
                                        Color.Black.copy(alpha = 0.15f),
                                        shape = RoundedCornerShape(8.dpx)
                                    )
                            )
                        }
                    }
                    // Locked viewers get the bg_blur image, cropped to the cover's width and
                    // measured height, on top of the already blurred cover.
                    if (isLock) {
                        // 模糊背景
                        AsyncImage(
                            model = ImageRequest.Builder(context)
                                .data(R.mipmap.bg_blur)
                                .build(),
                            contentDescription = "模糊背景圖",
                            modifier = Modifier
                                .width(itemMaxWidth)
                                .height(cropHeight)
                                .clip(RoundedCornerShape(8.dpx)),
                            contentScale = ContentScale.Crop
                        )
                    }

                    // 播放图标
                    Image(
                        painter = painterResource(R.mipmap.ic_play_video),
                        contentDescription = "播放按钮",
                        modifier = Modifier.size(44.dpx)
                    )

                    // Passes true, so the mask Box is drawn whenever the content is locked.
                    mask.invoke(true)
                }
            } else {
                // More than one resource switches to a three-column grid. chunked(3) splits the
                // list into rows, so 7 resources become rows of 3, 3 and 1.
                if (square.squareResourceList.size > 1) {
                    // 3列动态网格布局
                    val rows = square.squareResourceList.chunked(3)
                    // The same spacing value is used between rows and between the cells of a row.
                    val verticalSpacing = 10.dpx

                    Column(
                        modifier = Modifier.fillMaxWidth(),
                        verticalArrangement = Arrangement.spacedBy(verticalSpacing),
                        horizontalAlignment = Alignment.Start
                    ) {
                        rows.forEachIndexed { rowIndex, rowImages ->
                            val horizontalSpacing = verticalSpacing
                            // Each cell's width is the full available width minus this row's gaps,
                            // divided by three. A full row fills the width exactly, while shorter
                            // rows leave space on the right. With 10dp gaps and a 330dp width, a
                            // row of 3 gives (330 − 20) / 3 ≈ 103.3dp, a row of 2 gives (330 − 10)
                            // / 3 ≈ 106.7dp and a row of 1 gives 110dp, so cells in short rows
                            // come out slightly larger.
                            Row(
                                modifier = Modifier.fillMaxWidth(),
                                horizontalArrangement = Arrangement.spacedBy(horizontalSpacing),
                                verticalAlignment = Alignment.Top
                            ) {
                                // 根据实际图片数量动态计算每个图片的宽度
                                val itemWidth =
                                    (this@BoxWithConstraints.maxWidth - horizontalSpacing * (rowImages.size - 1)) / 3

                                // Each cell is a Box whose children stack from the top-start
                                // corner: the square, center-cropped image, then the author's
                                // tint, then the lock image, then the badge, then the mask.
                                rowImages.forEachIndexed { columnIndex, image ->
                                    Box(
                                        modifier = Modifier
                                            .clickable {
                                                // 准备所有图片URL用于预览
                                                val urls = ArrayList<String>()
                                                // Every resource URL in the post is collected in
                                                // list order, not just this row's, so the preview
                                                // can page through the whole post starting at the
                                                // tapped image.
                                                square.squareResourceList.forEach { item ->
                                                    urls.add(item.resourceUrl)
                                                }
                                                // The last argument is true only for unpaid squares,
                                                // as in the video branch.
                                                context.toPreviewImageScreen(
                                                    image.resourceUrl,
                                                    urls,
                                                    square.toUserSquareData(),
                                                    square.paySquare != "1"
                                                )
                                            },
                                        contentAlignment = Alignment.TopStart
                                    ) {
                                        // 图片主体
                                        AsyncImage(
                                            model = ImageRequest.Builder(context)
                                                .data(image.resourceUrl)
                                                .crossfade(true)
                                                .apply {
                                                    if (isLock) {
                                                        transformations(BlurTransformation(context, 25f))
                                                    }
                                                }
                                                .build(),
                                            contentDescription = "用户相册",
                                            modifier = Modifier
                                                .width(itemWidth)
                                                .aspectRatio(1f)
                                                .clip(RoundedCornerShape(8.dpx)),
                                            placeholder = painterResource(R.mipmap.icon_error_holder),
                                            error = painterResource(R.mipmap.icon_error_holder),
                                            contentScale = ContentScale.Crop,
                                        )
                                        // 自己的图片显示遮罩
                                        if (isMySelf) {
                                            // As with the video, the author's tint follows the
                                            // individual image's paySquare flag.
                                            if (image.paySquare == "1") {
                                                Box(
                                                    modifier = Modifier
                                                        .width(itemWidth)
                                                        .aspectRatio(1f)
                                                        .background(
                                                            Color.Black.copy(alpha = 0.15f),
                                                            shape = RoundedCornerShape(8.dpx)
                                                        )
                                                )
                                            }
                                        }

                                        // The lock image uses the same square size as the image,
                                        // so it covers the tile exactly.
                                        if (isLock) {
                                            // 模糊背景
                                            AsyncImage(
                                                model = ImageRequest.Builder(context)
                                                    .data(R.mipmap.bg_blur)
                                                    .build(),
                                                contentDescription = "模糊背景圖",
                                                modifier = Modifier
                                                    .width(itemWidth)
                                                    .aspectRatio(1f)
                                                    .clip(RoundedCornerShape(8.dpx)),
                                                contentScale = ContentScale.Crop
                                            )
                                        }

                                        // 添加真人badge图标
                                        if (image.realPersonPass == "1") {
                                            // The real-person badge is drawn after the lock image,
                                            // so it stays visible above it, at 40.dpx wide in the
                                            // top-start corner.
                                            Icon(
                                                painter = painterResource(R.mipmap.icon_user_details_badge_big),
                                                contentDescription = "真人ICON",
                                                modifier = Modifier.width(40.dpx),
                                                tint = Color.Unspecified
                                            )
                                        }

                                        // Only the first cell of the first row passes true, so at
                                        // most one cell in the grid gets the mask Box.
                                        mask.invoke(rowIndex == 0 && columnIndex == 0)
                                    }
                                }
                            }
                        }
                    }
                } else {
                    // This branch is reached for one resource and also for an empty list. With no
                    // resources, resourceIndex is null: the request gets null data, and a tap
                    // passes an empty URL and an empty list to the preview.
                    Box(
                        contentAlignment = Alignment.TopStart,
                        modifier = Modifier
                    ) {
                        // Unlike grid cells, this image keeps its own aspect ratio at itemMaxWidth
                        // wide. onSizeChanged feeds the same orientation flag, so a landscape
                        // single image is laid out at half width and a portrait one at a third.
                        AsyncImage(
                            model = ImageRequest.Builder(context)
                                .data(resourceIndex?.resourceUrl)
                                .crossfade(true)
                                .apply {
                                    if (isLock) {
                                        transformations(BlurTransformation(context, 25f))
                                    }
                                }
                                .build(),
                            contentDescription = "图片",
                            contentScale = ContentScale.FillWidth,
                            modifier = Modifier
                                .width(itemMaxWidth)
                                .clip(RoundedCornerShape(8.dpx))
                                .onSizeChanged { canSize ->
                                    computedSize = canSize.width > canSize.height
                                }
                                .clickable {
                                    // 点击图片触发预览
                                    context.toPreviewImageScreen(
                                        resourceIndex?.resourceUrl.orEmpty(),
                                        ArrayList(square.squareResourceList.map { it.resourceUrl }),
                                        square.toUserSquareData(),
                                        square.paySquare != "1"
                                    )
                                }
                        )
                        // The badge here gets a 5.dpx inset, whereas grid badges sit flush in the
                        // corner.
                        if (resourceIndex?.realPersonPass == "1") {
                            Icon(
                                painter = painterResource(R.mipmap.icon_user_details_badge_big),
                                contentDescription = "真人ICON",
                                modifier = Modifier
                                    .width(40.dpx)
                                    .padding(start = 5.dpx, top = 5.dpx),
                                tint = Color.Unspecified
                            )
                        }

                        // Passes true, as the video branch does.
                        mask.invoke(true)
                    }
                }
            }
        }

        Spacer(Modifier.height(16.dpx))

        // 底部 - 操作按钮和位置信息
        Row(
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.Start,
        ) {
            // 位置信息
            if (!square.city.isNullOrEmpty()) {
                // The location icon and city name show only when city is neither null nor empty.
                Icon(
                    painter = painterResource(R.mipmap.orientation_icon_address),
                    contentDescription = "定位",
                    modifier = Modifier.size(16.dpx),
                    tint = lightColor999999
                )
                Spacer(Modifier.width(2.dpx))
                Text(
                    text = square.city,
                    color = lightColor999999,
                    fontSize = 12.spx
                )
            }

            // The weighted spacer takes the leftover width and pushes every button after it to the
            // right edge.
            Spacer(modifier = Modifier.weight(1f))

            if (isMySelf) {
                Image(
                    painter = painterResource(R.mipmap.ic_dynamic_button_delete),
                    contentDescription = "删除",
                    modifier = Modifier
                        .size(20.dpx)
                        .clickable {
                            // A canDel of "1" blocks deletion: delRejectContent is shown as a
                            // toast and onDeleteClick is not called. Any other value forwards the
                            // square's id.
                            if (square.canDel == "1") {
                                Toast(context, square.delRejectContent)
                            } else {
                                onDeleteClick(square.id)
                            }
                        },
                )
                Spacer(Modifier.width(18.dpx))
                // For a paid post, the author also sees how many viewers unlocked it; payCount is
                // inserted into the text as it is.
                if (square.paySquare == "1") {
                    Text(
                        text = "已解鎖${square.payCount}人",
                        color = mainTextColor,
                        fontSize = 14.spx
                    )
                    Spacer(Modifier.width(18.dpx))
                }
            } else {
                // Other users only get the reply button when the square is free or they have
                // already paid for it, and only if the signed-in user is female.
                if (square.paySquare != "1" || square.hasPay == "1") {
                    if (isFemale()) {
                        Image(
                            painter = painterResource(R.mipmap.icon_reply_message),
                            contentDescription = "回復",
                            modifier = Modifier
                                .size(20.dpx)
                                .clickable {
                                    // The whole square is forwarded, so the caller has both the
                                    // author and the post data for the reply.
                                    onReplyClick(square)
                                },
                        )
                        Spacer(Modifier.width(18.dpx))
                    }
                }
            }
            // This check sits after the ownership branch, so the unlike control and its count
            // appear on paid squares for authors and for other users alike.
            if (square.paySquare == "1") {
                Icon(
                    painter = painterResource(R.mipmap.icon_heartbreak_unlike),
                    contentDescription = "点赞",
                    modifier = Modifier
                        .size(20.dpx)
                        .clickable {
                            onUnlikeClick(square.id)
                        },
                    tint = if (square.unLiked == "1") {
                        mainColor
                    } else {
                        Color.Unspecified
                    }
                )
                Spacer(Modifier.width(5.dpx))
                Text(
                    text = square.unLikeCount,
                    color = mainTextColor,
                    fontSize = 14.spx
                )

                Spacer(Modifier.width(18.dpx))
            }
            // 点赞按钮
            Image(
                painter = painterResource(
                    if (square.like == "1") R.mipmap.ic_dynamic_icon_upvote_checked else R.mipmap.ic_dynamic_icon_upvote_unchecked,
                ),
                contentDescription = "点赞",
                modifier = Modifier
                    .size(20.dpx)
                    .clickable {
                        // The same callback fires whether or not the post is already liked, so
                        // toggling is left to the caller; only the icon reflects the like flag.
                        onLikeClick(square.id)
                    },
            )
            Spacer(Modifier.width(5.dpx))
            // likeCount, like unLikeCount above, is a string shown without formatting.
            Text(
                text = square.likeCount,
                color = mainTextColor,
                fontSize = 14.spx
            )
        }
    }
}
