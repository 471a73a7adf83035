/*
 * Shows the camera preview screen for one navigation destination by passing the NavHostController
 * given at construction to PreviewCamaraScreen.
 */
package com.fentator.quwan.chat.ui

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.fentator.quwan.chat.ui.compose.PreviewCamaraScreen

internal class MainComposeActivityOnCreate59(
    private val navController: NavHostController,
) {
    /**
     * Neither the scope nor the entry is read, so any route arguments are dropped before reaching
     * the screen.
     */
    @Composable
    operator fun invoke(scope: AnimatedContentScope, it: NavBackStackEntry) {
        PreviewCamaraScreen(controller = navController)
    }
}
