// Stands in for TRTC's video view: a plain view in a solid colour where a camera picture would be.
package com.tencent.rtmp.ui

import android.content.Context
import android.graphics.Color
import android.widget.FrameLayout

class TXCloudVideoView(context: Context) : FrameLayout(context) {
    init {
        setBackgroundColor(Color.DKGRAY)
    }
}
