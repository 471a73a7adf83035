/*
 * Wraps TalentApplyStatusScreen as a destination object that holds a NavHostController and draws
 * the screen each time it is invoked.
 */
package com.fentator.quwan.chat.ui

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.fentator.quwan.chat.ui.compose.TalentApplyStatusScreen

/**
 * 达人申请状态页面目标
 */
class TalentApplyStatusDestination(
    private val navController: NavHostController
) {

    /**
     * The parameters follow the scope and back-stack entry that a Navigation Compose destination
     * body is given.
     */
    @Composable
    operator fun invoke(
        scope: AnimatedContentScope,
        backStackEntry: NavBackStackEntry
    ) {
        TalentApplyStatusScreen(navController)
    }
}
