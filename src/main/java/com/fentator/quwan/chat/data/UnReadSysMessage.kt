package com.fentator.quwan.chat.data

/** The unread system notices the backend last counted (2109). */
@Volatile
private var currentUnReadSysMessage = 0

fun setCurrentUnReadSysMessage(count: Int) {
    currentUnReadSysMessage = count
}

fun getCurrentUnReadSysMessage() = currentUnReadSysMessage
