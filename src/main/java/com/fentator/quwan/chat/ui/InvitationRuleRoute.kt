/*
 * Opens the invitation rule screen with an image URL that arrives URL-encoded in the back-stack
 * entry's "url" argument.
 */
package com.fentator.quwan.chat.ui

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController

import com.fentator.quwan.chat.ui.compose.InvitationRuleScreen

import java.net.URLDecoder
import java.nio.charset.StandardCharsets


/** 邀请规则 */
internal class InvitationRuleRoute(
    private val navController: NavHostController,
) {
    @Composable
    operator fun invoke(
        p1: AnimatedContentScope,
        p2: NavBackStackEntry,
    ) {
        // A missing bundle or key falls back to an empty string, so decoding never receives null.
        val url = p2.arguments?.getString("url") ?: ""
        // Restores percent-encoded characters, e.g. "%2F" becomes "/".
        val decodedUrl = URLDecoder.decode(url, StandardCharsets.UTF_8.toString())
        InvitationRuleScreen(
            controller = navController,
            imageUrl = decodedUrl,
        )
    }
}
