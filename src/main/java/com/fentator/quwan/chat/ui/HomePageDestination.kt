/*
 * Wraps HomePage as a callable navigation destination. Invoking it composes the home page with the
 * stored NavHostController and ignores the scope and back stack entry.
 */
package com.fentator.quwan.chat.ui

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.fentator.quwan.chat.ui.compose.HomePage

internal class HomePageDestination(private val navController: NavHostController) {
    @Composable
    operator fun invoke(scope: AnimatedContentScope, entry: NavBackStackEntry) {
        HomePage(navController)
    }
}
