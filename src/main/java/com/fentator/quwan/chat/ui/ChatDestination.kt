/*
 * Adapts ChatScreen to the navigation graph. An instance holds the NavHostController and, when
 * invoked as a composable, renders the chat screen with it.
 */
package com.fentator.quwan.chat.ui

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.fentator.quwan.chat.ui.compose.ChatScreen

internal class ChatDestination(private val navController: NavHostController) {
    @Composable
    operator fun invoke(
        scope: AnimatedContentScope,
        entry: NavBackStackEntry
    ) {
        ChatScreen(navController)
    }
}
