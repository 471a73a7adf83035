/*
 * Typed call settings; every field defaults to zero, false or empty.
 */
package com.fentator.quwan.chat.data

data class CallConfigBean(
    var amount: Int = 0,
    var timeUnit: Long = 0,
    var amountUnit: Int = 0,
    var hot: Boolean = false,
    var chatType: Int = 0,
    var lock: Boolean = false,
    var lockContent: String = ""
)
