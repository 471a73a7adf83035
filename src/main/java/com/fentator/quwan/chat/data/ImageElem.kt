/*
 * Pairs a list of images with an optional path that may be null.
 */
package com.fentator.quwan.chat.data

data class ImageElem(
    val imageList: List<Image>,
    val path: String?,
)
