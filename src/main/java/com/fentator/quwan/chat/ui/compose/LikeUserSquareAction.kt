/*
 * Sends a like request for the received string through the view model. The LikeUpdateCallback it
 * passes is bound to the item and its tab and list positions.
 */
package com.fentator.quwan.chat.ui.compose

import com.fentator.quwan.chat.socket.UserMessage
import com.fentator.quwan.chat.viewmodel.DynamicPageViewModel

internal class LikeUserSquareAction(
    private val viewModel: DynamicPageViewModel,
    private val item: UserMessage.UserSquare,
    private val index: Int,
    private val itemIndex: Int
) : (String) -> kotlin.Unit {

    override fun invoke(it: String) {
        viewModel.onLikeUserSquare(
            it, LikeUpdateCallback(item, viewModel, index, itemIndex)
        )
    }
}
