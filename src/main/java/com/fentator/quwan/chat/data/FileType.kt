/*
 * Names eight file categories, with OTHER as the last value.
 */
package com.fentator.quwan.chat.data

enum class FileType {
    IMAGE, VIDEO, AUDIO, MEDIA, DOCUMENT, ARCHIVE, APK, OTHER
}
