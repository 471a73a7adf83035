/*
 * Wraps the system head selection screen as a navigation destination that can be called directly.
 * Each composable invocation passes the controller kept from construction to that screen.
 */
package com.fentator.quwan.chat.ui

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.fentator.quwan.chat.ui.compose.SystemHeadSelectionScreen

internal class SystemHeadSelectionScreenDestination(
    private val navController: NavHostController
) {
    @Composable
    operator fun invoke(
        scope: AnimatedContentScope,
        backStackEntry: NavBackStackEntry
    ) {
        SystemHeadSelectionScreen(navController)
    }
}
