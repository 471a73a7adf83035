/*
 * Keeps a float state that survives recomposition and feeds it, with a write-back callback, into
 * UserExperienceDialogContent inside a transparent surface.
 */
package com.fentator.quwan.chat.ui.dialog

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalDensity

object ComposableSingletonsUserExperienceDialogKt {

    // Transparent surface at 95% width hosting the dialog body
    internal val lambda1: @Composable () -> Unit = {
        val density = LocalDensity.current
        var floatValue by remember { mutableFloatStateOf(0f) }
        Surface(
            modifier = Modifier.fillMaxWidth(0.95f),
            color = Color.Transparent
        ) {
            // The content reads floatValue and reports changes through onValueChange, which writes
            // them back so the next recomposition passes the new value; it starts at 0f, and the
            // current density is passed through unchanged.
            UserExperienceDialogContent(
                density = density,
                value = floatValue,
                onValueChange = { floatValue = it }
            )
        }
    }
}
