/*
 * Turns a two-argument key function into a position-only one by first reading the item at that
 * position from items.
 */
package com.fentator.quwan.chat.ui.compose

import kotlin.jvm.internal.Lambda

/**
 * itemsIndexed 的 key 函数：按下标取出 item 后交给 key。
 */
class IndexedItemKeyLambda(
    private val key: (index: Int, item: Any?) -> Any, private val items: List<Any?>
) : Lambda<Any>(1), Function1<Int, Any> {

    override fun invoke(index: Int): Any {
        // index must be within items, or this lookup throws.
        val item: Any? = items[index]
        return key(index, item)
    }
}
