/*
 * Wraps the edit-user-info screen as a navigation destination that can be called directly, keeping
 * the controller it was constructed with.
 */
package com.fentator.quwan.chat.ui

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.fentator.quwan.chat.ui.compose.EditUserInfoScreen

internal class EditUserInfoScreenDestination(
    private val navController: NavHostController
) {
    /**
     * Called as a composable with an animation scope and a back-stack entry. The screen itself
     * receives only the kept controller.
     */
    @Composable
    operator fun invoke(
        scope: AnimatedContentScope,
        backStackEntry: NavBackStackEntry
    ) {
        val gender = backStackEntry.arguments?.getInt("gender")
        EditUserInfoScreen(navController)
    }
}
