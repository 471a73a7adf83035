/*
 * Turns a per-item key function into one that takes an index and reads items[index] first.
 */
package com.fentator.quwan.chat.ui.compose

private class ItemKeyLambda(
    val key: Function1<Any?, Any>,
    val items: List<Any?>
) : Function1<Int, Any> {
    override fun invoke(index: Int): Any {
        return key(items[index])
    }
}
