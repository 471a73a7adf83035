/*
 * Builds each lazy-list item key by passing the index and its item to the supplied key function.
 */
package com.fentator.quwan.chat.ui.compose

/**
 * 列表项的 key 函数。
 */
class ExperienceChildKey(
    private val key: (Int, Any?) -> Any,
    private val items: List<Any?>
) : (Int) -> Any? {

    override fun invoke(index: Int): Any? {
        val item = items[index]
        return key(index, item)
    }
}
