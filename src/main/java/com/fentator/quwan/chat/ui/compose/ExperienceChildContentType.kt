/*
 * Maps each list index to a content type; every index yields null, so all items share one type.
 */
package com.fentator.quwan.chat.ui.compose

/**
 * 列表项的 contentType 函数，返回null。
 */
class ExperienceChildContentType(
    private val items: List<Any?>
) : (Int) -> Any? {

    override fun invoke(index: Int): Any? {
        val item = items[index]
        return null
    }
}
