package com.fentator.quwan.chat.ui.dialog

import androidx.compose.foundation.clickable
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Modifier
import androidx.compose.ui.composed
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.graphics.Color
import com.fentator.quwan.chat.ui.theme.ColorF5F5F5
import com.fentator.quwan.chat.ui.theme.MainColor

val QuWanBlack1A = Color(0xFF1A1A1A)
val QuWanBasicGray: Color @Composable get() = ColorF5F5F5
val QuWanThemeColor: Color @Composable get() = MainColor

/** A click with no ripple or other indication. */
fun Modifier.clickNoEffect(onClick: () -> Unit) = clickable(interactionSource = null, indication = null, onClick = onClick)

/** Attaches the requester and asks it for focus once, when the node enters the composition. */
fun Modifier.requestFocus(focusRequester: FocusRequester) = composed {
    LaunchedEffect(focusRequester) { focusRequester.requestFocus() }
    focusRequester(focusRequester)
}
