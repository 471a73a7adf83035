/*
 * Shows the level explanation screen for one navigation destination by passing the
 * NavHostController given at construction to LevelExplainScreen.
 */
package com.fentator.quwan.chat.ui

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.fentator.quwan.chat.ui.compose.LevelExplainScreen

internal class MainComposeActivityOnCreate58(
    private val navController: NavHostController,
) {
    /**
     * The animation scope and back stack entry are ignored, so this destination needs no
     * arguments.
     */
    @Composable
    operator fun invoke(scope: AnimatedContentScope, it: NavBackStackEntry) {
        LevelExplainScreen(controller = navController)
    }
}
