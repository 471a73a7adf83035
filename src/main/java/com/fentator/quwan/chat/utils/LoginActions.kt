package com.fentator.quwan.chat.utils

import android.content.Context
import com.fentator.quwan.chat.socket.V2TIMHelper
import com.fentator.quwan.chat.socket.WebSocketManager
import com.fentator.quwan.chat.ui.theme.LOGIN_PAGE
import com.fentator.quwan.chat.utils.ext.toScreen

/** Runs [block] when signed in, otherwise opens the login screen. */
fun afterLogin(context: Context, block: () -> Unit) {
    if (isLogin()) block() else context.toScreen(LOGIN_PAGE)
}

/** Signs out: leaves IM, drops the session, then unbinds the socket's token, so that no reply can bind the old one again. */
fun logout() {
    V2TIMHelper.logout()
    cleanData()
    WebSocketManager.updateBindToken(false)
}
