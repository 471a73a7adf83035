/*
 * Key function that ignores its item and always returns null.
 */
package com.fentator.quwan.chat.ui.compose

private object NullKey : (Any?) -> Nothing? {
    override fun invoke(item: Any?): Nothing? {
        return null
    }
}
