/*
 * Exposes HomeSearchScreen as a navigation destination whose invoke operator renders the search
 * screen with the NavHostController captured at construction. The animation scope and back stack
 * entry are not read.
 */
package com.fentator.quwan.chat.ui

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.fentator.quwan.chat.ui.compose.HomeSearchScreen

internal class HomeSearchDestination(private val navController: NavHostController) {
    @Composable
    operator fun invoke(scope: AnimatedContentScope, entry: NavBackStackEntry) {
        HomeSearchScreen(navController)
    }
}
