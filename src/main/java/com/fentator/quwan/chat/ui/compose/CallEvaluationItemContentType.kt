package com.fentator.quwan.chat.ui.compose

/**
 * Every in-range index gets null as its content type.
 */
class CallEvaluationItemContentType(
    private val items: List<Any?>,
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? {
        // Accessed only for the bounds check; every item shares the same content type.
        items[index]
        return null
    }
}
