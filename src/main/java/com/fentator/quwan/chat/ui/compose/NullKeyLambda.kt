/*
 * A function that ignores its argument and always returns null.
 */
package com.fentator.quwan.chat.ui.compose

private object NullKeyLambda : Function1<Any?, Nothing?> {
    override fun invoke(index: Any?): Nothing? {
        return null
    }
}
