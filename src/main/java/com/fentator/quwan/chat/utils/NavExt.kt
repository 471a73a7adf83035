package com.fentator.quwan.chat.utils

import android.app.Activity
import androidx.navigation.NavController

/** Pops the current screen unless it is the only one on the stack; [onResult] tells which. */
fun NavController.safePopBackStack(onResult: (Boolean) -> Unit = {}) {
    onResult(previousBackStackEntry != null && popBackStack())
}

@JvmName("safePopBackStackOf")
fun safePopBackStack(controller: NavController) = controller.safePopBackStack()

/** Goes up a screen, or closes the activity from its first screen. */
fun NavController.navigateUpSafe() {
    if (previousBackStackEntry != null) navigateUp() else (context as? Activity)?.finish()
}

@JvmName("navigateUpSafeOf")
fun navigateUpSafe(controller: NavController) = controller.navigateUpSafe()

/** Opens [route] with every screen before it removed from the stack. */
fun NavController.navigateOfPopUp(route: String) {
    navigate(route) {
        popUpTo(graph.id) { inclusive = true }
    }
}
