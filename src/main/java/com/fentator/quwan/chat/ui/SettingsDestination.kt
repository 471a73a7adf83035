/*
 * Turns SettingsScreen into a navigation destination. The NavHostController is captured once in
 * the constructor, and each invocation composes the settings screen with it, ignoring both
 * parameters.
 */
package com.fentator.quwan.chat.ui

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.fentator.quwan.chat.ui.compose.SettingsScreen

internal class SettingsDestination(private val navController: NavHostController) {
    @Composable
    operator fun invoke(
        scope: AnimatedContentScope,
        entry: NavBackStackEntry
    ) {
        SettingsScreen(navController)
    }
}
