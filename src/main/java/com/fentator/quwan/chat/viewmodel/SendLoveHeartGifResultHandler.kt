/*
 * Handles the result of sending a love-heart gift. On code 1 it sends a custom gift chat message
 * to the user, queues a gift animation and reports success with the returned amount. On any other
 * code it shows the description and reports failure with 0. Both the message and the animation
 * reuse the gift name and picture cached in model.beautyLevelGifCountRsp.
 */
package com.fentator.quwan.chat.viewmodel

import com.blankj.utilcode.util.GsonUtils
import com.fentator.quwan.chat.data.GiftElem
import com.fentator.quwan.chat.socket.UserMessage
import com.fentator.quwan.chat.socket.V2TIMHelper
import com.fentator.quwan.chat.utils.animationQueue
import com.fentator.quwan.chat.utils.ext.Toast

/**
 * 发送爱心礼物结果处理器.
 * 负责处理发送爱心礼物响应的UI更新和业务逻辑.
 */
internal class SendLoveHeartGifResultHandler(
    private val result: UserMessage.SendBeautyLevelGifResp_4132,
    private val model: ChatViewModel,
    private val userId: String,
    private val callback: (Boolean, Int) -> Unit
) {

    fun execute() {
        when (result.result.code) {
            1L -> {
                V2TIMHelper.sendCustomMessage(
                    GsonUtils.toJson(
                        GiftElem(
                            "TUIGift",
                            model.beautyLevelGifCountRsp.gifName,
                            model.beautyLevelGifCountRsp.showPic
                        )
                    ),
                    "[禮物]",
                    userId,
                )

                // Pairs the cached gift name and picture with a fixed gift number and animation
                // path.
                val cmdMessage = UserMessage.GetGifResp_4119.newBuilder()
                    .setGifName(model.beautyLevelGifCountRsp.gifName)
                    .setGifNo("11")
                    .setSoundPath("svga/love_heart.svga")
                    .setShowPic(model.beautyLevelGifCountRsp.showPic)
                    .build()
                animationQueue.add(cmdMessage)

                // The first argument is always true inside this branch; an unparsable amount such
                // as "x" is reported as 0.
                callback(result.result.code == 1L, result.amt.toIntOrNull() ?: 0)
            }

            else -> {
                Toast(result.result.desc)
                callback(false, 0)
            }
        }
    }
}
