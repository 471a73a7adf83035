/*
 * Wraps the voice recording screen as a navigation destination that can be called directly.
 * Invoking it as a composable renders the screen with the controller supplied at construction.
 */
package com.fentator.quwan.chat.ui

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.fentator.quwan.chat.ui.compose.RecordVoiceScreen

internal class RecordVoiceScreenDestination(
    private val navController: NavHostController
) {
    @Composable
    operator fun invoke(
        scope: AnimatedContentScope,
        backStackEntry: NavBackStackEntry
    ) {
        RecordVoiceScreen(navController)
    }
}
