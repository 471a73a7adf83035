/*
 * Converts a socket CallConfig's string fields into a typed CallConfigBean.
 */
@file:JvmName("CallConfigBeanKt")

package com.fentator.quwan.chat.data

import com.fentator.quwan.chat.socket.UserMessage

/**
 * Unparsable numbers become 0; hot and lock are true only for "1", so "true" gives false.
 */
fun UserMessage.CallConfig.toCallConfigBean(): CallConfigBean =
    CallConfigBean(
        amount = this.amount.toIntOrNull() ?: 0,
        timeUnit = this.timeUnit.toLongOrNull() ?: 0,
        amountUnit = this.amountUnit.toIntOrNull() ?: 0,
        hot = this.hot.equals("1"),
        chatType = this.chatType.toIntOrNull() ?: 0,
        lock = this.lock.equals("1"),
        lockContent = this.lockContent
    )
