/*
 * Builds a face-verification screen with static headings, a prompt line, a circular live camera
 * preview and a success overlay. The preview reports each step through one callback. That callback
 * rewrites the prompt state and, when a file arrives at step two or later, sets the success flag
 * and passes the file to the caller. Both state holders live in remember, so they survive
 * recomposition and drive what is redrawn.
 */
package com.fentator.quwan.chat.ui.views

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign

import com.blankj.utilcode.util.LogUtils
import com.fentator.quwan.chat.ui.theme.getDpx
import com.fentator.quwan.chat.ui.theme.getSpx
import com.fentator.quwan.chat.ui.theme.lightColor999999
import com.fentator.quwan.chat.ui.theme.mainTextColor

import java.io.File

/**
 * Entry point; function receives the captured image file and defaults to a no-op, so the screen
 * can be shown without a consumer.
 */
@Composable
fun ApplyStepView1(function: (File) -> Unit = {}) {
    // Starts false and is only ever set to true, so the success overlay stays once shown for as
    // long as this composable remains in composition.
    var isVerificationSucceed = remember {
        mutableStateOf(false)
    }
    // The initial prompt is the same face-the-camera text that the callback picks for steps other
    // than 1 and 2.
    var stepTitle = remember {
        mutableStateOf("請根據指示正視攝像機（1/2）")
    }
    val context = LocalContext.current

    // Keyed on function so that a new caller lambda rebuilds the callback; otherwise the preview
    // would keep invoking the earlier function.
    val onCameraCallback = remember(function) {
        { step: Int, imageFile: File? ->

            // Steps 1 and 2 prompt for the smile; any other step prompts to face the camera
            stepTitle.value = if (step != 1 && step != 2) {
                "請根據指示正視攝像機（1/2）"
            } else {
                "請根據指示完成微笑（2/2）"
            }
            // Both conditions must hold. For example, step 1 with a file only updates the prompt,
            // step 3 with a null file changes nothing else, and step 2 with a file marks success
            // and hands the file on.
            if (imageFile != null && step >= 2) {
                isVerificationSucceed.value = true
                function(imageFile)
            }
            LogUtils.w("sync -> 摄像头回调 -- step:" + step + ", file:" + imageFile)
        }
    }

    Box(
        modifier = Modifier
            .fillMaxWidth()
            .background(Color.White),
        contentAlignment = Alignment.TopStart
    ) {
        Column(
            modifier = Modifier.fillMaxWidth(),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            Spacer(
                modifier = Modifier.height(getDpx(40))
            )

            Text(
                modifier = Modifier.fillMaxWidth(),
                text = "真人認證",
                color = mainTextColor,
                style = TextStyle(
                    fontSize = getSpx(22),
                    fontWeight = FontWeight.Bold
                ),
                textAlign = TextAlign.Center
            )

            Spacer(
                modifier = Modifier.height(getDpx(5))
            )

            Text(
                modifier = Modifier.fillMaxWidth(),
                text = "人臉認證，真實可靠",
                color = lightColor999999,
                fontSize = getSpx(12),
                textAlign = TextAlign.Center
            )

            Spacer(
                modifier = Modifier.height(getDpx(35))
            )

            Text(
                modifier = Modifier.fillMaxWidth(),
                text = stepTitle.value,
                color = mainTextColor,
                fontSize = getSpx(14),
                textAlign = TextAlign.Center
            )

            Spacer(
                modifier = Modifier.height(getDpx(20))
            )

            Box(
                modifier = Modifier.wrapContentSize(),
                contentAlignment = Alignment.Center
            ) {
                // Clipping to CircleShape makes the square preview of getDpx(220) render as a
                // circle; onCaptureImage receives the callback built above.
                RealTimeCameraPreview(
                    modifier = Modifier
                        .size(getDpx(220))
                        .clip(CircleShape),
                    onCaptureImage = onCameraCallback
                )
                // Drawn after the preview inside a centered Box, so the overlay sits on top of the
                // camera view.
                if (isVerificationSucceed.value) {
                    VerificationSuccessView("真人认证成功")
                }
            }

            Spacer(
                modifier = Modifier.height(getDpx(20))
            )

            Text(
                modifier = Modifier.fillMaxWidth(),
                text = "請務必確認是本人操作，一旦確認成功，無法重新從采集人臉",
                color = lightColor999999,
                fontSize = getSpx(12),
                textAlign = TextAlign.Center
            )
        }
    }
}
