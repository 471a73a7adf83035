/*
 * Wraps PreviewImageScreen as a destination object that holds a NavHostController and draws the
 * screen each time it is invoked.
 */
package com.fentator.quwan.chat.ui

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.fentator.quwan.chat.ui.compose.PreviewImageScreen

class PreviewImageDestination(
    private val navController: NavHostController
) {

    @Composable
    operator fun invoke(
        scope: AnimatedContentScope,
        backStackEntry: NavBackStackEntry
    ) {
        // The screen receives only the stored controller; nothing from the back-stack entry is
        // passed on.
        PreviewImageScreen(navController)
    }
}
