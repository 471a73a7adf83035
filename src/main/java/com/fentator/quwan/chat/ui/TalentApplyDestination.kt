/*
 * Routes to TalentApplyScreen, passing the controller plus a step number taken from the back stack
 * entry.
 */
package com.fentator.quwan.chat.ui

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.fentator.quwan.chat.ui.compose.TalentApplyScreen

internal class TalentApplyDestination(private val navController: NavHostController) {
    @Composable
    operator fun invoke(
        scope: AnimatedContentScope,
        entry: NavBackStackEntry
    ) {
        // The default of 1 applies only when the entry has no arguments bundle; a bundle lacking
        // "step" makes getInt return 0.
        val step = entry.arguments?.getInt("step") ?: 1
        TalentApplyScreen(navController, step)
    }
}
