package com.fentator.quwan.chat.data.tuichat

/**
 * A one-to-one call step. text is the line the chat shows for it, null for steps that show none.
 */
class CallingMessageBean : TUIMessageBean() {
    var callModel: CallModel? = null
    var callType = 0
    var isCaller = false
    var isShowUnreadPoint = false
    var isUseMsgReceiverAvatar = false

    val text: String?
        get() = callModel?.let {
            when {
                it.duration > 0 -> "通話時長 %02d:%02d".format(it.duration / 60, it.duration % 60)
                it.action == CallModel.ACTION_CANCEL -> if (isCaller) "已取消" else "對方已取消"
                it.action == CallModel.ACTION_REJECT -> if (isCaller) "對方已拒絕" else "已拒絕"
                it.action == CallModel.ACTION_TIMEOUT -> if (isCaller) "對方無應答" else "未接聽"
                else -> null
            }
        }
}
