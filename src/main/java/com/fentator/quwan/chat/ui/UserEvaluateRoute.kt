/*
 * Opens UserEvaluateScreen for the user whose URL-encoded id arrives in the back-stack entry's
 * "userId" argument.
 */
package com.fentator.quwan.chat.ui

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController

import com.fentator.quwan.chat.ui.compose.UserEvaluateScreen

import java.net.URLDecoder
import java.nio.charset.StandardCharsets


internal class UserEvaluateRoute(
    private val navController: NavHostController,
) {

    @Composable
    operator fun invoke(
        p1: AnimatedContentScope,
        p2: NavBackStackEntry,
    ) {
        // A missing bundle or key falls back to an empty string, so decoding never receives null.
        val encodedUserId = p2.arguments?.getString("userId") ?: ""
        // Undoes percent-encoding, e.g. "a%40b" becomes "a@b".
        val userId = URLDecoder.decode(encodedUserId, StandardCharsets.UTF_8.toString())
        UserEvaluateScreen(navController, userId)
    }
}
