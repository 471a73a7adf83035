/*
 * Shows the profile edit screen for one navigation destination and passes it the stored
 * NavHostController together with an integer gender read from the route arguments.
 */
package com.fentator.quwan.chat.ui

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.fentator.quwan.chat.ui.compose.ProfileInfoEditScreen

internal class MainComposeActivityOnCreate6(
    private val navController: NavHostController,
) {
    @Composable
    operator fun invoke(scope: AnimatedContentScope, backStackEntry: NavBackStackEntry) {
        // A missing arguments bundle falls to the elvis default, and a bundle without the "gender"
        // key gives getInt's default, so both cases yield 0.
        val gender = backStackEntry.arguments?.getInt("gender") ?: 0
        ProfileInfoEditScreen(
            navController = navController,
            gender = gender
        )
    }
}
