/*
 * When the like request reports success, this toggles the item's like flag, adjusts both counts
 * and writes a rebuilt copy into the tab's list at itemIndex. On failure it changes nothing.
 */
package com.fentator.quwan.chat.ui.compose

import com.fentator.quwan.chat.socket.UserMessage
import com.fentator.quwan.chat.viewmodel.DynamicPageViewModel

internal class LikeUpdateCallback(
    private val item: UserMessage.UserSquare,
    private val viewModel: DynamicPageViewModel,
    private val index: Int,
    private val itemIndex: Int
) : (Boolean) -> kotlin.Unit {

    override fun invoke(success: Boolean) {
        if (success) {
            val oldUnLiked = item.unLiked.equals("1")
            val oldLike = item.like.equals("1")
            // Counts are stored as strings, and a non-numeric count is treated as 0.
            val oldLikeCount = item.likeCount.toIntOrNull() ?: 0
            val oldUnLikeCount = item.unLikeCount.toIntOrNull() ?: 0
            val newLike = if (oldLike) "0" else "1"
            val newLikeCount =
                if (oldLike) (oldLikeCount - 1).toString() else (oldLikeCount + 1).toString()
            // The dislike count drops by one only if the item was disliked. For example, like "0",
            // likeCount "5", unLiked "1" and unLikeCount "2" become like "1", "6", unLikeCount "1"
            // and unLiked "0".
            val newUnLikeCount =
                if (oldUnLiked) (oldUnLikeCount - 1).toString() else oldUnLikeCount.toString()
            val list = viewModel.getState(index.toString()).list
            val newItem =
                item.toBuilder().setLike(newLike).setLikeCount(newLikeCount)
                    .setUnLikeCount(newUnLikeCount).apply {
                        // unLiked is reset only when the result is a like; un-liking leaves it as
                        // it was.
                        if (newLike.equals("1")) {
                            setUnLiked("0")
                        }
                    }.build()
            list[itemIndex] = newItem
        }
    }
}
