/*
 * Pairs text with an integer call type; defaults are empty and 0.
 */
package com.fentator.quwan.chat.data

data class CallingElem(
    var text: String = "",
    var callType: Int = 0
)
