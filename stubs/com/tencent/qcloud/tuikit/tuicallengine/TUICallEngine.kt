// Stands in for TUICallEngine, the call engine: here it hands out the one TRTC cloud (camera preview, beauty).
package com.tencent.qcloud.tuikit.tuicallengine

import android.content.Context
import com.tencent.trtc.TRTCCloud

class TUICallEngine private constructor() {
    val trtcCloudInstance = TRTCCloud()

    companion object {
        private val instance by lazy { TUICallEngine() }

        fun createInstance(context: Context): TUICallEngine = instance
    }
}
