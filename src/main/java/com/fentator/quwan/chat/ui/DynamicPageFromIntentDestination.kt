/*
 * Shows the dynamic page for a user id read from the hosting activity's intent rather than from
 * route arguments.
 */
package com.fentator.quwan.chat.ui

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController

import com.fentator.quwan.chat.ui.compose.DynamicPage

// 用户动态页面（从 Activity 的 Intent 获取 userId）
class DynamicPageFromIntentDestination(
    private val activity: MainComposeActivity,
    private val navController: NavHostController
) {
    @Composable
    operator fun invoke(scope: AnimatedContentScope, entry: NavBackStackEntry) {
        // The extra is read on every composition and is not URL-decoded; when it is absent, the id
        // becomes an empty string.
        val userId = activity.intent.getStringExtra("userId") ?: ""
        DynamicPage(navController, userId)
    }
}
