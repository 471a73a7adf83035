/*
 * Shows a full-screen local camera preview with beauty controls. A TXCloudVideoView fills the
 * screen, and the TRTC cloud instance reached through TUICallEngine.createInstance renders the
 * camera into it. A rounded bottom sheet holds three BeautySettingRow sliders that read and write
 * levels kept in BeautyPopupManager. A TitleBar with a back button lies on top. The preview is
 * started in the AndroidView update block and stopped on disposal, and both calls reach the engine
 * the same way.
 */
package com.fentator.quwan.chat.ui.compose

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.viewinterop.AndroidView
import androidx.navigation.NavHostController
import androidx.navigation.compose.rememberNavController
import com.tencent.qcloud.tuikit.tuicallengine.TUICallEngine
import com.tencent.qcloud.tuikit.tuicallkit.R
import com.tencent.qcloud.tuikit.tuicallkit.view.compose.BeautyPopupManager
import com.tencent.qcloud.tuikit.tuicallkit.view.compose.BeautySettingRow
import com.tencent.rtmp.ui.TXCloudVideoView
import com.fentator.quwan.chat.ui.views.TitleBar
import com.fentator.quwan.chat.utils.ext.finish

@Composable
fun PreviewCamaraScreen(controller: NavHostController = rememberNavController()) {

    // The same context is used to reach the engine at start and stop, and to finish the screen on
    // back.
    val context = LocalContext.current
    // Keyed on Unit, so the effect is set up once per entry into composition. Without onDispose,
    // nothing in this screen stops the local preview after it leaves.
    DisposableEffect(Unit) {
        onDispose {
            // Stops the preview on the instance reached through createInstance(context), the same
            // route the update block below used to start it.
            TUICallEngine.createInstance(context).trtcCloudInstance.stopLocalPreview()
        }
    }
    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(Color.Black)
    ) {
        // The factory only builds the view. The update block hands that view to startLocalPreview
        // with true as its first argument, so the preview begins once the view exists.
        AndroidView(factory = { TXCloudVideoView(it) }, modifier = Modifier
            .fillMaxSize()
            .background(Color.Black), update = {
            TUICallEngine.createInstance(context)
                .trtcCloudInstance.startLocalPreview(true, it)
        })
        // Drawn after the video in the Box, so it overlays the bottom of the preview. Clip and
        // background use the same top-rounded 20dp shape, so the fill and any content share the
        // outline.
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .clip(
                    RoundedCornerShape(
                        topStart = 20.dp,
                        topEnd = 20.dp,
                        bottomEnd = 0.dp,
                        bottomStart = 0.dp
                    )
                )
                .background(
                    colorResource(id = R.color.tuicallkit_text_color_black),
                    RoundedCornerShape(
                        topStart = 20.dp,
                        topEnd = 20.dp,
                        bottomEnd = 0.dp,
                        bottomStart = 0.dp
                    )
                )
                .align(alignment = Alignment.BottomCenter),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // Worked example: a stored smoothing level of 6 displays at 6/9 ≈ 0.667, and dragging
            // that slider to 0.5 passes 4.5 to updateSmoothingValue. Whitening and rosy use the
            // same mapping.
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .wrapContentHeight()
                    .padding(
                        horizontal = 16.dp, vertical = 20.dp,
                    ),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start,
                content = {
                    // Beauty levels run from 0 to 9; the rows work on a 0..1 fraction
                    BeautySettingRow(
                        value = BeautyPopupManager.smoothingValue.value.toFloat() / 9,
                        iconRes = R.drawable.icon_beauty_buffing,
                        label = "磨皮",
                        onValueChange = { v -> BeautyPopupManager.updateSmoothingValue((v * 9)) }
                    )
                    Spacer(modifier = Modifier.height(12.dp))
                    BeautySettingRow(
                        value = BeautyPopupManager.whiteningValue.value.toFloat() / 9,
                        iconRes = R.drawable.icon_beauty_white,
                        label = "美白",
                        onValueChange = { v -> BeautyPopupManager.updateWhiteningValue((v * 9)) }
                    )
                    Spacer(modifier = Modifier.height(12.dp))
                    BeautySettingRow(
                        value = BeautyPopupManager.rosyValue.value.toFloat() / 9,
                        iconRes = R.drawable.icon_beauty_ruddy,
                        label = "紅潤",
                        onValueChange = { v -> BeautyPopupManager.updateRosyValue((v * 9)) }
                    )
                    Spacer(modifier = Modifier.height(24.dp))
                })
        }
        // Declared last, so it draws above both the video and the sheet. The title is empty, so
        // only the back icon shows, and pressing it calls finish on the context.
        TitleBar(
            title = "",
            titleColor = Color.White,
            titleSize = 14,
            showBack = true,
            onBackClick = { context.finish() },
            backIcon = com.fentator.quwan.im.chat.R.mipmap.nav_button_back_default)

    }
}
