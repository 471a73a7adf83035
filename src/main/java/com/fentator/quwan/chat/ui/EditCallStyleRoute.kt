/*
 * Shows EditCallStyleScreen for its navigation destination, passing along the controller given at
 * construction.
 */
package com.fentator.quwan.chat.ui

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController

import com.fentator.quwan.chat.ui.compose.EditCallStyleScreen


/** 编辑通话风格 */
internal class EditCallStyleRoute(
    private val navController: NavHostController,
) {
    @Composable
    operator fun invoke(
        p1: AnimatedContentScope,
        p2: NavBackStackEntry,
    ) {
        // The animation scope and back-stack entry are ignored, and no route arguments are read.
        EditCallStyleScreen(navController)
    }
}
