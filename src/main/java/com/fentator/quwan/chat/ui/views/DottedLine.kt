/*
 * Draws a vertical dashed line on a Canvas whose height comes from modifier and whose width comes
 * from thickWidth, both through getDpx.
 */
package com.fentator.quwan.chat.ui.views

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import com.fentator.quwan.chat.ui.theme.getColorRedFF3C3B
import com.fentator.quwan.chat.ui.theme.getDpx

@Composable
fun DottedLine(
    modifier: Int = 42,
    thickWidth: Int = 1,
    color: Color = getColorRedFF3C3B()
) {
    Canvas(
        modifier = Modifier
            .height(getDpx(modifier))
            .width(getDpx(thickWidth))
    ) {
        // 虚线每段的长度
        val dashWidth = 8f

        // 相邻两段起点之间的距离
        val gapWidth = 13f
        // Despite its name, startX moves down the y axis: dashes start at 0, 13, 26 px and so on,
        // each 8 px tall and as wide as the canvas, leaving 5 px gaps until a start reaches
        // size.height.
        var startX = 0f
        while (startX < size.height) {
            drawRect(
                color = color,
                topLeft = Offset(0f, startX),
                size = Size(size.width, dashWidth)
            )
            startX += gapWidth
        }
    }
}
