/*
 * Adapts the call record screen to a navigation destination and passes along the controller
 * supplied at construction.
 */
package com.fentator.quwan.chat.ui

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController

import com.fentator.quwan.chat.ui.compose.CallRecordScreen

class CallRecordDestination(private val navController: NavHostController) {
    @Composable
    operator fun invoke(scope: AnimatedContentScope, entry: NavBackStackEntry) {
        // Only the controller reaches the screen; neither the scope nor the entry is passed on.
        CallRecordScreen(navController)
    }
}
