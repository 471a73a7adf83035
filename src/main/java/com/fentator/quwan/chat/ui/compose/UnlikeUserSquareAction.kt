/*
 * Sends an unlike request keyed by the item's own id, ignoring the received string, with a
 * callback that patches the entry at the given tab and list position.
 */
package com.fentator.quwan.chat.ui.compose

import com.fentator.quwan.chat.socket.UserMessage
import com.fentator.quwan.chat.viewmodel.DynamicPageViewModel

internal class UnlikeUserSquareAction(
    private val viewModel: DynamicPageViewModel,
    private val item: UserMessage.UserSquare,
    private val index: Int,
    private val itemIndex: Int
) : (String) -> kotlin.Unit {

    override fun invoke(it: String) {
        viewModel.unLikeUserSquare(
            item.id, UnlikeUpdateCallback(item, viewModel, index, itemIndex)
        )
    }
}
