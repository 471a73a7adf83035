/*
 * Wraps RewardWithdrawalScreen as a navigation destination that holds one controller.
 */
package com.fentator.quwan.chat.ui

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController

import com.fentator.quwan.chat.ui.compose.RewardWithdrawalScreen

/**
 * 奖励提现
 */
class RewardWithdrawalDestination(private val navController: NavHostController) {
    /**
     * Each call composes the screen with that controller; the back stack entry is not consulted.
     */
    @Composable
    operator fun invoke(scope: AnimatedContentScope, entry: NavBackStackEntry) {
        RewardWithdrawalScreen(navController)
    }
}
