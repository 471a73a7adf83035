/*
 * Asks the view model to delete the entry named by the received string, handing it a callback
 * bound to the same tab index and item position.
 */
package com.fentator.quwan.chat.ui.compose

import com.fentator.quwan.chat.viewmodel.DynamicPageViewModel

internal class DeleteUserSquareAction(
    private val viewModel: DynamicPageViewModel, private val index: Int, private val itemIndex: Int
) : (String) -> kotlin.Unit {

    override fun invoke(it: String) {
        viewModel.delUserSquare(it, DeleteUserSquareCallback(viewModel, index, itemIndex))
    }
}
