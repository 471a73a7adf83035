/*
 * After a 300 ms delay, shows a reply toast only when the original message's elemType is 13. The
 * toast reports success when the response status is 2 and failure for any other status.
 */
package com.fentator.quwan.chat.ui

import com.fentator.quwan.chat.data.ImMessage
import com.fentator.quwan.chat.utils.ext.Toast

import kotlinx.coroutines.delay

class ReplyToastTask(
    private val original: ImMessage,
    private val activity: MainActivity,
    private val response: ImMessage,
) {

    suspend fun run() {
        delay(300)
        if (original.elemType == 13) {
            activity.Toast(if (response.status == 2) "回復成功" else "回復失敗")
        }
    }

}
