/*
 * Exposes LoginScreen as a navigation destination that keeps the controller given at construction.
 */
package com.fentator.quwan.chat.ui

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController

import com.fentator.quwan.chat.ui.compose.LoginScreen

// 登录页面
class LoginDestination(private val navController: NavHostController) {
    @Composable
    operator fun invoke(scope: AnimatedContentScope, entry: NavBackStackEntry) {
        // The screen receives only the controller; no route argument is passed in.
        LoginScreen(navController)
    }
}
