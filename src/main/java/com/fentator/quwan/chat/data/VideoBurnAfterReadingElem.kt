/*
 * Holds a video URL and passes "TUIBurnAfterReadingVideo" to BurnAfterReadingElem.
 */
package com.fentator.quwan.chat.data

data class VideoBurnAfterReadingElem(val videoUrl: String) :
    BurnAfterReadingElem("TUIBurnAfterReadingVideo")
