// Stands in for TUICallKit's call screen: both cameras as placeholders, the app's in-call view over them
// (callContentView, CallGiftView, the beauty popup), the call time and a hang-up button.
package com.tencent.qcloud.tuikit.tuicallkit

import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.BackHandler
import androidx.activity.compose.setContent
import androidx.compose.foundation.clickable
import androidx.compose.ui.Alignment
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Button
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.viewinterop.AndroidView
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.compose.LocalLifecycleOwner
import androidx.lifecycle.compose.currentStateAsState
import com.tencent.qcloud.tuikit.tuicallengine.TUICallDefine
import com.tencent.qcloud.tuikit.tuicallengine.TUICallEngine
import com.tencent.qcloud.tuikit.tuicallkit.data.currTimeCount
import com.tencent.qcloud.tuikit.tuicallkit.state.TUICallState
import com.tencent.qcloud.tuikit.tuicallkit.view.compose.BeautyPopupManager
import com.tencent.qcloud.tuikit.tuicallkit.view.compose.BeautySettingsPopup
import com.tencent.qcloud.tuikit.tuicallkit.view.compose.callContentView
import com.tencent.qcloud.tuikit.tuicallkit.view.compose.view.CallGiftView
import com.tencent.rtmp.ui.TXCloudVideoView

class CallActivity : ComponentActivity() {
    private val kit = TUICallKit.instance

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        kit.screen = this
        val video = TUICallState.instance.mediaType.get() == TUICallDefine.MediaType.Video
        setContent {
            val lifecycle by LocalLifecycleOwner.current.lifecycle.currentStateAsState()
            BackHandler(onBack = kit::hangup)
            Box(Modifier.fillMaxSize()) {
                // Only a dark grey panel stands for the peer in this stub, with no stream bound to
                // it, whereas TUICallKit draws the remote user's video in this place.
                AndroidView({ TXCloudVideoView(it) }, Modifier.fillMaxSize())
                if (video) AndroidView({
                    // The local camera shows only as the flat colour the TRTCCloud stub paints
                    // into the view, not as a live picture as in TRTC.
                    TXCloudVideoView(it).apply { TUICallEngine.createInstance(it).trtcCloudInstance.startLocalPreview(true, this) }
                }, Modifier.padding(16.dp).size(90.dp, 160.dp))
                callContentView(lifecycle.isAtLeast(Lifecycle.State.RESUMED))
                Box(Modifier.align(Alignment.CenterEnd).padding(16.dp)) { CallGiftView(if (video) 2 else 1) }
                Column(Modifier.align(Alignment.BottomCenter).padding(32.dp), horizontalAlignment = Alignment.CenterHorizontally) {
                    Text(
                        if (kit.status == TUICallDefine.Status.Accept) "%02d:%02d".format(currTimeCount / 60, currTimeCount % 60) else "等待對方接聽…",
                        color = Color.White
                    )
                    Row(verticalAlignment = Alignment.CenterVertically) {
                        if (video) Icon(
                            painterResource(R.drawable.tuicallkit_ic_beauty), stringResource(R.string.tuicallkit_beauty),
                            Modifier.padding(16.dp).size(40.dp).clickable { BeautyPopupManager.show() }, Color.Unspecified
                        )
                        Button(onClick = kit::hangup) { Text("掛斷") }
                    }
                }
                BeautySettingsPopup()
            }
        }
    }

    override fun onDestroy() {
        if (kit.screen == this) kit.screen = null
        super.onDestroy()
    }
}
