/*
 * Wraps MainScreen in an AnimatedContentScope receiver so a navigation destination can render it
 * with the activity's main and home view models.
 */
package com.fentator.quwan.chat.ui

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.fentator.quwan.chat.ui.compose.MainScreen

class MainScreenContent(
    private val navController: NavHostController,
    private val activity: MainActivity
) {
    @Composable
    operator fun AnimatedContentScope.invoke(backStackEntry: NavBackStackEntry) {
        MainScreen(navController, activity.mainViewModel, activity.homeViewModel)
    }
}
