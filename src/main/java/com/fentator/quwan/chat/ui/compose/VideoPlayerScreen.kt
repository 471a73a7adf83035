/*
 * Plays a video full screen from intent extras. When the linked post is paid and not yet bought,
 * it lays a blurred image over the player with an unlock button that spends coins through the view
 * model. Intent extras are read once into remembered state, the post JSON is parsed into
 * model.square on first launch, and isLocked is worked out again from that square on each
 * recomposition. The window gets FLAG_SECURE unless the screen_shot extra is true, and the flag is
 * cleared when the effect is disposed. System back and the title bar's back arrow both go through
 * onBackClick, which either asks to confirm self-destruction, shows a rating dialog after a fresh
 * unlock, or simply finishes.
 */
package com.fentator.quwan.chat.ui.compose

import android.content.Context
import android.view.WindowManager
import androidx.activity.ComponentActivity
import androidx.activity.compose.BackHandler
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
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
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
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
import com.fentator.quwan.chat.ui.theme.dpx
import com.fentator.quwan.chat.ui.theme.mainTextColor
import com.fentator.quwan.chat.ui.theme.spx
import com.fentator.quwan.chat.ui.views.TitleBar
import com.fentator.quwan.chat.ui.views.VideoPlayerMax
import com.fentator.quwan.chat.utils.isPlayer
import com.fentator.quwan.chat.utils.refreshSquareStatus
import com.fentator.quwan.chat.utils.ext.Toast
import com.fentator.quwan.chat.utils.ext.finish
import com.fentator.quwan.chat.utils.ext.toScreen
import com.fentator.quwan.chat.viewmodel.DynamicPageViewModel
import com.fentator.quwan.im.chat.R

/**
 * The defaults let the screen be called with no arguments; the view model comes from the nearest
 * ViewModelStoreOwner, so state such as isNewUnlock outlives recomposition.
 */
@Composable
fun VideoPlayerScreen(
    controller: NavHostController = rememberNavController(),
    model: DynamicPageViewModel = viewModel()
) {
    val context = LocalContext.current
    // If the context is not a ComponentActivity, the intent is null and every extra below falls
    // back to its default.
    val activity = context as? ComponentActivity
    val intent = activity?.intent
    // remember has no keys, so each extra is read only on first composition; a missing extra gives
    // an empty string.
    val videoUrl = remember { mutableStateOf(intent?.getStringExtra("videoUrl") ?: "") }
    val coverUrl = remember { mutableStateOf(intent?.getStringExtra("coverUrl") ?: "") }
    val extText = remember { mutableStateOf(intent?.getStringExtra("ext_text") ?: "") }
    // Defaults to false; this flag picks both the back behaviour and the hint text under the
    // unlock button.
    val isDestroyed = remember { mutableStateOf(intent?.getBooleanExtra("is_destroyed", false) ?: false) }
    // Keyed on activity, so the flag is applied again if the activity instance changes; onDispose
    // clears FLAG_SECURE whether or not it was set.
    DisposableEffect(activity) {
        // 設置 FLAG_SECURE，防止錄屏和截屏
        if (intent?.getBooleanExtra("screen_shot", false) == true) {
            // 可以截屏
        } else {
            activity?.window?.setFlags(
                WindowManager.LayoutParams.FLAG_SECURE,
                WindowManager.LayoutParams.FLAG_SECURE
            )
        }
        onDispose {
            // 清理：恢復允許錄屏
            activity?.window?.clearFlags(WindowManager.LayoutParams.FLAG_SECURE)
        }
    }
    // Runs once after the first composition, so the first frame still sees whatever square the
    // view model held before.
    LaunchedEffect(Unit) {
        // A missing extra and an empty string both give a default UserSquareData; only a non-empty
        // string is passed to Gson.
        model.square = intent?.getStringExtra("square")?.let {
            if (it.isNotEmpty()) {
                GsonUtils.fromJson(it, UserSquareData::class.java)
            } else {
                UserSquareData()
            }
        } ?: UserSquareData()
        LogUtils.w("url: ${videoUrl.value}")
    }
    // Example: paySquare "1" and hasPay "0" lock the video only if isPlayer() is false and
    // AppConfig.isLock is true; hasPay "1" always unlocks it.
    val isLocked =
        model.square.paySquare == "1" && model.square.hasPay != "1" && !isPlayer() && AppConfig.isLock
    BackHandler {
        onBackClick(model, context, isDestroyed)
    }
    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(Color.Black),
        contentAlignment = Alignment.TopStart
    ) {
        // A locked video gets a 5000 ms autoplay duration; an unlocked one passes 0.
        VideoPlayerMax(
            videoUrl = videoUrl.value,
            coverUrl = coverUrl.value,
            autoPlayDuration = if (isLocked) 5000L else 0L,
            modifier = Modifier.fillMaxSize()
        )
        if (isLocked) {
            // Later children of the Box draw on top, so this blurred image covers the player while
            // the post is locked.
            AsyncImage(
                model = ImageRequest.Builder(context)
                    .data(R.mipmap.bg_blur)
                    .crossfade(true)
                    .transformations(
                        BlurTransformation(
                            context = context,
                            radius = 25f
                        )
                    )
                    .build(),
                contentDescription = "模糊背景圖",
                modifier = Modifier
                    .fillMaxSize(),
                contentScale = ContentScale.FillBounds
            )
            Column(
                modifier = Modifier
                    .align(Alignment.BottomCenter)
                    .padding(bottom = 100.dpx),
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                Row(
                    modifier = Modifier
                        .background(Color.White, RoundedCornerShape(8.dpx))
                        .padding(horizontal = 16.dpx, vertical = 8.dpx)
                        .clickable {
                            // The confirm text puts in the post owner's nickName; nothing is
                            // charged unless the user confirms.
                            showConfirm(
                                ConfirmDialogItem(
                                    content = "確認解鎖${model.square.nickName}的私密動態嗎？",
                                    onClick = { confirm ->
                                        if (confirm) {
                                            // The second argument opens CoinDepositScreen; the
                                            // trailing lambda gets a Boolean telling whether the
                                            // payment succeeded.
                                            model.doPayToSquare(model.square.id, {
                                                toScreen(context, "CoinDepositScreen")
                                            }) {
                                                if (it) {
                                                    // With hasPay set to "1", isLocked becomes false,
                                                    // which removes the overlay and sets the autoplay
                                                    // duration back to 0.
                                                    model.square = model.square.copy(
                                                        hasPay = "1"
                                                    )
                                                    // Sends the updated square, converted with
                                                    // toUserSquare, to refreshSquareStatus together with
                                                    // the context.
                                                    refreshSquareStatus(
                                                        context,
                                                        model.square.toUserSquare()
                                                    )
                                                    // Marks the unlock as new in this session, so the
                                                    // next back press opens the rating dialog instead of
                                                    // finishing.
                                                    model.isNewUnlock = true
                                                }
                                            }
                                        }
                                    }
                                )
                            )
                        },
                    verticalAlignment = Alignment.CenterVertically,
                    horizontalArrangement = Arrangement.Start
                ) {
                    Text(
                        "解鎖",
                        color = mainTextColor,
                        fontSize = 14.spx,
                        fontWeight = FontWeight.Normal,
                        overflow = TextOverflow.Ellipsis,
                        maxLines = 1
                    )
                    Spacer(modifier = Modifier.width(2.dpx))
                    Icon(
                        painter = painterResource(R.mipmap.icon_gold),
                        contentDescription = "图标",
                        modifier = Modifier
                            .width(16.dpx)
                            .height(16.dpx),
                        tint = Color.Unspecified
                    )
                    Spacer(modifier = Modifier.width(2.dpx))
                    Text(
                        model.square.payCoins + "金幣",
                        color = mainTextColor,
                        fontSize = 14.spx,
                        fontWeight = FontWeight.Normal,
                        overflow = TextOverflow.Ellipsis,
                        maxLines = 1
                    )
                }
                // A video that is destroyed on close shows the app's own string; otherwise the
                // string comes from the call kit's resources.
                Text(
                    if (isDestroyed.value) {
                        stringResource(R.string.no_screen_record_permission)
                    } else {
                        stringResource(
                            com.tencent.qcloud.tuikit.tuicallkit.R.string.tuicallkit_screen_record_permission
                        )
                    },
                    modifier = Modifier.padding(top = 12.dpx),
                    color = mainTextColor,
                    fontSize = 12.spx,
                    fontWeight = FontWeight.Normal,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 1
                )
            }
        }
        // The caption shows only when ext_text is non-empty, 50 units above the bottom, below the
        // unlock column, which sits at 100.
        if (extText.value.isNotEmpty()) {
            Text(
                text = extText.value,
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 15.dpx)
                    .padding(bottom = 50.dpx)
                    .align(Alignment.BottomCenter),
                color = Color.White,
                fontSize = 14.spx
            )
        }
        // Drawn last so the back arrow stays above the blur and the caption and can still be
        // tapped while locked.
        TitleBar(
            title = "",
            titleColor = Color.White,
            titleSize = 14,
            showBack = true,
            backIcon = R.mipmap.nav_button_back_default,
            onBackClick = {
                onBackClick(model, context, isDestroyed)
            }
        )
    }
}

/**
 * The branches run in order of precedence: self-destruct confirmation first, then rating after a
 * fresh unlock, then a plain finish.
 */
private fun onBackClick(
    model: DynamicPageViewModel,
    context: Context,
    isDestroyed: MutableState<Boolean>
) {
    // Checked first, so a destroyed-on-close video never shows the rating dialog, even after an
    // unlock; declining the confirm keeps the screen open.
    if (isDestroyed.value) {
        showConfirm(
            ConfirmDialogItem(
                title = "",
                content = "影片關閉後自動銷毀",
                onClick = { confirm ->
                    if (confirm) {
                        finish(context)
                    }
                }
            )
        )
    } else if (model.isNewUnlock) {
        // Closing the dialog finishes without sending a rating; choosing an option passes isLiked
        // to the block below.
        showDynamicRecommend("你對這條動態的評價", close = { finish(context) }) { isLiked ->
            val callback = { result: Boolean ->
                if (result) {
                    // Counts are stored as strings: likeCount "7" becomes "8", and an empty or
                    // non-numeric count counts as 0 and becomes "1".
                    model.square = if (isLiked) {
                        model.square.copy(
                            like = "1",
                            likeCount = ((model.square.likeCount.toIntOrNull() ?: 0)
                                    + 1).toString(),
                        )
                    } else {
                        model.square.copy(
                            unLiked = "1",
                            unLikeCount = ((model.square.unLikeCount.toIntOrNull()
                                ?: 0) + 1).toString()
                        )
                    }
                    // The toast and the status refresh happen only when the call succeeds, but
                    // finish runs either way.
                    Toast(context, R.string.evaluation_done)
                    refreshSquareStatus(context, model.square.toUserSquare())
                }
                finish(context)
            }
            // Like and dislike call different view-model methods, and both share the same
            // callback.
            if (isLiked) {
                model.onLikeUserSquare(model.square.id, callback)
            } else {
                model.unLikeUserSquare(model.square.id, callback)
            }
        }
    } else {
        // With neither flag set, back closes the screen right away.
        finish(context)
    }
}
