/*
 * Holds the title, text, extension bytes and per-platform options of a message's offline push. The
 * disable flag can be read anywhere but is set only through disablePush.
 */
package com.fentator.quwan.chat.data.tuichat

/**
 * The offline push of a message (see utils/chat/OfflinePushInfoUtils.kt).
 */
class OfflinePushInfo {
    var title: String? = null
    var description: String? = null
    var extension: ByteArray? = null
    var oppoChannelID: String? = null
    var vivoClassification = 0
    var iosSoundFilePath: String? = null
    var isIgnoreIOSBadge = false
    var androidSound: String? = null
    var isDisablePush = false
        private set

    fun disablePush(disable: Boolean) {
        isDisablePush = disable
    }
}
