package com.fentator.quwan.chat.ui.compose

/**
 * No-op callback passed to V2TIMHelper.sendMessage.
 */
internal object NoopIntHandler : (Int) -> Unit {
    /**
     * The Int result of the send is discarded, and nothing reacts to success or failure.
     */
    override fun invoke(ignored: Int) { /* no-op */ }
}
