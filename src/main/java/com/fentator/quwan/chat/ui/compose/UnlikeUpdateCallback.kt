package com.fentator.quwan.chat.ui.compose

import com.fentator.quwan.chat.socket.UserMessage
import com.fentator.quwan.chat.viewmodel.DynamicPageViewModel

internal class UnlikeUpdateCallback(
    private val item: UserMessage.UserSquare,
    private val viewModel: DynamicPageViewModel,
    private val index: Int,
    private val itemIndex: Int
) : (Boolean) -> kotlin.Unit {

    /**
     * When the unlike request reports success, this toggles unLiked, adjusts both counts and
     * writes a rebuilt copy into the tab's list at itemIndex. On failure it changes nothing.
     */
    override fun invoke(success: Boolean) {
        if (success) {
            val oldUnLiked = item.unLiked.equals("1")
            val oldLike = item.like.equals("1")
            // Counts are stored as strings, and a non-numeric count is treated as 0.
            val oldLikeCount = item.likeCount.toIntOrNull() ?: 0
            val oldUnLikeCount = item.unLikeCount.toIntOrNull() ?: 0
            val newUnLiked = if (oldUnLiked) "0" else "1"
            val newUnLikeCount =
                if (oldUnLiked) (oldUnLikeCount - 1).toString() else (oldUnLikeCount + 1).toString()
            // The like count drops by one only if the item was liked. For example, like "1",
            // likeCount "5", unLiked "0" and unLikeCount "2" become unLiked "1", unLikeCount "3",
            // likeCount "4" and like "0".
            val newLikeCount =
                if (oldLike) (oldLikeCount - 1).toString() else oldLikeCount.toString()
            val list = viewModel.getState(index.toString()).list
            val newItem = item.toBuilder()
                .setUnLiked(newUnLiked)
                .setLikeCount(newLikeCount)
                .setUnLikeCount(newUnLikeCount)
                .apply {
                    // like is reset only when the result is a dislike; undoing a dislike leaves it
                    // as it was.
                    if (newUnLiked.equals("1")) {
                        setLike("0")
                    }
                }.build()
            list[itemIndex] = newItem
        }
    }
}
