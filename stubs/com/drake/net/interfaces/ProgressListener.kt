// Stands in for drake Net's listener interfaces: upload/download progress, reported on the main thread each
// time the percentage moves, and the handler of errors left uncaught in a net scope.
package com.drake.net.interfaces

import android.os.Handler
import android.os.Looper
import com.drake.net.component.Progress

abstract class ProgressListener {
    private var lastProgress = -1

    abstract fun onProgress(p: Progress)

    internal fun report(p: Progress) {
        if (p.progress() == lastProgress) return
        lastProgress = p.progress()
        Handler(Looper.getMainLooper()).post { onProgress(p) }
    }
}

fun interface NetErrorHandler {
    fun onError(e: Throwable)
}
