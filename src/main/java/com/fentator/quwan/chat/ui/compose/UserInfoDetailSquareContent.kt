/*
 * Lays out a user's square media resources as a grid of three square tiles per row, with tile
 * width taken from the enclosing box's constraint width. On the user's own profile, when there are
 * fewer than three resources, an extra "add" tile is appended; tapping it starts an upload, but
 * only after a rich level check. Image tiles and video covers load through Coil. Paid tiles are
 * blurred when isPlayer() is false. Tapping an image or video tile opens the preview screen or the
 * video player screen. Each paid tile also shows a bottom overlay with either an unlocked mark or
 * a price, and its currency icon is chosen by isPlayer().
 */
package com.fentator.quwan.chat.ui.compose

import android.content.Context
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraintsScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import coil3.compose.AsyncImage
import coil3.request.ImageRequest
import coil3.request.crossfade
import coil3.request.transformations
import com.commit451.coiltransformations.BlurTransformation
import com.fentator.quwan.chat.data.toUserSquareData
import com.fentator.quwan.chat.socket.UserMessage
import com.fentator.quwan.chat.ui.dialog.ConfirmTipsDialogItem
import com.fentator.quwan.chat.ui.dialog.showTipsDialog
import com.fentator.quwan.chat.ui.theme.getDpx
import com.fentator.quwan.chat.ui.theme.getSpx
import com.fentator.quwan.chat.utils.isFemale
import com.fentator.quwan.chat.utils.isPlayer
import com.fentator.quwan.chat.utils.MediaPickerHelper
import com.fentator.quwan.chat.utils.ext.StringResUtils
import com.fentator.quwan.chat.utils.ext.toPreviewImageScreen
import com.fentator.quwan.chat.utils.ext.toVideoPlayerScreen
import com.fentator.quwan.chat.viewmodel.UserDetailViewModel
import com.fentator.quwan.im.chat.R
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Holds the collaborators the grid needs. isSelf is read through its element at composition time,
 * so the add tile and the dim layer follow whatever value it holds then. isPaid and the three
 * picker helpers are not used here and are only handed on to UploadSquareResource.
 */
class UserInfoDetailSquareContent(
    private val viewModel: UserDetailViewModel,
    private val isSelf: Ref.BooleanRef,
    private val context: Context,
    private val scope: CoroutineScope,
    private val imagePicker: MediaPickerHelper,
    private val videoPickerHelper: MediaPickerHelper,
    private val imagePickerHelper: MediaPickerHelper,
    private val isPaid: MutableState<Boolean>
) {
    /**
     * Declared as an extension on BoxWithConstraintsScope so that maxWidth is the width constraint
     * of the enclosing BoxWithConstraints; it can only be called from inside one.
     */
    @Composable
    fun BoxWithConstraintsScope.Content() {
        // The constraint is read once here and reused for every tile width in every row.
        val maxWidth = maxWidth

        // Works on a copy, so appending the add placeholder never changes the view model's
        // resource list.
        val items = viewModel.playerInfo.squareResources.toMutableList()
        // Example: two resources on one's own profile give three tiles in one row. Three or more
        // resources, or another user's profile, give no add tile. Only resourceType is set on the
        // placeholder.
        if (items.size < 3 && isSelf.element) {
            items.add(UserMessage.SquareResource.newBuilder().setResourceType("add").build())
        }
        // Example: seven items become rows of 3, 3 and 1. A short last row keeps the same tile
        // width and is packed to the start.
        val rows = items.chunked(3)
        // This one value is both the gap between rows and the gap between tiles in a row, and the
        // tile width below assumes it.
        val spacing = getDpx(10) // Spacing between items

        Column(
            modifier = Modifier.fillMaxWidth(),
            verticalArrangement = Arrangement.spacedBy(spacing)
        ) {
            rows.forEach { rowItems ->
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.spacedBy(spacing),
                    verticalAlignment = Alignment.Top
                ) {
                    // Three tiles plus two gaps fill the width. Example: with maxWidth 360dp and
                    // spacing 10dp, each tile is (360 - 20) / 3 = 113.33dp wide. A short row uses
                    // the same width.
                    val itemWidth = (maxWidth - spacing * 2) / 3
                    rowItems.forEach { resource ->
                        Box(
                            modifier = Modifier.clickable {
                                // Type "1" opens the image preview with a single-image list, and
                                // type "2" opens the video player with its cover. Any other type,
                                // including the "add" placeholder, does nothing on this outer
                                // click.
                                if (resource.resourceType == "1") {
                                    toPreviewImageScreen(
                                        context = context,
                                        previewUrl = resource.resourceUrl,
                                        imageUrls = listOf(resource.resourceUrl),
                                        userSquare = resource.toUserSquareData(),
                                        needPay = resource.paySquare != "1"
                                    )
                                } else if (resource.resourceType == "2") {
                                    toVideoPlayerScreen(
                                        context,
                                        resource.resourceUrl,
                                        resource.cover,
                                        userSquare = resource.toUserSquareData(),
                                        needPay = resource.paySquare != "1"
                                    )
                                }
                            },
                            contentAlignment = Alignment.TopStart
                        ) {
                            // The add tile has its own clickable on the Image, which handles the
                            // tap instead of the outer Box branch.
                            if (resource.resourceType == "add") {
                                Image(
                                    painter = painterResource(id = R.mipmap.ic_goto_publish),
                                    contentDescription = "添加動態",
                                    modifier = Modifier
                                        .width(itemWidth)
                                        .aspectRatio(1f)
                                        .clickable {
                                            // A null or non-numeric richLevel counts as level 0,
                                            // so it falls into the gate below.
                                            val level = viewModel.playerInfo.richLevel?.toIntOrNull() ?: 0

                                            // Users for whom isFemale is true skip the level
                                            // check. Everyone else needs level 6 or more. Example:
                                            // richLevel "5" gives 5 < 6, so a tips dialog is shown
                                            // instead of the upload.
                                            if (!isFemale(viewModel.playerInfo) && level < 6) {
                                                val message = context.getString(R.string.post_at_lvx, "6")
                                                val confirmText = StringResUtils.getString(R.string.i_know)
                                                showTipsDialog(
                                                    ConfirmTipsDialogItem(
                                                        tips = message,
                                                        buttonText = confirmText
                                                    )
                                                )

                                                // Leaves only this click lambda, so no upload
                                                // coroutine is launched after the dialog.
                                                return@clickable
                                            }
                                            //發佈動態控制項
                                            scope.launch {
                                                // Runs in the injected scope, so the click handler
                                                // returns at once while the upload flow goes on in
                                                // the coroutine.
                                                UploadSquareResource(
                                                    context,
                                                    viewModel,
                                                    imagePicker,
                                                    isPaid,
                                                    videoPickerHelper,
                                                    imagePickerHelper
                                                )
                                            }
                                        },
                                    contentScale = ContentScale.Crop
                                )
                            } else {
                                // Only paid items are blurred, and only when isPlayer() is false.
                                // Players see paid items unblurred.
                                val needBlur = resource.paySquare == "1" && !isPlayer()

                                val imageRequest = ImageRequest.Builder(context)
                                    .data(if (resource.resourceType == "2") {
                                        resource.cover
                                    } else {
                                        resource.resourceUrl
                                    })
                                    .crossfade(true)
                                    .apply {
                                        if (needBlur) {
                                            // The blur transformation, with radius 25f, is added
                                            // only when needBlur is true. Other requests carry no
                                            // transformation.
                                            transformations(BlurTransformation(context, 25f))
                                        }
                                    }
                                    .build()

                                // The same holder image is shown while loading and when the load
                                // fails. Width plus aspectRatio(1f) keeps every tile square.
                                AsyncImage(
                                    model = imageRequest,
                                    contentDescription = "用户相册",
                                    modifier = Modifier
                                        .width(itemWidth)
                                        .aspectRatio(1f)
                                        .clip(RoundedCornerShape(getDpx(8))),
                                    placeholder = painterResource(R.mipmap.icon_error_holder),
                                    error = painterResource(R.mipmap.icon_error_holder),
                                    contentScale = ContentScale.Crop
                                )
                                // The play icon is drawn after the image, so it sits centered on
                                // top of video tiles.
                                if (resource.resourceType == "2") {
                                    Image(
                                        painter = painterResource(id = R.mipmap.ic_play_video),
                                        contentDescription = "播放按钮",
                                        modifier = Modifier.size(getDpx(44)).align(Alignment.Center),
                                    )
                                }
                                // The badge takes the Box's TopStart alignment, so it appears in
                                // the tile's top-left corner above the image.
                                if (resource.realPersonPass == "1") {
                                    Icon(
                                        painter = painterResource(R.mipmap.icon_user_details_badge_big),
                                        tint = Color.Unspecified,
                                        contentDescription = "真人ICON",
                                        modifier = Modifier
                                            .width(getDpx(40))
                                    )
                                }


                                // On one's own profile, paid tiles get a 15% black layer with the
                                // same size and corner radius as the image. It is drawn after the
                                // image and badge, so it dims both.
                                if (isSelf.element && resource.paySquare == "1") {
                                    Box(
                                        modifier = Modifier
                                            .width(itemWidth)
                                            .aspectRatio(1f)
                                            .background(Color.Black.copy(alpha = 0.15f), RoundedCornerShape(getDpx(8)))
                                    )
                                }
                                
                                // 付费资源显示解锁状态或价格
                                if (resource.paySquare == "1") {
                                    
                                    // The price or unlock row is padded in from the tile's
                                    // bottom-left corner and is drawn last, so it stays above the
                                    // dim layer.
                                    Row(
                                        modifier = Modifier
                                            .padding(getDpx(6))
                                            .align(Alignment.BottomStart),
                                        horizontalArrangement = Arrangement.Start,
                                        verticalAlignment = Alignment.CenterVertically
                                    ) {
                                        // Only "1" counts as paid. Any other value, including
                                        // empty, shows the price.
                                        val hasPaid = resource.hasPay == "1"
                                        // 只在已付费时显示对号图标
                                        if (hasPaid) {
                                            Icon(
                                                painter = painterResource(R.mipmap.ic_success_white),
                                                contentDescription = "已解锁",
                                                modifier = Modifier.size(getDpx(16)),
                                                tint = Color.Unspecified
                                            )
                                        }
                                        // 显示文字
                                        val text = if (hasPaid) "已解鎖" else if (isPlayer()) resource.payDiamond else resource.payCoins
                                        // The text shows "已解鎖" once paid. Otherwise players see
                                        // payDiamond and everyone else sees payCoins.
                                        Text(
                                            text = text,
                                            color = Color.White,
                                            fontSize = getSpx(12)
                                        )
                                        // 只在未付费时显示金币图标
                                        if (!hasPaid) {
                                            // The icon follows the same isPlayer() choice as the
                                            // price text, so a diamond pairs with payDiamond and
                                            // gold pairs with payCoins.
                                            val icon = if (isPlayer()) {
                                                R.mipmap.ic_diamond
                                            } else {
                                                R.mipmap.icon_gold
                                            }
                                            Icon(
                                                painter = painterResource(id = icon),
                                                contentDescription = "金幣",
                                                modifier = Modifier.size(getDpx(16)),
                                                tint = Color.Unspecified
                                            )
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }
}
