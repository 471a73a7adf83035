/*
 * Shows a WebViewScreen whose address and text zoom come from the hosting activity's intent rather
 * than from route arguments. The "source" extra is URL-decoded, and the "zoom" multiplier is
 * converted into a whole-number percentage for the screen.
 */
package com.fentator.quwan.chat.ui

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.fentator.quwan.chat.ui.compose.WebViewScreen
import java.net.URLDecoder
import java.nio.charset.StandardCharsets

/**
 * WebView 目标类（从 Intent 获取参数）
 */
class WebViewWithIntentDestination(
    private val activity: MainComposeActivity,
    private val navController: NavHostController
) {

    /**
     * The intent is read on every invocation, so its current extras decide what is shown.
     */
    @Composable
    operator fun invoke(
        scope: AnimatedContentScope,
        backStackEntry: NavBackStackEntry
    ) {
        // A missing or empty "source" extra both become an empty string.
        val encodedUrl = activity.intent.getStringExtra("source")?.takeIf { it.isNotEmpty() } ?: ""
        // Defaults to 1.5 when the extra is absent, giving a textZoom of 150.
        val zoom = activity.intent.getDoubleExtra("zoom", 1.5)
        // Decoding an empty string gives an empty string, so a missing address reaches the screen
        // as "".
        val decodedUrl = URLDecoder.decode(encodedUrl, StandardCharsets.UTF_8.toString())
        val finalUrl = decodedUrl.takeIf { it.isNotEmpty() } ?: ""

        // 缩放倍数换算为百分比
        WebViewScreen(
            navController = navController,
            url = finalUrl,
            textZoom = (zoom * 100).toInt()
        )
    }
}
