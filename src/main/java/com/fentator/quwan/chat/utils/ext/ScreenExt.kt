package com.fentator.quwan.chat.utils.ext

import android.content.Context
import android.content.Intent
import androidx.core.os.bundleOf
import com.blankj.utilcode.util.GsonUtils
import com.fentator.quwan.chat.config.AppConfig
import com.fentator.quwan.chat.data.UserSquareData
import com.fentator.quwan.chat.ui.compose.canJumpAndPage
import com.fentator.quwan.chat.ui.theme.CHAT
import com.fentator.quwan.chat.ui.theme.EVALUATION_LIST
import com.fentator.quwan.chat.ui.theme.KEY_SCREEN
import com.fentator.quwan.chat.ui.theme.LEVEL_EXPLAIN
import com.fentator.quwan.chat.ui.theme.ME_PAGE
import com.fentator.quwan.chat.ui.theme.SEE_BIG_IMG
import com.fentator.quwan.chat.ui.theme.USER_HOME_PAGE_DETAIL
import com.fentator.quwan.chat.ui.theme.VIDEO_PLAYER
import com.fentator.quwan.chat.ui.theme.WEB_VIEW_ACTIVITY
import com.fentator.quwan.chat.utils.toMainTabOfIndex
import java.net.URLEncoder

/**
 * The intent of a MainComposeActivity opened on [page], with [params] as its extras. The activity
 * is named rather than referenced, so these helpers don't wait on the screens it hosts to build.
 */
private fun Context.screenIntent(page: String, params: List<Pair<String, Any?>> = emptyList()): Intent =
    Intent().setClassName(this, "com.fentator.quwan.chat.ui.MainComposeActivity")
        .putExtra(KEY_SCREEN, page)
        .putExtras(bundleOf(*params.toTypedArray()))

/** Opens the screen of route [page] in a new MainComposeActivity. */
fun Context.toScreen(page: String, params: List<Pair<String, Any?>> = emptyList()) = start(screenIntent(page, params))

@JvmName("toScreenOf")
fun toScreen(context: Context, page: String, params: List<Pair<String, Any?>> = emptyList()) = context.toScreen(page, params)

/**
 * The page a notification names by its type, for [userId]. As in the system message list, a Me-tab
 * page switches MainActivity's tab instead, and a type that can't jump opens nothing: null for both;
 * an evaluation opens my evaluations, and the new user's guide (an image) the web view.
 */
fun Context.eventPageIntent(type: String, userId: String): Intent? {
    val (page, canJump) = canJumpAndPage(type)
    if (page == ME_PAGE) toMainTabOfIndex(page)
    return when {
        type == "NEW_USER_REGISTER" -> webViewIntent(page)
        page == EVALUATION_LIST -> screenIntent("$page/${AppConfig.userId}")
        else -> screenIntent(page, listOf("userId" to userId)).takeIf { canJump && page != ME_PAGE }
    }
}

@JvmName("eventPageIntentOf")
fun eventPageIntent(context: Context, type: String, userId: String) = context.eventPageIntent(type, userId)

private fun Context.webViewIntent(url: String, zoom: Double = 1.5) =
    screenIntent(WEB_VIEW_ACTIVITY, listOf("source" to URLEncoder.encode(url, "UTF-8"), "zoom" to zoom))

fun Context.toWebViewScreen(url: String, zoom: Double = 1.5) = start(webViewIntent(url, zoom))

@JvmName("toWebViewScreenOf")
fun toWebViewScreen(context: Context, url: String, zoom: Double = 1.5) = context.toWebViewScreen(url, zoom)

fun Context.toChatScreen(userId: String) = toScreen(CHAT, listOf("userId" to userId))

@JvmName("toChatScreenOf")
fun toChatScreen(context: Context, userId: String) = context.toChatScreen(userId)

fun Context.toUserDetailScreen(userId: String, isSelf: Boolean) =
    toScreen(USER_HOME_PAGE_DETAIL, listOf("userId" to userId, "isSelf" to isSelf))

@JvmName("toUserDetailScreenOf")
fun toUserDetailScreen(context: Context, userId: String, isSelf: Boolean) = context.toUserDetailScreen(userId, isSelf)

fun Context.toLevelExplainScreen(userId: String, isSelf: Boolean) =
    toScreen(LEVEL_EXPLAIN, listOf("userId" to userId, "isSelf" to isSelf))

@JvmName("toLevelExplainScreenOf")
fun toLevelExplainScreen(context: Context, userId: String, isSelf: Boolean) = context.toLevelExplainScreen(userId, isSelf)

/**
 * [square] is the post shown (null for chat media); screenshots are allowed only with [needPay],
 * which callers pass for free posts. [states] is a caption, [isReadingType] a burn-after-reading view.
 */
private fun mediaParams(square: UserSquareData?, needPay: Boolean, states: String, isReadingType: Boolean) = listOf(
    "square" to square?.let { GsonUtils.toJson(it) },
    "screen_shot" to needPay,
    "ext_text" to states,
    "is_destroyed" to isReadingType
)

fun Context.toPreviewImageScreen(
    url: String,
    images: List<String>,
    square: UserSquareData? = null,
    needPay: Boolean = false,
    states: String = "",
    isReadingType: Boolean = false
) = toScreen(
    SEE_BIG_IMG,
    listOf("current" to url, "images" to GsonUtils.toJson(images)) + mediaParams(square, needPay, states, isReadingType)
)

@JvmName("toPreviewImageScreenOf")
fun toPreviewImageScreen(
    context: Context,
    previewUrl: String,
    imageUrls: List<String>,
    userSquare: UserSquareData? = null,
    needPay: Boolean = false
) = context.toPreviewImageScreen(previewUrl, imageUrls, userSquare, needPay)

fun Context.toVideoPlayerScreen(
    videoURL: String,
    coverImage: String,
    square: UserSquareData? = null,
    needPay: Boolean = false,
    states: String = "",
    isReadingType: Boolean = false
) = toScreen(
    VIDEO_PLAYER,
    listOf("videoUrl" to videoURL, "coverUrl" to coverImage) + mediaParams(square, needPay, states, isReadingType)
)

@JvmName("toVideoPlayerScreenOf")
fun toVideoPlayerScreen(
    context: Context,
    videoURL: String,
    coverImage: String,
    userSquare: UserSquareData? = null,
    needPay: Boolean = false
) = context.toVideoPlayerScreen(videoURL, coverImage, userSquare, needPay)

/** The publish screen for picked images, a paid post with [isPaid]. */
fun Context.toPublishScreen(urls: List<String>, isVideo: Boolean, isPaid: Boolean = false) =
    toScreen("PublishScreen", listOf("urls" to ArrayList(urls), "isVideo" to isVideo, "isPaid" to isPaid))

/** The publish screen for a picked video (its FileBeanDB as JSON), a paid post with [isPaid]. */
fun Context.toPublishScreen(url: String, isVideo: Boolean, isPaid: Boolean = false) =
    toScreen("PublishScreen", listOf("url" to url, "isVideo" to isVideo, "isPaid" to isPaid))
