/*
 * Passes a position and its item to key to get the list key.
 */
package com.fentator.quwan.chat.ui.compose

class CallEvaluationItemKey(
    private val key: (Int, Any?) -> Any,
    private val items: List<Any?>,
) : (Int) -> Any {
    override fun invoke(index: Int): Any = key(index, items[index])
}
