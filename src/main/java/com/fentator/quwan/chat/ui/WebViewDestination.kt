/*
 * Shows a WebViewScreen whose address comes from the URL-encoded "source" argument of the current
 * back-stack entry.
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
 * WebView 目标类（从路由参数获取地址）
 */
class WebViewDestination(
    private val navController: NavHostController
) {

    @Composable
    operator fun invoke(
        scope: AnimatedContentScope,
        backStackEntry: NavBackStackEntry
    ) {
        // A missing arguments bundle or a missing "source" key both become an empty string.
        val encodedSource = backStackEntry.arguments?.getString("source") ?: ""
        val decodedSource = URLDecoder.decode(encodedSource, StandardCharsets.UTF_8.toString())

        WebViewScreen(
            navController = navController,
            url = decodedSource
        )
    }
}
