/*
 * Receives IM SDK message events and turns them into local storage updates and UI posts. A new
 * message is converted to an ImMessage, may raise an in-app notice popup, raises the reply count
 * of the message it answers, and is written with its Chat through the DAOs before both are posted
 * via V2TIMHelper. A modified custom message marks the stored burn-after-reading image or video
 * message as destroyed once its payload reports isRead "1". Every other override here only calls
 * super.
 */
package com.fentator.quwan.chat.socket

import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.LogUtils
import com.tencent.imsdk.v2.V2TIMAdvancedMsgListener
import com.tencent.imsdk.v2.V2TIMGroupMemberInfo
import com.tencent.imsdk.v2.V2TIMMessage
import com.tencent.imsdk.v2.V2TIMMessageExtension
import com.tencent.imsdk.v2.V2TIMMessageReactionChangeInfo
import com.tencent.imsdk.v2.V2TIMMessageReceipt
import com.tencent.imsdk.v2.V2TIMUserFullInfo
import com.tencent.qcloud.tuikit.tuicallkit.data.currChatId
import com.fentator.quwan.chat.config.AppConfig
import com.fentator.quwan.chat.dao.ChatDao
import com.fentator.quwan.chat.dao.ImMessageDao
import com.fentator.quwan.chat.data.BurnAfterReadingElem
import com.fentator.quwan.chat.data.CallingElem
import com.fentator.quwan.chat.data.Chat
import com.fentator.quwan.chat.data.ImMessage
import com.fentator.quwan.chat.data.ImageBurnAfterReadingElem
import com.fentator.quwan.chat.data.VideoBurnAfterReadingElem
import com.fentator.quwan.chat.data.elem
import com.fentator.quwan.chat.data.toChat
import com.fentator.quwan.chat.data.toImMessage
import com.fentator.quwan.chat.ui.dialog.showNoticePopup
import com.fentator.quwan.chat.utils.isForeground
import com.fentator.quwan.chat.utils.chat.getBusinessId
import com.fentator.quwan.chat.utils.ext.toChatScreen
import org.json.JSONException

class AdvancedMsgListener : V2TIMAdvancedMsgListener() {

    override fun onRecvNewMessage(msg: V2TIMMessage?) {
        super.onRecvNewMessage(msg)

        // 收到消息，就会有会话更新
        LogUtils.i("imsdk -> onRecvNewMessage\nuserId:${msg?.userID}\nmsg:${msg.toString()}")

        // A null msg leaves newMsg null, so every later step in this method runs with null.
        val newMsg: ImMessage? = msg?.toImMessage()

        // 資料通知，這裡自己處理UI通知
        newMsg?.let {
            val content = it.getElemTypeText()
            /**
             * 如果是通话消息，不弹出通知
             */
            if (it.elem is CallingElem) {
                return@let
            }

            // `isEmpty() != false` is also true when nickName is null, so the popup needs a
            // non-empty nickname and non-empty content text.
            if (it.nickName?.isEmpty() != false || content?.isNotEmpty() != true) return@let
            if (AppConfig.userInfo.isRest)  return@let
            // The popup is shown only when currChatId differs from the sender's peerUserID and
            // isForeground() currently holds true.
            if (currChatId != it.peerUserID && isForeground().value) {
                // Tapping the popup opens the chat screen for the peerUserId carried back in data.
                showNoticePopup(
                    title = it.nickName ?: "",
                    body = content,
                    type = "CHAT",
                    peerUserId = it.peerUserID,
                    avatar = it.faceUrl ?: ""
                ) { context, data ->
                    context.toChatScreen(data.peerUserId)
                }
            }
        }

        // 回復消息處理
        if (newMsg != null) newMsg.cloudCustomBean?.let {
            // Continues only when isReply() returns exactly true; both false and null skip the
            // reply-count update.
            if (it.isReply() != true) return@let
            val messageReply = it.messageReply ?: return@let

            // 在此去更新自己回复消息对象的回复数
            val message = ImMessageDao.getMessagesByMsgId(msgID = messageReply.messageID, peerUserId = newMsg.peerUserID)
            if (message != null) message.apply {
                // A null replyCount counts as 0, so the first reply stores 1.
                replyCount = (replyCount ?: 0) + 1
                ImMessageDao.update(this)
            }
        }

        // 更新数据库
        val newChat: Chat? = newMsg?.toChat()
        // Both records are written before the elemType check below, so an elemType -1 message is
        // still stored; it is only left out of the posts.
        ImMessageDao.update(newMsg)
        ChatDao.update(newChat)

        // elemType 为 -1 时不刷新界面
        if (newMsg?.elemType == -1) return

        V2TIMHelper.postMessage(newMsg)
        V2TIMHelper.postChat(newChat)
    }

    // 消息已读回执
    override fun onRecvMessageReadReceipts(receiptList: MutableList<V2TIMMessageReceipt>?) {
        // This override and the others without a body of their own add no local handling beyond
        // the SDK base class.
        super.onRecvMessageReadReceipts(receiptList)
    }

    override fun onRecvC2CReadReceipt(receiptList: MutableList<V2TIMMessageReceipt>?) {
        super.onRecvC2CReadReceipt(receiptList)
    }

    // 消息已被撤回
    override fun onRecvMessageRevoked(msgID: String, operateUser: V2TIMUserFullInfo, reason: String?) {
        super.onRecvMessageRevoked(msgID, operateUser, reason)
    }

    override fun onRecvMessageModified(msg: V2TIMMessage?) {
        super.onRecvMessageModified(msg)
        // 发送消息已读或者阅后即焚时回调
        msg ?: return
        // The payload is read before the type check; either a missing custom payload or a
        // non-custom type ends the method.
        val data = msg.customElem?.data ?: return
        if (msg.elemType != V2TIMMessage.V2TIM_ELEM_TYPE_CUSTOM) return

        try {
            val cloudCustomStr = data.toString(Charsets.UTF_8)
            val businessID = msg.getBusinessId()
            // 进这里只需要更新阅后即焚数据
            val oldMsg = ImMessageDao.getMessagesByMsgIdOnly(msg.msgID) ?: return
            val elem: BurnAfterReadingElem? = when (businessID) {
                "TUIBurnAfterReadingImage" -> {
                    // A payload such as {"isRead":"0"} fails takeIf, so elem becomes null and the
                    // method returns at the elem check without saving.
                    GsonUtils.fromJson(cloudCustomStr, ImageBurnAfterReadingElem::class.java)
                        .takeIf { it.isRead == "1" }?.apply {
                            oldMsg.isDestroyed = true
                            oldMsg.imageBurnAfterReadingElem = this
                        }
                }
                "TUIBurnAfterReadingVideo" -> {
                    GsonUtils.fromJson(cloudCustomStr, VideoBurnAfterReadingElem::class.java)
                        .takeIf { it.isRead == "1" }?.apply {
                            oldMsg.isDestroyed = true
                            oldMsg.videoBurnAfterReadingElem = this
                        }
                }
                else -> null
            }
            // Reached with a value only for the two burn-after-reading business IDs with isRead
            // "1"; any other businessID returns here.
            elem ?: return

            ImMessageDao.update(oldMsg)
            // 消息通知，刷新前端串列
            V2TIMHelper.postMessage(oldMsg)
        } catch (e: JSONException) {
            // 解析失败时忽略
        }
    }

    override fun onRecvMessageExtensionsChanged(msgID: String?, extensions: MutableList<V2TIMMessageExtension>?) {
        super.onRecvMessageExtensionsChanged(msgID, extensions)
    }

    override fun onRecvMessageExtensionsDeleted(msgID: String?, extensionKeys: MutableList<String>?) {
        super.onRecvMessageExtensionsDeleted(msgID, extensionKeys)
    }

    override fun onRecvMessageReactionsChanged(changeInfos: MutableList<V2TIMMessageReactionChangeInfo>?) {
        super.onRecvMessageReactionsChanged(changeInfos)
    }

    override fun onGroupMessagePinned(groupID: String?, message: V2TIMMessage?, isPinned: Boolean, opUser: V2TIMGroupMemberInfo?) {
        super.onGroupMessagePinned(groupID, message, isPinned, opUser)
    }

}
