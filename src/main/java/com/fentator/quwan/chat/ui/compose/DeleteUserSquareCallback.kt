/*
 * Removes the entry at itemIndex from the list of the state keyed by the tab index as a string;
 * the received string is ignored.
 */
package com.fentator.quwan.chat.ui.compose

import com.fentator.quwan.chat.viewmodel.DynamicPageViewModel

internal class DeleteUserSquareCallback(
    private val viewModel: DynamicPageViewModel,
    private val index: Int,
    private val itemIndex: Int
) : (String) -> kotlin.Unit {

    override fun invoke(it: String) {
        val list = viewModel.getState(index.toString()).list
        // itemIndex must lie within the list, or removeAt throws.
        list.removeAt(itemIndex)
    }
}
