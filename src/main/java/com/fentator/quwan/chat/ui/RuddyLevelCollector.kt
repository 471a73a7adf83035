/*
 * Forwards each float the flow emits straight to the activity's beauty manager as the ruddy level.
 */
package com.fentator.quwan.chat.ui

import kotlinx.coroutines.flow.FlowCollector

private class RuddyLevelCollector(private val activity: MainActivity) : FlowCollector<Float> {
    override suspend fun emit(value: Float) {
        activity.beautyManager.setRuddyLevel(value)
    }
}
