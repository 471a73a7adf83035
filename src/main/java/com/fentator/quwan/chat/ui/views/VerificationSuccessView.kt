/*
 * Shows a fixed circular badge with a white success image above the given text, centred both ways.
 * It takes only the text and keeps no state.
 */
package com.fentator.quwan.chat.ui.views

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import com.fentator.quwan.chat.ui.theme.getDpx
import com.fentator.quwan.chat.ui.theme.getSpx
import com.fentator.quwan.im.chat.R

/** The check mark and [text] laid over the round camera preview once the live check passes. */
@Composable
fun VerificationSuccessView(text: String) {
    // The 220 circle is filled with black at half opacity, so whatever lies beneath still shows
    // faintly behind the image and text.
    Column(
        modifier = Modifier
            .size(getDpx(220))
            .background(Color.Black.copy(alpha = 0.5f), CircleShape),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // The text doubles as the image's content description, so a screen reader announces the
        // same words the badge shows.
        Image(
            painter = painterResource(R.mipmap.ic_success_white),
            contentDescription = text,
            modifier = Modifier.size(getDpx(44))
        )
        Spacer(Modifier.height(getDpx(8)))
        Text(text = text, color = Color.White, fontSize = getSpx(14))
    }
}
