/*
 * Shows the screen listing who viewed the user for one navigation destination by passing the
 * stored NavHostController to WhoViewedMeScreen.
 */
package com.fentator.quwan.chat.ui

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.fentator.quwan.chat.ui.compose.WhoViewedMeScreen

internal class MainComposeActivityOnCreate61(
    private val navController: NavHostController,
) {
    /**
     * Neither parameter is read, so route arguments never reach the screen.
     */
    @Composable
    operator fun invoke(scope: AnimatedContentScope, it: NavBackStackEntry) {
        WhoViewedMeScreen(controller = navController)
    }
}
