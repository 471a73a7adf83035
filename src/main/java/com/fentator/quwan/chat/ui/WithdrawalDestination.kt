/*
 * Exposes WithdrawalScreen as a navigation destination that holds one controller.
 */
package com.fentator.quwan.chat.ui

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController

import com.fentator.quwan.chat.ui.compose.WithdrawalScreen

// 提现页面
class WithdrawalDestination(private val navController: NavHostController) {
    /**
     * Calling the instance composes WithdrawalScreen and passes it only that controller.
     */
    @Composable
    operator fun invoke(scope: AnimatedContentScope, entry: NavBackStackEntry) {
        WithdrawalScreen(navController)
    }
}
