// Stands in for drake Net's LogRecorder: when enabled, each request and its reply go to the log.
package com.drake.net.log

import android.util.Log
import okhttp3.Request
import okhttp3.Response

object LogRecorder {
    var enabled = false

    fun record(request: Request, response: Response) {
        if (enabled) Log.d("Net", "${request.method} ${request.url} -> ${response.code}")
    }
}
