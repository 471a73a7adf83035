/*
 * Shows a full-screen, swipeable image preview. Its URLs, starting image, caption text and a
 * JSON-encoded square record all come from extras on the hosting activity's intent. Each page
 * zooms to 2x on double tap, and once zoomed it can be pinched between 1x and 3x and panned. The
 * scale and offset are held once for the whole pager, not per page. When the square is a paid item
 * that has not been paid for and the lock conditions hold, images are blurred and an unlock button
 * pays through the view model. Both back paths go through onBackClick, which may ask for
 * confirmation or a rating before finishing.
 */
package com.fentator.quwan.chat.ui.compose

import android.content.Context
import android.view.WindowManager
import androidx.activity.ComponentActivity
import androidx.activity.compose.BackHandler
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.gestures.detectTransformGestures
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavHostController
import androidx.navigation.compose.rememberNavController
import coil3.compose.AsyncImage
import coil3.request.ImageRequest
import coil3.request.crossfade
import coil3.request.transformations
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.LogUtils
import com.commit451.coiltransformations.BlurTransformation
import com.tencent.qcloud.tuikit.tuicallkit.view.compose.ConfirmDialogItem
import com.tencent.qcloud.tuikit.tuicallkit.view.compose.showConfirm
import com.fentator.quwan.chat.config.AppConfig
import com.fentator.quwan.chat.data.UserSquareData
import com.fentator.quwan.chat.data.toUserSquare
import com.fentator.quwan.chat.ui.dialog.showDynamicRecommend
import com.fentator.quwan.chat.ui.theme.getDpx
import com.fentator.quwan.chat.ui.theme.getMainTextColor
import com.fentator.quwan.chat.ui.theme.getSpx
import com.fentator.quwan.chat.ui.views.TitleBar
import com.fentator.quwan.chat.utils.isPlayer
import com.fentator.quwan.chat.utils.refreshSquareStatus
import com.fentator.quwan.chat.utils.ext.Toast
import com.fentator.quwan.chat.utils.ext.finish
import com.fentator.quwan.chat.utils.ext.toScreen
import com.fentator.quwan.chat.viewmodel.DynamicPageViewModel
import com.fentator.quwan.im.chat.R

/**
 *    desc   : 预览大图
 */
@Composable
fun PreviewImageScreen(
    controller: NavHostController = rememberNavController(),
    model: DynamicPageViewModel = viewModel()
) {
    val context = LocalContext.current
    // If the context is not a ComponentActivity, activity and intent are null and every extra
    // below falls back to its empty or false default.
    val activity = context as? ComponentActivity
    val intent = activity?.intent
    // Read once per composition lifetime. The "images" extra is a JSON array of strings, and a
    // missing or empty extra gives an empty list, which makes a pager with zero pages.
    val imgList = remember {
        val listJson = intent?.getStringExtra("images") ?: ""
        if (listJson.isNotEmpty()) {
            val listType = GsonUtils.getListType(String::class.java)
            GsonUtils.fromJson(listJson, listType) as List<String>
        } else {
            emptyList<String>()
        }
    }
    // Both values are read from the intent once and then kept as state. isDestroyed picks the
    // bottom hint text and changes what onBackClick does.
    val extText = remember { mutableStateOf(intent?.getStringExtra("ext_text") ?: "") }
    val isDestroyed = remember { mutableStateOf(intent?.getBooleanExtra("is_destroyed", false) ?: false) }

    // Runs once, after the first composition. Until then isBlur is computed from whatever
    // model.square held before this screen set it.
    LaunchedEffect(Unit) {
        val squareJson = intent?.getStringExtra("square") ?: ""
        val square =
            if (squareJson.isEmpty()) UserSquareData() else GsonUtils.fromJson(squareJson, UserSquareData::class.java)
        model.square = square
        LogUtils.w("url: ${imgList.joinToString("，\n")}")
    }

    // FLAG_SECURE is set unless the "screen_shot" extra is true. On dispose it is cleared in every
    // case, including when this effect never set it.
    DisposableEffect(activity) {
        (activity)?.also {
            if (!(intent?.getBooleanExtra("screen_shot", false) ?: false)) {
                it.window?.setFlags(
                    WindowManager.LayoutParams.FLAG_SECURE,
                    WindowManager.LayoutParams.FLAG_SECURE
                )
            }
        }
        // Keyed on activity, so the flag is cleared and set again if the activity instance
        // changes.
        onDispose {
            (activity)?.also {
                it.window?.clearFlags(WindowManager.LayoutParams.FLAG_SECURE)
            }
        }
    }
    val scope = rememberCoroutineScope()
    val currentUrl = remember { intent?.getStringExtra("current") ?: "" }
    // indexOf returns -1 when the current URL is absent. Coercing to 0 opens the first page
    // instead, e.g. list [a, b, c] with current "b" opens page 1, and with current "x" opens page
    // 0.
    val initialPage = imgList.indexOf(currentUrl).coerceAtLeast(0)
    val pagerState = rememberPagerState(
        initialPage = initialPage,
        pageCount = { imgList.size }
    )

    // 缩放倍数（1.0 = 100%）
    var scale by remember { mutableFloatStateOf(1f) }
    // Offset is in pixels and is applied as a draw-time translation of the image.
    var offset by remember { mutableStateOf(Offset.Zero) }

    // Blur applies only when all four hold: paySquare is "1", hasPay is not "1", isPlayer() is
    // false and AppConfig.isLock is true. After a successful unlock, hasPay becomes "1", so this
    // is false the next time it is computed.
    val isBlur = model.square.paySquare == "1" && model.square.hasPay != "1" && !isPlayer() && AppConfig.isLock
    // The same radius is used for the page images and the frosted background overlay.
    val blurRadius = 25f
    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(Color.Black)
    ) {
        // scale and offset live outside the pager, so a zoom made on one page is still in effect
        // after swiping to another.
        HorizontalPager(
            state = pagerState,
            modifier = Modifier.fillMaxSize()
        ) { page ->
            val zoomModifier = Modifier
                .pointerInput(Unit) {
                    // A double tap toggles between 1x and 2x and always recentres. For example, a
                    // double tap at 2.5x returns to 1x with no offset, and one at 1x goes to 2x.
                    detectTapGestures(
                        onDoubleTap = {
                            // 双击切换缩放
                            if (scale > 1f) {
                                scale = 1f
                                offset = Offset.Zero
                            } else {
                                scale = 2f
                                offset = Offset.Zero
                            }
                        },
                        onTap = {
                        })
                }
            // The transform detector is attached only while zoomed. At 1x, horizontal drags reach
            // the pager and turn pages; when zoomed, drags pan the image instead. Reading scale
            // inside the detector reads the current state value, not a captured copy.
            val gestureModifier = if (scale > 1f ) {
                Modifier.pointerInput(Unit) {
                    detectTransformGestures { _, pan, zoom, _ ->
                        //缩放限制在1.0 ~ 3.0
                        val newScale = (scale * zoom).coerceIn(1f, 3f)
                        //滑动
                        val newOffset = if(newScale > 1f){
                            offset + pan
                        } else{
                            // Pinching back to 1x recentres the image, and the next recomposition
                            // drops this detector so paging works again.
                            Offset.Zero
                        }
                        scale = newScale
                        offset = newOffset
                    }
                }
            } else Modifier
            Box(
                modifier = Modifier
                    .fillMaxSize()
                    .then(zoomModifier)
                    .then(gestureModifier)
            ) {
                // 构建 ImageRequest
                val imageRequest = ImageRequest.Builder(context)
                    .data(imgList[page])
                    .crossfade(true)
                // 如果需要高斯模糊
                if (isBlur) {
                    // The blur transformation is only added to the request for locked content, so
                    // unlocked images load unmodified.
                    imageRequest.transformations(
                        BlurTransformation(context, blurRadius)
                    )
                }

                // graphicsLayer applies scale and translation at draw time without changing
                // layout. Scaling happens around the layer's centre, so the offset is added on top
                // of a centred zoom.
                AsyncImage(
                    model = imageRequest.build(),
                    contentDescription = "照片",
                    modifier = Modifier
                        .fillMaxSize()
                        .graphicsLayer {
                            // 添加平移偏移量
                            translationX = offset.x
                            // translationY comes from the same accumulated offset as translationX,
                            // in pixels.
                            translationY = offset.y
                            // 添加缩放比例
                            scaleX = scale
                            scaleY = scale
                        }
                        .align(Alignment.Center),
                    error = painterResource(R.mipmap.ic_test_img),
                    contentScale = ContentScale.Fit,
                )
            }
        }

        //模糊效果毛玻璃
        if (isBlur) {
            // Drawn after the pager inside the same Box, so this blurred static image covers the
            // page images while the content is locked.
            AsyncImage(
                ImageRequest.Builder(context)
                    .data(R.mipmap.bg_blur)
                    .crossfade(true)
                    .transformations(
                        BlurTransformation(context, blurRadius)
                    ).build(), "模糊背景圖",
                modifier = Modifier.fillMaxSize(),
                contentScale = ContentScale.FillBounds,
            )
            // The unlock button and the hint are stacked at the bottom centre, lifted 100 scaled
            // units from the edge.
            Column(
                modifier = Modifier
                    .align(Alignment.BottomCenter)
                    .padding(bottom = getDpx(100)),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.CenterHorizontally,
            ) {
                Row(
                    modifier = Modifier
                        .background(Color.White, RoundedCornerShape(getDpx(8)))
                        .padding(horizontal = getDpx(16), vertical = getDpx(8))
                        .clickable {
                            // Only a positive choice in the dialog calls doPayToSquare. Its first
                            // callback opens CoinDepositScreen, and its second receives a success
                            // flag.
                            showConfirm(
                                ConfirmDialogItem(
                                    content = "確認解鎖${model.square.nickName}的私密動態嗎？",
                                    onClick = { select ->
                                        if (select) {
                                            model.doPayToSquare(model.square.id, {
                                                toScreen(context, "CoinDepositScreen")
                                            }, { data ->
                                                if (data) {
                                                    // Setting hasPay to "1" ends the blur condition.
                                                    // isNewUnlock makes the next back press ask for a
                                                    // rating.
                                                    model.square = model.square.copy(hasPay = "1")
                                                    // Pushes the now-paid square state out through
                                                    // refreshSquareStatus so it can be updated beyond
                                                    // this screen.
                                                    refreshSquareStatus(context, model.square.toUserSquare())
                                                    model.isNewUnlock = true
                                                }
                                            })
                                        }
                                    })
                            )
                        },
                    horizontalArrangement = Arrangement.Start, verticalAlignment = Alignment.CenterVertically
                ) {
                    Text(
                        "解鎖", color = getMainTextColor(), fontSize = getSpx(14),
                        fontWeight = FontWeight.Normal,
                        overflow = TextOverflow.Ellipsis,
                        maxLines = 1,
                    )
                    Spacer(Modifier.width(getDpx(2)))
                    Icon(
                        painter = painterResource(R.mipmap.icon_gold),
                        contentDescription = "图标",
                        tint = Color.Unspecified,
                        modifier = Modifier
                            .width(getDpx(16))
                            .height(getDpx(16)),
                    )
                    Spacer(Modifier.width(getDpx(2)))
                    // Shows the square's payCoins value followed by the coin label, next to the
                    // coin icon.
                    Text(
                        "${model.square.payCoins}金幣", color = getMainTextColor(), fontSize = getSpx(14),
                        fontWeight = FontWeight.Normal,
                        overflow = TextOverflow.Ellipsis,
                        maxLines = 1,
                    )
                }
                // The hint text depends on isDestroyed, which is read once from the intent.
                Text(
                    text = stringResource(
                        if (isDestroyed.value) R.string.no_screen_record_permission
                        else com.tencent.qcloud.tuikit.tuicallkit.R.string.tuicallkit_screen_record_permission
                    ),
                    modifier = Modifier
                        .padding(top = getDpx(12)),
                    color = getMainTextColor(),
                    fontSize = getSpx(12),
                    fontWeight = FontWeight.Normal,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 1,
                )
            }
        }

        // 面板
        if (extText.value.isNotEmpty()) {
            // The caption sits near the bottom, 50 scaled units up, only when the ext_text extra
            // was not empty.
            Text(extText.value,
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = getDpx(15))
                    .padding(bottom = getDpx(50))
                    .align(Alignment.BottomCenter),
                color = Color.White, fontSize = getSpx(14), lineHeight = getSpx(24)
            )
        }

        // 顶部工具栏
        TitleBar(
            title = "${pagerState.currentPage + 1}/${imgList.size}", titleColor = Color.White, titleSize = 14,
            backIcon = R.mipmap.nav_button_back_default,
            onBackClick = {
                onBackClick(model, context, isDestroyed)
            }
        )
    }

    // The system back button uses the same handler as the title bar's back icon, so both paths
    // behave alike.
    BackHandler {
        onBackClick(model, context, isDestroyed)
    }
}

/**
 * Checks three cases in order. A destroy-after-viewing preview asks for confirmation and finishes
 * only on yes. A fresh unlock asks for a rating. Anything else finishes at once.
 */
private fun onBackClick(
    model: DynamicPageViewModel,
    context: Context,
    isDestroyed: MutableState<Boolean>
) {
    if (isDestroyed.value) showConfirm(
        ConfirmDialogItem(
            title = "",
            content = "圖片關閉後自動銷毀",
            onClick = { select -> if (select) finish(context) })
    )
    else if (model.isNewUnlock) {
        // select is true for like and false for unlike. Both calls share doUnLike, and dismissing
        // through close finishes without a rating.
        showDynamicRecommend("你對這條動態的評價", callback = { select ->
            val doUnLike: (Boolean) -> Unit = { data ->
                if (data) {

                    // On success the matching count is increased as a string, with a non-numeric
                    // count treated as 0. For example, likeCount "7" becomes "8" and "" becomes
                    // "1". The activity finishes whether or not the call succeeded.
                    model.square =
                        if (select) model.square.copy(
                            like = "1",
                            likeCount = ((model.square.likeCount.toIntOrNull() ?: 0) + 1).toString()
                        )
                        else model.square.copy(
                            unLiked = "1",
                            unLikeCount = ((model.square.unLikeCount.toIntOrNull() ?: 0) + 1).toString()
                        )
                    // Called after model.square is replaced, so the refresh sends out the new like
                    // or unlike counts.
                    refreshSquareStatus(context, model.square.toUserSquare())
                    Toast(context, R.string.evaluation_done)
                }
                finish(context)
            }
            if(select){
                model.onLikeUserSquare(model.square.id, doUnLike)
            }else{
                model.unLikeUserSquare(model.square.id, doUnLike)
            }
        }, close = { finish(context) })
    } else finish(context)
}
