/*
 * Wraps an image URL as a burn-after-reading element with a fixed type tag.
 */
package com.fentator.quwan.chat.data

data class ImageBurnAfterReadingElem(val imageUrl: String) :
    BurnAfterReadingElem("TUIBurnAfterReadingImage")
