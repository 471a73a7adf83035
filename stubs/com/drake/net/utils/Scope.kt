// Stands in for drake Net's scopes: a coroutine on the main thread tied to a lifecycle, whose uncaught
// errors go to NetConfig.errorHandler; and withIO.
package com.drake.net.utils

import android.util.Log
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import com.drake.net.NetConfig
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

internal val netExceptionHandler = CoroutineExceptionHandler { _, e ->
    if (NetConfig.debug) Log.e("Net", "uncaught in net scope", e)
    NetConfig.errorHandler?.onError(e)
}

fun LifecycleOwner.scopeNetLife(block: suspend CoroutineScope.() -> Unit): Job =
    lifecycleScope.launch(netExceptionHandler, block = block)

suspend fun <T> withIO(block: suspend CoroutineScope.() -> T): T = withContext(Dispatchers.IO, block)
