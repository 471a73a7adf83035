/*
 * Shows the beauty level detail screen for one navigation destination by passing the
 * NavHostController given at construction to BeautyLevelDetailScreen.
 */
package com.fentator.quwan.chat.ui

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.fentator.quwan.chat.ui.compose.BeautyLevelDetailScreen

internal class MainComposeActivityOnCreate60(
    private val navController: NavHostController,
) {
    /**
     * The scope and back stack entry go unused, so this destination reads no route arguments.
     */
    @Composable
    operator fun invoke(scope: AnimatedContentScope, it: NavBackStackEntry) {
        BeautyLevelDetailScreen(controller = navController)
    }
}
