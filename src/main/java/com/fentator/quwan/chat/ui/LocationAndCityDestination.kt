/*
 * Binds LocationAndCityScreen to a navigation route. Invoke renders it with the held
 * NavHostController and reads neither parameter.
 */
package com.fentator.quwan.chat.ui

import android.annotation.SuppressLint
import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.fentator.quwan.chat.ui.compose.LocationAndCityScreen

internal class LocationAndCityDestination(private val navController: NavHostController) {
    /**
     * Lint's MissingPermission check is silenced for this composable, so the call below raises no
     * permission warning.
     */
    @SuppressLint("MissingPermission")
    @Composable
    operator fun invoke(scope: AnimatedContentScope, entry: NavBackStackEntry) {
        LocationAndCityScreen(navController)
    }
}
