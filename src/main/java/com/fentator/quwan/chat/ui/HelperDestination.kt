/*
 * Wraps HelperScreen as a destination object that holds a NavHostController and draws the screen
 * each time it is invoked.
 */
package com.fentator.quwan.chat.ui

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.fentator.quwan.chat.ui.compose.HelperScreen

class HelperDestination(
    private val navController: NavHostController
) {

    @Composable
    operator fun invoke(
        scope: AnimatedContentScope,
        backStackEntry: NavBackStackEntry
    ) {
        // The screen gets the same controller this destination was constructed with.
        HelperScreen(navController)
    }
}
