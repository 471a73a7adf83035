/*
 * Wraps the map preview screen as a navigation destination that can be called directly. Each
 * composable invocation renders the preview with the controller supplied at construction.
 */
package com.fentator.quwan.chat.ui

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.fentator.quwan.chat.ui.compose.MapPreviewScreen

internal class MapPreviewScreenDestination(
    private val navController: NavHostController
) {
    @Composable
    operator fun invoke(
        scope: AnimatedContentScope,
        backStackEntry: NavBackStackEntry
    ) {
        MapPreviewScreen(navController)
    }
}
