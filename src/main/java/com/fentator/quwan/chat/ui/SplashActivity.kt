/*
 * Hosts the launch Compose UI while handling socket login replies and loading built-in faces in
 * the background. onCreate composes a privacy dialog beside a NavHost whose start route comes from
 * the intent, with a web-view route that takes a URL-encoded source. A socket observer inspects
 * only connecting events, and for message id 1001 parses the login reply, sets the bind-token flag
 * and then requests the sign. Face loading runs on the IO dispatcher, away from the main thread.
 */
package com.fentator.quwan.chat.ui

import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.lifecycle.lifecycleScope
import androidx.navigation.NavType
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.rememberNavController
import androidx.navigation.navArgument
import com.blankj.utilcode.util.LogUtils
import com.fentator.quwan.chat.socket.ProtoMessageImpl
import com.fentator.quwan.chat.socket.UserMessage
import com.fentator.quwan.chat.socket.WebSocketEventType
import com.fentator.quwan.chat.socket.WebSocketManager
import com.fentator.quwan.chat.socket.observeWebSocket
import com.fentator.quwan.chat.socket.parseProto
import com.fentator.quwan.chat.socket.responseContent
import com.fentator.quwan.chat.socket.sendRequestV2TIMSign
import com.fentator.quwan.chat.ui.compose.SplashScreen
import com.fentator.quwan.chat.ui.compose.WebViewScreen
import com.fentator.quwan.chat.ui.dialog.PrivacyAgreementDialog
import com.fentator.quwan.chat.ui.theme.FunnyPlayTheme
import com.fentator.quwan.chat.utils.face.FaceManager
import java.net.URLDecoder
import java.nio.charset.StandardCharsets
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class SplashActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContent {
            // The "page" extra picks the first screen; when it is absent the splash route opens,
            // so callers can jump straight to a registered route.
            val startDestination = intent.getStringExtra("page") ?: "SplashScreen"
            val navController = rememberNavController()
            FunnyPlayTheme {
                // Composed before the NavHost under the same theme and controller, so the dialog
                // appears together with whichever screen is current.
                PrivacyAgreementDialog(navController)
                NavHost(navController = navController, startDestination = startDestination) {
                    composable("SplashScreen") {
                        SplashScreen(navController)
                    }
                    composable(
                        "WebViewScreen/{source}",
                        arguments = listOf(navArgument("source") { type = NavType.StringType })
                    ) { backStackEntry ->
                        val encodedSource = backStackEntry.arguments?.getString("source") ?: ""
                        val source: String = URLDecoder.decode(
                            encodedSource,
                            StandardCharsets.UTF_8.toString()
                        )
                        WebViewScreen(navController, source)
                    }
                }
            }
        }

        // Only ON_CONNECTING events with non-null content are examined, and among their message
        // ids only 1001 is handled; all other events are ignored.
        observeWebSocket { eventType, content ->
            when (eventType) {
                WebSocketEventType.ON_CONNECTING -> {
                    content?.let {
                        responseContent(it) { msgId, body ->
                            when (msgId) {
                                1001 -> {
                                    // 登陆成功解析登陆返回信息
                                    val resp_1001 = parseProto(
                                        body, ProtoMessageImpl(UserMessage.LoginResp_1001.parser())
                                    ) as UserMessage.LoginResp_1001
                                    // The cast throws ClassCastException if parseProto returns
                                    // another type, so updateBindToken(true) and the sign request
                                    // run only after a successful parse.
                                    WebSocketManager.updateBindToken(true)
                                    sendRequestV2TIMSign()
                                    LogUtils.w("sync: bind_token:${resp_1001.msgUser.token}")
                                }
                            }
                        }
                    }
                }

                else -> {}
            }
        }

        lifecycleScope.launch(Dispatchers.IO) {
            // Launched in lifecycleScope, so the loading is cancelled if the activity is destroyed
            // first.
            FaceManager.loadBuildInFaces()
        }
    }
}
