/*
 * Holds a sound's path, uuid, url, size and duration.
 */
package com.fentator.quwan.chat.data

data class SoundElem(
        var path: String? = "",
        var uuid: String? = "",
        var url: String? = "",
        var dataSize: Int = 0,
        var duration: Int = 0
)
