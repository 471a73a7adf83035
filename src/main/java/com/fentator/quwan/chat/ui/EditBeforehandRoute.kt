package com.fentator.quwan.chat.ui

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composer
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController

import com.fentator.quwan.chat.ui.compose.EditBeforehandScreen

import kotlin.jvm.functions.Function4

/**
 * Content for a navigation destination with no route arguments. It keeps the host controller and
 * passes it to the screen.
 */
internal class EditBeforehandRoute(
    private val navController: NavHostController,
) : Function4<AnimatedContentScope, NavBackStackEntry, Composer?, Int, Unit> {
    override fun invoke(
        p1: AnimatedContentScope,
        p2: NavBackStackEntry,
        p3: Composer?,
        p4: Int,
    ) {
        EditBeforehandScreen(navController)
    }
}
