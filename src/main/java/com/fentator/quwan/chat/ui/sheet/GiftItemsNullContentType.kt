/*
 * Gives no content type, returning null for any argument.
 */
package com.fentator.quwan.chat.ui.sheet

object GiftItemsNullContentType : (Any?) -> Void?{
    override fun invoke(p1: Any?): Void? {
        return null
    }
}
