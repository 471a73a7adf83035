/*
 * Shows the interest editing screen for one navigation destination by passing the
 * NavHostController given at construction to EditInterestScreen.
 */
package com.fentator.quwan.chat.ui

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.fentator.quwan.chat.ui.compose.EditInterestScreen

internal class MainComposeActivityOnCreate62(
    private val navController: NavHostController,
) {
    /**
     * The animation scope and entry are ignored; the screen gets only the controller.
     */
    @Composable
    operator fun invoke(scope: AnimatedContentScope, it: NavBackStackEntry) {
        EditInterestScreen(controller = navController)
    }
}
