/*
 * Follows a user in a fixed order: it sends the focus request, replaces the list entry with a copy
 * whose focus is "1", sets the stored player's canFocus to "0", then shows a success toast.
 */
package com.fentator.quwan.chat.ui.compose

import android.content.Context
import com.fentator.quwan.chat.dao.PlayerDao
import com.fentator.quwan.chat.socket.UserMessage
import com.fentator.quwan.chat.socket.focusRequest
import com.fentator.quwan.chat.utils.ext.Toast
import com.fentator.quwan.chat.viewmodel.DynamicPageViewModel
import com.fentator.quwan.im.chat.R

internal class FocusUserSquareAction(
    private val context: Context,
    private val viewModel: DynamicPageViewModel,
    private val index: Int,
    private val itemIndex: Int,
    private val item: UserMessage.UserSquare
) : (String) -> kotlin.Unit {
    override fun invoke(it: String) {
        // 关注用户
        context.focusRequest(it, true)
        // 更新本地列表中该 item 的 focus 状态
        val list = viewModel.getState(index.toString()).list
        // The message object is immutable, so a rebuilt copy replaces the slot in the list state
        // keyed by the tab index string.
        list[itemIndex] = item.toBuilder().setFocus("1").build()
        // The player is looked up by the item's userId, not by the received string; when none is
        // found, canFocus is left unset.
        val player = PlayerDao.getPlayerByPlayerId(item.userId)
        player?.canFocus = "0"
        PlayerDao.update(player)
        Toast(context, R.string.focus_success)
    }
}
