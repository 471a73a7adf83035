/*
 * Marks a fetched custom message as read. It takes the first message of the result, sets "isRead"
 * to "1" in its JSON payload and sends it back with modifyMessage.
 * AdvancedMsgListener.onRecvMessageModified checks for this value.
 */
package com.fentator.quwan.chat.socket

import com.tencent.imsdk.v2.V2TIMManager
import com.tencent.imsdk.v2.V2TIMMessage
import com.tencent.imsdk.v2.V2TIMValueCallback
import org.json.JSONException
import org.json.JSONObject

class MessageReadCallback : V2TIMValueCallback<List<V2TIMMessage>> {

    override fun onSuccess(originMessages: List<V2TIMMessage>?) {
        if (originMessages.isNullOrEmpty()) {
            return
        }

        // Only the first message is handled; any further messages in the list are ignored.
        val msg = originMessages.firstOrNull() ?: return
        if (msg.elemType != V2TIMMessage.V2TIM_ELEM_TYPE_CUSTOM) {
            return
        }

        // If the payload is not valid JSON it is left unchanged, yet modifyMessage below still
        // runs.
        try {
            // V2 TIMMessage 如果是自定义消息就是一个 JSON 字符串
            val data = msg.customElem.data?.let { JSONObject(it.toString(Charsets.UTF_8)) }
            if (data != null) {
                data.put("isRead", "1")
                msg.customElem.data = data.toString().toByteArray(Charsets.UTF_8)
            }
        } catch (e: JSONException) {
            // 解析失败时忽略
        }

        // 阅后即焚
        V2TIMManager.getMessageManager().modifyMessage(msg) { _, _, _ -> }
    }

    /**
     * Failures to fetch the messages are ignored.
     */
    override fun onError(code: Int, desc: String?) {

    }
}
