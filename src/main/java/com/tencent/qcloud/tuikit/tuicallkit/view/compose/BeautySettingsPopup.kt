/*
 * Builds the beauty settings popup and a labelled slider row for a single setting.
 * BeautySettingsPopup shows a centred Popup only while BeautyPopupManager.showBeautyPopup is true,
 * and calls BeautyPopupManager.hide when the popup asks to be dismissed. BeautySettingRow draws
 * its own track and thumb on a Canvas and lays an invisible Material3 Slider over them, so the
 * Slider takes the touches. Each drag updates the row's thumbPosition state, which redraws the
 * Canvas, and passes the same value on to the caller's onValueChange.
 */
package com.tencent.qcloud.tuikit.tuicallkit.view.compose

import android.os.Build
import androidx.annotation.RequiresApi
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.SegmentedButton
import androidx.compose.material3.SegmentedButtonDefaults
import androidx.compose.material3.SingleChoiceSegmentedButtonRow
import androidx.compose.material3.Slider
import androidx.compose.material3.SliderDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Popup
import androidx.compose.ui.window.PopupProperties

import com.tencent.qcloud.tuikit.tuicallkit.R

/**
 * Both composables require API 31 (S), so callers must check the level first.
 */
@RequiresApi(Build.VERSION_CODES.S)
@Composable
fun BeautySettingsPopup() {
    // When the flag is false nothing is composed here, so the popup leaves the composition and any
    // state remembered inside its content is dropped.
    if (BeautyPopupManager.showBeautyPopup) {
        Popup(
            alignment = Alignment.Center,
            onDismissRequest = {
                BeautyPopupManager.hide()
            },
            properties = PopupProperties(),
            content = beautySettingsPopupContent
        )
    }
}

/**
 * The value is a fraction from 0 to 1, which is the Slider's default range, and the Canvas
 * multiplies it by its width in pixels.
 */
@RequiresApi(Build.VERSION_CODES.S)
@Composable
fun BeautySettingRow(
    value: Float = 0.5f,  // Default thumb at the middle
    iconRes: Int,
    label: String,
    onValueChange: (Float) -> Unit = {},
) {
    // This is remembered without a key, so a later change to value does not reset the drawn
    // thumb once the row is in the composition.
    var thumbPosition by remember { mutableFloatStateOf(value) }
    // The context is read here in composable scope because the Canvas draw block below is not
    // composable; that block uses it to resolve main_color.
    val context = LocalContext.current
    Row(
        modifier = Modifier
            .fillMaxWidth(),
        verticalAlignment = Alignment.CenterVertically
    ) {
        Image(
            painter = painterResource(id = iconRes),
            contentDescription = null,
            modifier = Modifier.size(getDpx(44)),
        )
        Spacer(modifier = Modifier.width(getDpx(10)))
        Text(
            text = label,
            style = MaterialTheme.typography.bodyMedium.copy(
                color = Color(0xFF999999),
                fontSize = getSpx(12)
            ),
        )
        Spacer(modifier = Modifier.width(getDpx(10)))
        // The Slider uses matchParentSize, so it covers this Box on top of the Canvas and receives
        // the drag gestures.
        Box(
            modifier = Modifier
                .fillMaxWidth(),
            contentAlignment = Alignment.Center
        ) {
            // The drawing reads thumbPosition rather than value, so it repaints as a drag updates
            // that state. For example, on a 300px-wide canvas at 0.5 the fill is 150px long and
            // the thumb centre sits at x = 150.
            Canvas(modifier = Modifier
                .fillMaxWidth()) {
                val thumbSize = 10.dp.toPx()
                // This is half the track height, used both to centre the track and as its corner
                // radius. At density 3, thumbSize is 30px and this is 15px; on a 60px-high canvas
                // the track then spans 15 to 45 around the centre line at 30.
                val trackWidth = thumbSize / 2
                // Center the track vertically
                val trackOffset = (size.height / 2) - trackWidth

                // Draw the gray track
                drawRoundRect(
                    color = Color.Gray,
                    topLeft = Offset(0f, trackOffset),
                    size = Size(size.width, thumbSize),
                    cornerRadius = CornerRadius(trackWidth)
                )

                // Draw the filled part of the track
                drawRoundRect(
                    color = context.getComposeColor(R.color.main_color),
                    topLeft = Offset(0f, trackOffset),
                    size = Size(thumbPosition * size.width, thumbSize),
                    cornerRadius = CornerRadius(trackWidth)
                )

                // Draw the thumb
                val strokeWidth = 1.dp.toPx()
                // The thumb radius equals the track height. The white stroke is drawn first and a
                // filled circle of the same radius goes on top of it. A stroke is centred on the
                // circle's edge, so only its outer 0.5dp stays visible as a ring.
                drawCircle(
                    color = Color.White,
                    radius = thumbSize,
                    center = Offset(thumbPosition * size.width, size.height / 2),
                    style = Stroke(width = strokeWidth)
                )
                drawCircle(
                    color = context.getComposeColor(R.color.main_color),
                    radius = thumbSize,
                    center = Offset(thumbPosition * size.width, size.height / 2)
                )
            }
            // All three colours are transparent, so only the Slider's touch handling is left. Each
            // change first moves the drawn thumb and then reports the value to the caller.
            Slider(
                value = value,
                onValueChange = {
                    thumbPosition = it
                    onValueChange(it)
                },
                modifier = Modifier
                    .matchParentSize(),  // Make the slider occupy the entire Box
                colors = SliderDefaults.colors(
                    thumbColor = Color.Transparent,
                    activeTrackColor = Color.Transparent,
                    inactiveTrackColor = Color.Transparent
                ) // Hide the default thumb and track
            )
        }
        // When the value is 1 the thumb is centred on the Canvas's right edge, so half of it
        // reaches into this space.
        Spacer(modifier = Modifier.width(getDpx(8)))
    }
}
