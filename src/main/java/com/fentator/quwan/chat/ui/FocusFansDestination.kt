/*
 * Exposes FocusFansScreen as a navigation destination that holds one controller.
 */
package com.fentator.quwan.chat.ui

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController

import com.fentator.quwan.chat.ui.compose.FocusFansScreen

// 关注粉丝列表
class FocusFansDestination(private val navController: NavHostController) {
    /**
     * Calling the instance with a scope and entry composes FocusFansScreen with that controller.
     */
    @Composable
    operator fun invoke(scope: AnimatedContentScope, entry: NavBackStackEntry) {
        FocusFansScreen(navController)
    }
}
