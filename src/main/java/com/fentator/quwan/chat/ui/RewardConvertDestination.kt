/*
 * Wraps RewardConvertScreen as a standalone route entry that composes it with the held controller.
 */
package com.fentator.quwan.chat.ui

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController

import com.fentator.quwan.chat.ui.compose.RewardConvertScreen

/**
 * 奖励兑换 - 独立路由入口。
 */
class RewardConvertDestination(private val navController: NavHostController) {
    /**
     * The operator invoke lets the instance be called with a scope and entry as if it were a
     * function.
     */
    @Composable
    operator fun invoke(scope: AnimatedContentScope, entry: NavBackStackEntry) {
        RewardConvertScreen(navController)
    }
}
