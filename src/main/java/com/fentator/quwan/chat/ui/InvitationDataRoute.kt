/*
 * Shows InvitationDataScreen for its navigation destination, passing along the controller given at
 * construction.
 */
package com.fentator.quwan.chat.ui

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController

import com.fentator.quwan.chat.ui.compose.InvitationDataScreen


/** 邀请人 数据*/
internal class InvitationDataRoute(
    private val navController: NavHostController,
) {
    @Composable
    operator fun invoke(
        p1: AnimatedContentScope,
        p2: NavBackStackEntry,
    ) {
        // The animation scope and back-stack entry are ignored, and no route arguments are read
        // here.
        InvitationDataScreen(controller = navController)
    }
}
