package com.fentator.quwan.chat.ui

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composer
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController

import com.fentator.quwan.chat.ui.compose.InvitationDataScreen

import kotlin.jvm.functions.Function4

/** 邀请人 数据*/
internal class InvitationDataRoute(
    private val navController: NavHostController,
) : Function4<AnimatedContentScope, NavBackStackEntry, Composer?, Int, Unit> {
    /**
     * Opens the invitation data screen. The route carries no arguments, so only the navigation
     * controller is passed along.
     */
    override fun invoke(
        p1: AnimatedContentScope,
        p2: NavBackStackEntry,
        p3: Composer?,
        p4: Int,
    ) {
        InvitationDataScreen(navController = navController)
    }
}
