/*
 * Shows the hearts screen for one navigation destination by passing the NavHostController given at
 * construction to GetHeartsScreen.
 */
package com.fentator.quwan.chat.ui

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.fentator.quwan.chat.ui.compose.GetHeartsScreen

internal class MainComposeActivityOnCreate65(
    private val navController: NavHostController,
) {
    /**
     * Neither parameter is read, so the screen receives only the controller and no route
     * arguments.
     */
    @Composable
    operator fun invoke(scope: AnimatedContentScope, it: NavBackStackEntry) {
        GetHeartsScreen(controller = navController)
    }
}
