/*
 * Feeds the isForeground flow into ForegroundPushCollector, suspending the caller while collection
 * runs.
 */
package com.fentator.quwan.chat.ui

import com.fentator.quwan.chat.utils.isForeground

internal suspend fun watchForegroundPush(){
    isForeground().collect(ForegroundPushCollector)
}
