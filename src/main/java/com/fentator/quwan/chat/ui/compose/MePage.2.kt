/*
 * Wires the me page to its view model. A lifecycle observer starts view model work when the page
 * is created and resumed, and is removed when the effect is disposed. The other helpers send the
 * user to the sign-in screen, asking first for a bound phone when needed, and save a play item or
 * location setting on the view model. Small accessors and callback factories read or write boolean
 * Compose state flags.
 */
package com.fentator.quwan.chat.ui.compose

import android.content.Context
import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.DisposableEffectScope
import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.viewModelScope
import com.fentator.quwan.chat.config.AppConfig
import com.fentator.quwan.chat.data.UserInfo
import com.fentator.quwan.chat.ui.dialog.showBindPhoneDialog
import com.fentator.quwan.chat.utils.isLogin
import com.fentator.quwan.chat.utils.ext.Toast
import com.fentator.quwan.chat.utils.ext.toScreen
import com.fentator.quwan.chat.viewmodel.MainViewModel
import com.fentator.quwan.im.chat.R
import kotlinx.coroutines.launch

/**
 * Registers the observer and returns an onDispose that removes it, so the observer lasts only
 * while the effect does; the route state is read when each event arrives, not when the observer is
 * built.
 */
private fun DisposableEffectScope.createLifecycleEffect(owner: LifecycleOwner, model: MainViewModel, state: State<String>): DisposableEffectResult {
    val observer = LifecycleEventObserver { _, event -> onEvent(model, state, event) }
    owner.lifecycle.addObserver(observer)
    return onDispose { owner.lifecycle.removeObserver(observer) }
}

/**
 * ON_CREATE launches observeCreate in viewModelScope; every event other than ON_CREATE and
 * ON_RESUME is ignored.
 */
private fun onEvent(model: MainViewModel, state: State<String>, event: Lifecycle.Event) {
    when (event) {
        Lifecycle.Event.ON_CREATE -> model.viewModelScope.launch { model.observeCreate() }
        // Refresh the user's data only while this page is the current one
        Lifecycle.Event.ON_RESUME -> if (state.value == "MePage") {
            isLogin {
                model.getUserCallConfig()
                model.getVisitCount()
                model.getChargeBanner()
            }
        }
        else -> {}
    }
}

/**
 * Users without a bound phone reach SignInScreen only if the dialog callback passes true, and the
 * charge banner is refreshed first; false leaves them where they are.
 */
fun Context.showBindPhoneOrSignIn(model: MainViewModel) {
    if (!AppConfig.userInfo.isBindPhone) {
        showBindPhoneDialog(false) { v ->
            if (!v) return@showBindPhoneDialog
            model.getChargeBanner()
            toScreen("SignInScreen")
        }
    } else toScreen("SignInScreen")
}

private fun MutableFloatState.sliderValue() = floatValue

/**
 * These flag accessors all read or write the value of whichever state they are called on; the
 * names do not point to separate storage.
 */
private fun MutableState<Boolean>.playFlag() = value

private fun MutableState<Boolean>.setPlayFlag(v: Boolean) {
    value = v
}

private fun MutableState<Boolean>.syncFlag() = value

private fun MutableState<Boolean>.setSyncFlag(v: Boolean) {
    value = v
}

private fun MainViewModel.applyPlayItemType1(followRuntime: Boolean, context: Context, syncRuntime: MutableState<Boolean>, playItemId: Int) {
    // Identical to applyPlayItemType2 except for the type argument, 1 here and 2 there; getMyInfo
    // and the toast run without waiting for updateMyInfoRequest, and the flag is set only in that
    // request's callback.
    updateUserPlayItem(playItemId, 1) { _ ->
        if (followRuntime && !syncRuntime.playFlag())
            updateMyInfoRequest(3, true) { syncRuntime.setPlayFlag(true) }
        getMyInfo()
        context.Toast(R.string.set_success)
    }
}

private fun MainViewModel.applyPlayItemType2(followRuntime: Boolean, context: Context, syncRuntime: MutableState<Boolean>, playItemId: Int) {
    updateUserPlayItem(playItemId, 2) { _ ->
        if (followRuntime && !syncRuntime.playFlag())
            updateMyInfoRequest(3, true) { syncRuntime.setPlayFlag(true) }
        getMyInfo()
        context.Toast(R.string.set_success)
    }
}

private fun MutableState<Boolean>.cachedFlagA() = value

private fun MutableState<Boolean>.setCachedFlagA(v: Boolean) {
    value = v
}

/**
 * The returned lambda ignores its UserInfo argument and writes the followRuntime value that was
 * captured when the factory was called.
 */
private fun cachedFlagAUpdate(followRuntime: Boolean, syncRuntime: MutableState<Boolean>): (UserInfo) -> Unit =
    { syncRuntime.setCachedFlagA(followRuntime) }

private fun MutableState<Boolean>.cachedFlagB() = value

private fun MutableState<Boolean>.setCachedFlagB(v: Boolean) {
    value = v
}

private fun cachedFlagBUpdate(followRuntime: Boolean, syncRuntime: MutableState<Boolean>): (UserInfo) -> Unit =
    { syncRuntime.setCachedFlagB(followRuntime) }

private fun playFlagUpdate(followRuntime: Boolean, syncRuntime: MutableState<Boolean>): (UserInfo) -> Unit =
    { syncRuntime.setPlayFlag(followRuntime) }

private fun syncFlagUpdate(followRuntime: Boolean, syncRuntime: MutableState<Boolean>): (UserInfo) -> Unit =
    { syncRuntime.setSyncFlag(followRuntime) }

private fun MainViewModel.openUserLocation(context: Context, followRuntime: Boolean) {
    // Example: v=true, followRuntime=false refreshes info without sending location; v=false does
    // neither.
    updateLocalTurn(followRuntime) { v ->
        if (v && followRuntime)
            viewModelScope.launch { sendUserLocationTask(context, this@openUserLocation) }
        if (v) getMyInfo()
    }
}

private fun MainViewModel.onLocationTurnChanged(followRuntime: Boolean, context: Context, value: Boolean) {
    // A false value turns nothing off; it is ignored.
    if (value) openUserLocation(context, followRuntime)
}
