/*
 * Exposes GenderSelectionScreen as a destination that forwards its stored navigation controller.
 */
package com.fentator.quwan.chat.ui

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController

import com.fentator.quwan.chat.ui.compose.GenderSelectionScreen

// 性别选择
class GenderSelectionDestination(private val navController: NavHostController) {
    @Composable
    operator fun invoke(scope: AnimatedContentScope, entry: NavBackStackEntry) {
        GenderSelectionScreen(navController)
    }
}
