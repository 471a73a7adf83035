package com.fentator.quwan.chat.ui

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composer
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController

import com.fentator.quwan.chat.ui.compose.BlockedListScreen

import kotlin.jvm.functions.Function4

/** 黑名单列表页面 */
internal class BlockedListRoute(
    private val navController: NavHostController,
) : Function4<AnimatedContentScope, NavBackStackEntry, Composer?, Int, Unit> {
    /**
     * The controller that hosts this destination is handed to the screen, and the screen needs no
     * route arguments.
     */
    override fun invoke(
        p1: AnimatedContentScope,
        p2: NavBackStackEntry,
        p3: Composer?,
        p4: Int,
    ) {
        BlockedListScreen(navController)
    }
}
