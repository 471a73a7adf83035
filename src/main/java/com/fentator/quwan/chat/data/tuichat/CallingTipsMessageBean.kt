package com.fentator.quwan.chat.data.tuichat

/**
 * A group call step, shown as a tip.
 */
class CallingTipsMessageBean : TUIMessageBean() {
    var callModel: CallModel? = null
}
