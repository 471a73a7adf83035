/*
 * Opens the sender's detail screen: own messages show the current user from AppConfig, others show
 * the peer, with isSelf passed along.
 */
package com.fentator.quwan.chat.ui.compose

import android.content.Context

import com.fentator.quwan.chat.config.AppConfig
import com.fentator.quwan.chat.data.ImMessage
import com.fentator.quwan.chat.utils.ext.toUserDetailScreen

class UserDetailOpener(private val context: Context) : (ImMessage) -> Unit {
    override fun invoke(it: ImMessage) {
        context.toUserDetailScreen(if (it.isSelf) AppConfig.userId else it.peerUserID, it.isSelf)
    }
}
