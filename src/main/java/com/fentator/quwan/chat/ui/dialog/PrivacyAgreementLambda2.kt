/*
 * Draws the "暫不同意" decline label at size 16 in the theme's light text colour, unlike the accept
 * label's white text.
 */
package com.fentator.quwan.chat.ui.dialog

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

import com.fentator.quwan.chat.ui.theme.getLightTextColor
import com.fentator.quwan.chat.ui.theme.getSpx

@Composable
fun RowScope.PrivacyAgreementLambda2() {
    Text(
        text = "暫不同意",
        color = getLightTextColor(),
        fontSize = getSpx(16)
    )
}
