/*
 * Forwards each float the flow emits straight to the activity's beauty manager as the whiteness
 * level.
 */
package com.fentator.quwan.chat.ui

import kotlinx.coroutines.flow.FlowCollector

private class WhitenessLevelCollector(private val activity: MainActivity) : FlowCollector<Float> {
    override suspend fun emit(value: Float) {
        activity.beautyManager.setWhitenessLevel(value)
    }
}
