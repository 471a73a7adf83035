/*
 * Shows the experience screen for one navigation destination by passing the NavHostController
 * given at construction to ExperienceScreen.
 */
package com.fentator.quwan.chat.ui

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.fentator.quwan.chat.ui.compose.ExperienceScreen

internal class MainComposeActivityOnCreate56(
    private val navController: NavHostController,
) {
    /**
     * The scope and entry parameters go unused, so nothing from the route reaches the screen.
     */
    @Composable
    operator fun invoke(scope: AnimatedContentScope, it: NavBackStackEntry) {
        ExperienceScreen(controller = navController)
    }
}
