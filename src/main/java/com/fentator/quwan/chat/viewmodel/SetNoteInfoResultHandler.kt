/*
 * Reports to the callback whether the note-update response carried code 1; no other field of the
 * response is read.
 */
package com.fentator.quwan.chat.viewmodel

import com.fentator.quwan.chat.socket.UserMessage

/**
 * 设置备注信息结果处理器.
 * 负责处理设置备注信息响应的UI更新和业务逻辑.
 */
internal class SetNoteInfoResultHandler(
    private val callback: (Boolean) -> kotlin.Unit,
    private val result: UserMessage.UserNoteResp_2376,
) {

    fun execute() {
        callback(result.result.code == 1L)
    }
}
