// Stands in for TRTC's cloud, the audio and video device: its beauty filter, and the local camera shown as a
// placeholder colour in the view it is given until the preview stops.
package com.tencent.trtc

import android.graphics.Color
import com.tencent.liteav.beauty.TXBeautyManager
import com.tencent.rtmp.ui.TXCloudVideoView

class TRTCCloud {
    val beautyManager = TXBeautyManager()

    private var preview: TXCloudVideoView? = null

    fun startLocalPreview(frontCamera: Boolean, view: TXCloudVideoView) {
        preview = view
        view.setBackgroundColor(if (frontCamera) Color.rgb(70, 90, 140) else Color.rgb(70, 140, 90))
    }

    fun stopLocalPreview() {
        preview?.setBackgroundColor(Color.BLACK)
        preview = null
    }
}
