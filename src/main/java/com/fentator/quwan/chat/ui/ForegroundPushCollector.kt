/*
 * Switches push registration through V2TIMHelper each time the app leaves the foreground.
 * Foreground emissions change nothing.
 */
package com.fentator.quwan.chat.ui

import com.fentator.quwan.chat.config.AppConfig
import com.fentator.quwan.chat.socket.V2TIMHelper
import kotlinx.coroutines.flow.FlowCollector

internal object ForegroundPushCollector : FlowCollector<Boolean> {
    override suspend fun emit(value: Boolean) {
        if (value) return        // trigger on background only
        // The current isRest flag picks the action: true unregisters push, false registers it.
        if (AppConfig.userInfo.isRest) {
            V2TIMHelper.unRegisterPush()
        } else {
            V2TIMHelper.registerPush()
        }
    }
}
