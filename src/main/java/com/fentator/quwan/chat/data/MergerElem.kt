/*
 * Summarises merged messages with a layer-limit flag, an optional title and optional abstract
 * lines.
 */
package com.fentator.quwan.chat.data

import com.tencent.imsdk.v2.V2TIMMessage
import com.tencent.imsdk.v2.V2TIMValueCallback

data class MergerElem constructor(
    val isLayersOverLimit: Boolean,
    val title: String?,
    val abstractList: List<String>?,
) {
    /**
     * Takes an IM SDK value callback typed to a mutable list of messages.
     */
    fun downloadMergerMessage(callback: V2TIMValueCallback<MutableList<V2TIMMessage>>) {

    }
}
