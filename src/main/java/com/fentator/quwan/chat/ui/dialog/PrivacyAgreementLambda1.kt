/*
 * Draws the white "同意並接受" label at size 16 for the privacy agreement's accept action, as content
 * inside a row scope.
 */
package com.fentator.quwan.chat.ui.dialog

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color

import com.fentator.quwan.chat.ui.theme.getSpx

@Composable
fun RowScope.PrivacyAgreementLambda1() {
    Text(
        text = "同意並接受",
        color = Color.White,
        fontSize = getSpx(16)
    )
}
