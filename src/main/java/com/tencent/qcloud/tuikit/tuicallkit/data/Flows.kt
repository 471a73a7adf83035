/*
 * Shares call status and a love-heart count across screens through process-wide flows, with
 * Context and ViewModel helpers around them. Posting launches the emit in the activity's
 * lifecycleScope, so a null or non-activity context drops the value; observers collect in
 * viewModelScope.
 */
package com.tencent.qcloud.tuikit.tuicallkit.data

import android.content.Context
import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModel
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.viewModelScope
import com.tencent.qcloud.tuikit.tuicallengine.TUICallDefine
import com.tencent.qcloud.tuikit.tuicallkit.state.TUICallState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

/**
 * With no replay or buffer, emit suspends until current collectors take the value, and a status
 * posted before anyone collects is lost.
 */
private val _callStatus = MutableSharedFlow<TUICallDefine.Status>()
val callStatus = _callStatus.asSharedFlow()

/**
 * Starts at 0 and keeps only the latest value; posting the same count again does not notify
 * collectors.
 */
private val _loveHeartCount = MutableStateFlow(0)
val loveHeartCount: StateFlow<Int> = _loveHeartCount.asStateFlow()

/**
 * The emit is cancelled if the activity's lifecycle ends before it runs.
 */
fun Context?.postCallStatus(status: TUICallDefine.Status) {
    this?.getLifecycleScopeOrNull()?.launch {
        _callStatus.emit(status)
    }
}

/**
 * Collects until the ViewModel is cleared; each call adds another collector.
 */
fun ViewModel.observeCallStatus(onCallStatus: (status: TUICallDefine.Status) -> Unit) {
    viewModelScope.launch {
        callStatus.collect {
            onCallStatus(it)
        }
    }
}

fun Context.isActivity(): Boolean {
    return this is ComponentActivity
}

/**
 * Throws IllegalStateException where getLifecycleScopeOrNull returns null.
 */
fun Context.requireLifecycleScope(): CoroutineScope {
    val activity = this as? ComponentActivity
        ?: throw IllegalStateException("Context is not a ComponentActivity")
    return activity.lifecycleScope
}

fun Context.getLifecycleScopeOrNull(): CoroutineScope? {
    return (this as? ComponentActivity)?.lifecycleScope
}

val selfCallStatus: TUICallDefine.Status
    get() = TUICallState.instance.selfUser.get().callStatus.get()

/**
 * Gives 0 when no room id is set.
 */
val roomId: Int
    get() = TUICallState.instance.roomId.get()?.intRoomId ?: 0

fun Context?.postLoveHeartCount(count: Int) {
    this?.getLifecycleScopeOrNull()?.launch {
        _loveHeartCount.emit(count)
    }
}
/**
 * Takes the context as a parameter for Java callers.
 */
@JvmName("postLoveHeartCountOf") fun postLoveHeartCount(context: Context?, count: Int) = context.postLoveHeartCount(count)
