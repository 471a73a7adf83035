/*
 * Shows the system message screen for one navigation destination by passing the NavHostController
 * given at construction to SystemMessageScreen.
 */
package com.fentator.quwan.chat.ui

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.fentator.quwan.chat.ui.compose.SystemMessageScreen

internal class MainComposeActivityOnCreate57(
    private val navController: NavHostController,
) {
    /**
     * Neither parameter is read; the screen gets only the controller, so route arguments are
     * ignored.
     */
    @Composable
    operator fun invoke(scope: AnimatedContentScope, it: NavBackStackEntry) {
        SystemMessageScreen(controller = navController)
    }
}
