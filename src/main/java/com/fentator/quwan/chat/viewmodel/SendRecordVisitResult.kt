/*
 * Passes true to the callback only when the visit response code is 1.
 */
package com.fentator.quwan.chat.viewmodel

import com.fentator.quwan.chat.socket.UserMessage

fun sendRecordVisitResult(callback: (Boolean) -> Unit, recordVisitResp: UserMessage.RecordVisitResp_4317) {
    callback(recordVisitResp.result.code == 1L)
}
