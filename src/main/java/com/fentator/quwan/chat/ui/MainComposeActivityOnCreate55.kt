/*
 * Shows the sign-in screen for one navigation destination by passing the NavHostController given
 * at construction to SignInScreen.
 */
package com.fentator.quwan.chat.ui

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.fentator.quwan.chat.ui.compose.SignInScreen

internal class MainComposeActivityOnCreate55(
    private val navController: NavHostController,
) {
    /**
     * Neither the animation scope nor the back stack entry is read, so this destination takes no
     * arguments.
     */
    @Composable
    operator fun invoke(scope: AnimatedContentScope, it: NavBackStackEntry) {
        SignInScreen(controller = navController)
    }
}
