/*
 * Stores the chosen entry on the view model as replySquare, then navigates to the
 * DynamicReplyScreen route.
 */
package com.fentator.quwan.chat.ui.compose

import androidx.navigation.NavHostController
import com.fentator.quwan.chat.socket.UserMessage
import com.fentator.quwan.chat.viewmodel.DynamicPageViewModel

internal class ReplyUserSquareAction(
    private val viewModel: DynamicPageViewModel,
    private val navController: NavHostController
) : (UserMessage.UserSquare) -> kotlin.Unit {

    override fun invoke(it: UserMessage.UserSquare) {
        // This is set before navigating, so the value is already in place when the route opens.
        viewModel.replySquare = it
        navController.navigate("DynamicReplyScreen")
    }
}
