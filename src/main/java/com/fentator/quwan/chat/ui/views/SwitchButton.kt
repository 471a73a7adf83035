/*
 * A stateless Compose toggle that keeps no state of its own: the caller owns `on` and must
 * recompose with the value sent through onSwitch, or the switch will not move. Track colours and
 * thumb position are recomputed from `on` and `enable` on each recomposition, and the thumb slides
 * to its new place over 300 ms.
 */
package com.fentator.quwan.chat.ui.views

import androidx.compose.animation.core.animateDpAsState
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

import com.fentator.quwan.chat.ui.theme.BlueCheckedColor
import com.fentator.quwan.chat.ui.theme.MainColor
import com.fentator.quwan.chat.ui.theme.dpx

/*
 * Toggle drawn as a gradient track with a round thumb that slides
 * between its two positions.
 */
@Composable
fun SwitchButton(
    on: Boolean = false, // вкл/выкл
    enable: Boolean = true, // актив/неактив
    onClick: () -> Unit = {},
    onSwitch: (Boolean) -> Unit = {},
) {

    // The end offset is chosen so the 20 dpx thumb box stops flush with the track's right edge: 18
    // + 20 = 38 dpx, the track width.
    val x = animateDpAsState(

        targetValue = if (on) 18.dpx else 0.dp,
        animationSpec = tween(durationMillis = 300),
        label = ""
    )

    // When off, the track is gray to light gray whether or not it is enabled; only an on track
    // fades to 30% alpha when disabled.
    val color = listOf(

        (if (on) MainColor.copy(alpha = if (enable) 1f else 0.3f) else Color.Gray),
        (if (on) BlueCheckedColor.copy(alpha = if (enable) 1f else 0.3f) else Color.LightGray),

    )

    // Clipping comes before background and clickable, so the gradient and the click area both
    // follow the rounded shape.
    Box(


        modifier = Modifier
            .width(38.dpx)
            .height(21.dpx)
            .clip(RoundedCornerShape(15.dpx)) //back
            .background(brush = Brush.linearGradient(colors = color))
            .clickable {

                // An enabled switch toggles its state; a disabled one only reports the click
                if (enable) onSwitch(!on) else onClick()

            },
        contentAlignment = Alignment.CenterStart

    ){
        //togglerback
        Box(
            modifier = Modifier
                .size(20.dpx)
                .offset(x.value)
                .clip(CircleShape)
                .background(Color.Transparent)
            ,
            contentAlignment = Alignment.Center

        ){
            //TOGGLE
            Box(
                modifier = Modifier
                    .size(17.5f.dpx)
                    .clip(CircleShape)
                    .background(Color.White.copy(alpha = if (enable) 1f else 0.85f))
            )

        }
    }
}
