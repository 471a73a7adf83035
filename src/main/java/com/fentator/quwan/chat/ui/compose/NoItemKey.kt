/*
 * A stateless function object that maps every item to null.
 */
package com.fentator.quwan.chat.ui.compose

object NoItemKey : (Any?) -> Nothing? {
    override fun invoke(p1: Any?): Nothing? = null
}
