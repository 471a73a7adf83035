/*
 * Shows a full-screen splash image while a one-time startup effect installs an HTTP response
 * cache, gates startup on the privacy agreement, and fetches the advertising id and FCM token.
 * Navigation happens through splashRunActivity, which a remembered lambda launches on the
 * composable's coroutine scope only after agreement is stored or given. In parallel, a WebSocket
 * observer waits for message type 6002 to store the IM signature and start the IM login. The
 * intent's "type" and "userId" extras are read here and passed along unchanged.
 */
package com.fentator.quwan.chat.ui.compose

import android.content.Context
import android.content.Intent
import android.net.http.HttpResponseCache
import androidx.activity.ComponentActivity
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.core.os.bundleOf
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavHostController
import androidx.navigation.compose.rememberNavController
import com.blankj.utilcode.util.LogUtils
import com.google.android.gms.tasks.OnCompleteListener
import com.google.firebase.messaging.FirebaseMessaging
import com.opensource.svgaplayer.utils.log.SVGALogger
import com.fentator.quwan.chat.config.AppConfig
import com.fentator.quwan.im.chat.R
import com.fentator.quwan.chat.socket.ProtoMessageImpl
import com.fentator.quwan.chat.socket.UserMessage
import com.fentator.quwan.chat.socket.V2TIMHelper
import com.fentator.quwan.chat.socket.WebSocketEventType
import com.fentator.quwan.chat.socket.ObserveWebSocket
import com.fentator.quwan.chat.socket.getAdvertisingId
import com.fentator.quwan.chat.socket.parseProto
import com.fentator.quwan.chat.socket.responseContent
import com.fentator.quwan.chat.socket.sendBindFcmToken
import com.fentator.quwan.chat.ui.dialog.showPrivacyAgreement
import com.fentator.quwan.chat.ui.theme.LOGIN_PAGE
import com.fentator.quwan.chat.utils.isLogin
import com.fentator.quwan.chat.utils.ext.finish
import com.fentator.quwan.chat.utils.ext.toScreen
import com.fentator.quwan.chat.viewmodel.HomeViewModel
import java.io.File
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import okio.ByteString

@Composable
fun SplashScreen(
    controller: NavHostController = rememberNavController(),
    model: HomeViewModel = viewModel()
) {
    val mContext = LocalContext.current
    // Missing extras or a context that is not a ComponentActivity both fall back to an empty
    // string, so splashRunActivity always gets non-null values.
    val mType = (mContext as? ComponentActivity)?.intent?.getStringExtra("type") ?: ""
    val mUserId = (mContext as? ComponentActivity)?.intent?.getStringExtra("userId") ?: ""
    val mCoroutineScope = rememberCoroutineScope()
    // Keyed on the scope, context and both extras, so the lambda is rebuilt only when one of them
    // changes; calling it only launches a coroutine and returns at once.
    val runActivity = remember(mCoroutineScope, mContext, mType, mUserId) {
        {
            mCoroutineScope.launch {
                splashRunActivity(mCoroutineScope, mContext, mType, mUserId)
            }
            // The explicit Unit makes the lambda's type () -> Unit instead of returning the
            // launched Job.
            Unit
        }
    }
    LaunchedEffect(Unit) {
        SVGALogger.setLogEnabled(true)
        try {
            val cacheDir = File(mContext.cacheDir, "http")
            // The .toLong() binds to the last 1024, so the product is a Long of 134,217,728 bytes,
            // that is 128 MiB.
            val httpCacheSize = 128 * 1024 * 1024.toLong()
            // A failed install is caught and printed, so the splash carries on without a cache.
            HttpResponseCache.install(cacheDir, httpCacheSize)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // Once agreement is stored, the prompt is skipped and navigation starts immediately.
        if (AppConfig.isAgree) {
            runActivity.invoke()
        } else {
            showPrivacyAgreement { agree ->
                AppConfig.isAgree = agree
                if (agree) {
                    runActivity.invoke()
                } else {
                    // A refusal is written to AppConfig.isAgree, and the screen is finished
                    // without starting any other screen.
                    mContext.finish()
                }
            }
        }
        // The advertising id is looked up only while none is stored; a null result stores an empty
        // string, so the lookup runs again on a later launch.
        if (AppConfig.advertisingId.isEmpty()) {
            AppConfig.advertisingId = getAdvertisingId(mContext) ?: ""
        }
        FirebaseMessaging.getInstance().token.addOnCompleteListener(OnCompleteListener { task ->
            if (!task.isSuccessful) {
                // A failed token task leaves AppConfig.fcmToken unchanged and skips the bind
                // request.
                return@OnCompleteListener
            }
            AppConfig.fcmToken = task.result

            LogUtils.d("FCM", "Device token: ${AppConfig.fcmToken}")
            sendBindFcmToken()
        })
    }
    // Having no remember keys keeps a single listener instance across recompositions; null
    // payloads and every message type except 6002 are ignored.
    val onEvent = remember {
        { event: WebSocketEventType, byteString: ByteString? ->
            byteString?.let {
                it.responseContent { messageType, data ->
                    // 6002: IM sign response
                    if (messageType == 6002) {
                        val resp: UserMessage.TxImSignResp_6002 =
                            data.parseProto(ProtoMessageImpl(UserMessage.TxImSignResp_6002.parser()))
                        // The signature and its expiry date are stored in AppConfig before
                        // V2TIMHelper.login is called.
                        AppConfig.imSign = resp.sign
                        AppConfig.imSignExpDate = resp.expDate
                        V2TIMHelper.login()
                    }
                }
            }
            Unit
        }
    }
    ObserveWebSocket(onEvent)
    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(color = Color.White),
        contentAlignment = Alignment.TopStart
    ) {
        Image(
            painter = painterResource(id = R.mipmap.bg_splash_start),
            contentDescription = "背景头图",
            modifier = Modifier.fillMaxSize(),
            contentScale = ContentScale.FillBounds
        )
    }
}

/**
 * Leaves the splash for the tabs when a session is stored, otherwise for the login screen. The
 * push extras go along, so the page a notification names opens from either.
 */
fun splashRunActivity(scope: CoroutineScope, context: Context, type: String, userId: String) {
    // For example, type "chat" and userId "42" become the pairs ("type", "chat") and ("userId",
    // "42"), which are sent as extras on either route.
    val extras = listOf("type" to type, "userId" to userId)
    if (isLogin()) {
        context.startActivity(
            Intent().setClassName(context, "com.fentator.quwan.chat.ui.MainActivity").putExtras(bundleOf(*extras.toTypedArray()))
        )
    } else {
        context.toScreen(LOGIN_PAGE, extras)
    }
    // The splash context is finished in both branches, after the next screen has been started.
    context.finish()
}
