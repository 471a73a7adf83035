/*
 * Holds ready-made composable lambdas: one wraps caller content in a hidden NoteDialog, two render
 * the "sure" and "cancel" button labels inside a RowScope, and one shows a visible NoteDialog with
 * fixed texts and no-op callbacks.
 */
package com.fentator.quwan.chat.ui.dialog

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

@Suppress("ktlint")
internal object ComposableSingletonsNoteDialogKt {
    internal val lambda_1: @Composable (@Composable () -> Unit) -> Unit =
        { content ->
            NoteDialog(showDialog = false, title = "title", body = "body", content = content)
        }

    internal val lambda_2: @Composable RowScope.() -> Unit =
        {
            Text("sure")
        }

    internal val lambda_3: @Composable RowScope.() -> Unit =
        {
            Text("cancel")
        }

    internal val lambda_4: @Composable () -> Unit =
        {
            NoteDialog(showDialog = true, title = "Notice", body = "tips body", confirm = "Confirm", onDismiss = {}, onConfirm = {})
        }
}
