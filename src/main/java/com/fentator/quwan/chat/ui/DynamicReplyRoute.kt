package com.fentator.quwan.chat.ui

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composer
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController

import com.fentator.quwan.chat.ui.compose.DynamicReplyScreen

import kotlin.jvm.functions.Function4

/** 动态回复 */
internal class DynamicReplyRoute(
    private val navController: NavHostController,
) : Function4<AnimatedContentScope, NavBackStackEntry, Composer?, Int, Unit> {
    /**
     * Runs as the content of this navigation destination. It reads nothing from the back stack
     * entry, so the route carries no arguments.
     */
    override fun invoke(
        p1: AnimatedContentScope,
        p2: NavBackStackEntry,
        p3: Composer?,
        p4: Int,
    ) {
        DynamicReplyScreen(navController)
    }
}
