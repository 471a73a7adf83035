/*
 * Maps every list position to null; it reads the item at that position first, so index must be in
 * range.
 */
package com.fentator.quwan.chat.ui.compose

import kotlin.jvm.internal.Lambda

/**
 * itemsIndexed 的默认 contentType 函数，始终返回 null。
 */
class IndexedItemPlaceholderLambda(
    private val items: List<Any?>
) : Lambda<Any?>(1), Function1<Int, Any?> {

    override fun invoke(index: Int): Any? {
        val item: Any? = items[index]
        return null
    }
}
