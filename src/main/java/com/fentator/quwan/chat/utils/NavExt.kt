package com.fentator.quwan.chat.utils

import android.app.Activity
import androidx.navigation.NavController

/** Pops the current screen, or closes the activity when it is the only one on the stack. */
fun NavController.safePopBackStack() {
    if (previousBackStackEntry != null) popBackStack() else (context as? Activity)?.finish()
}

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
