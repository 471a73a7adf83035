/*
 * Reports whether the gift-count response has code 1 to the callback before doing anything else,
 * then either stores the parsed count through setGiftCount or shows the response description as a
 * toast.
 */
package com.fentator.quwan.chat.viewmodel

import com.tencent.qcloud.tuikit.tuicallkit.view.compose.setGiftCount
import com.fentator.quwan.chat.socket.UserMessage
import com.fentator.quwan.chat.utils.ext.Toast

/**
 * 获取礼物数量结果处理器.
 * 负责处理获取礼物数量操作的UI响应和数据更新.
 */
internal class GetTotalGifCountResultHandler(
    private val callback: (Boolean) -> Unit,
    private val result: UserMessage.BeautyLevelGifCountResp_4131,
) {

    fun execute() {
        callback(result.result.code == 1L)
        if (result.result.code == 1L) {
            // 请求成功，设置礼物数量
            val gifCount = result.gifCount.toIntOrNull() ?: 0
            setGiftCount(gifCount)
        } else {
            // 请求失败，显示错误提示
            Toast(result.result.desc)
        }
    }
}
