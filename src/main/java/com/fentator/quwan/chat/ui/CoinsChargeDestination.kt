/*
 * Exposes the coins charge screen as a composable destination built around one held navigation
 * controller.
 */
package com.fentator.quwan.chat.ui

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController

import com.fentator.quwan.chat.ui.compose.CoinsChargeScreen

// 充值页面
class CoinsChargeDestination(private val navController: NavHostController) {
    /**
     * Each call hands the screen the same controller instance held by this object.
     */
    @Composable
    operator fun invoke(scope: AnimatedContentScope, entry: NavBackStackEntry) {
        CoinsChargeScreen(navController)
    }
}
