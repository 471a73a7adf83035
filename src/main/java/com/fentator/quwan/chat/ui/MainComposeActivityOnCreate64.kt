/*
 * Shows the level rules screen for one navigation destination by passing the NavHostController
 * given at construction to LevelExplainRuleScreen.
 */
package com.fentator.quwan.chat.ui

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.fentator.quwan.chat.ui.compose.LevelExplainRuleScreen

internal class MainComposeActivityOnCreate64(
    private val navController: NavHostController,
) {
    /**
     * The scope and entry parameters go unused, so any arguments on the route are ignored here.
     */
    @Composable
    operator fun invoke(scope: AnimatedContentScope, it: NavBackStackEntry) {
        LevelExplainRuleScreen(controller = navController)
    }
}
