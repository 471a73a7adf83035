/*
 * Adapts the call evaluation screen to a navigation destination that can be called with a scope
 * and a back stack entry.
 */
package com.fentator.quwan.chat.ui

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController

import com.fentator.quwan.chat.ui.compose.CallEvaluationScreen

// 通话评价
class CallEvaluationDestination(private val navController: NavHostController) {
    /**
     * Because invoke is an operator, callers can write destination(scope, entry) directly.
     */
    @Composable
    operator fun invoke(scope: AnimatedContentScope, entry: NavBackStackEntry) {
        CallEvaluationScreen(navController)
    }
}
