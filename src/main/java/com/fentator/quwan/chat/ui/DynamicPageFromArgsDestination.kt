/*
 * Turns a route's userId argument into a decoded string and shows the dynamic page for that user.
 */
package com.fentator.quwan.chat.ui

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController

import com.fentator.quwan.chat.ui.compose.DynamicPage

import java.net.URLDecoder
import java.nio.charset.StandardCharsets

/**
 * 用户动态页面（从路由参数获取 userId）
 */
class DynamicPageFromArgsDestination(private val navController: NavHostController) {
    @Composable
    operator fun invoke(scope: AnimatedContentScope, entry: NavBackStackEntry) {
        // A missing bundle or argument yields an empty id; otherwise UTF-8 URL decoding turns
        // "a%20b" or "a+b" into "a b".
        val userId = URLDecoder.decode(
            entry.arguments?.getString("userId") ?: "",
            StandardCharsets.UTF_8.toString()
        )
        DynamicPage(navController, userId)
    }
}
