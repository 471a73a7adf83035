/*
 * Carries one call rating as strings, with defaults such as page "1", size "20", score "0",
 * anonymous "0", and userId read from AppConfig at each construction.
 */
package com.fentator.quwan.chat.ui.dialog

import com.fentator.quwan.chat.config.AppConfig

data class CallEvaluate(
    val userId: String = AppConfig.userId,
    val page: String = "1",
    val size: String = "20",
    val callId: String = "",
    val evaluateId: String = "",
    val score: String = "0",
    val evaluateContent: String = "",
    val anonymous: String = "0"
)
