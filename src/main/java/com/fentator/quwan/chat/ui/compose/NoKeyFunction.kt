/*
 * A key lambda that ignores its argument and always returns null.
 */
package com.fentator.quwan.chat.ui.compose

object NoKeyFunction: (Any?) -> Nothing? {
    override fun invoke(item: Any?): Nothing? {
        return null
    }
}
