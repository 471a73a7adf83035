/*
 * Renders one call record of a page's evaluation list and wires its actions: tapping opens that
 * user's detail screen, and evaluating opens a dialog whose result goes to the view model. One
 * instance, bound to a page index, serves each row through invoke.
 */
package com.fentator.quwan.chat.ui.compose

import android.content.Context
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import com.fentator.quwan.chat.socket.UserMessage
import com.fentator.quwan.chat.utils.ext.Toast
import com.fentator.quwan.chat.utils.ext.toUserDetailScreen
import com.fentator.quwan.chat.viewmodel.CallRecordViewModel
import com.fentator.quwan.chat.ui.dialog.showCallEvaluationDialog
import com.fentator.quwan.im.chat.R

class CallEvaluationItemContent(
    private val items: List<UserMessage.CallRecord>,
    private val viewModel: CallRecordViewModel,
    private val index: Int,
    private val context: Context,
) {
    @Composable
    operator fun invoke(
        it: LazyItemScope,
        itemIndex: Int,
    ) {
        // An itemIndex outside items throws here.
        val record = items[itemIndex]
        CallEvaluationItem(
            record = record,
            onEvaluate = { isUpdate, clickedRecord ->
                showCallEvaluationDialog(clickedRecord) { canceled, evaluate ->
                    if (!canceled && evaluate != null) {
                        // isUpdate picks replacing an existing evaluation over adding one; a
                        // canceled dialog or null result sends nothing.
                        if (isUpdate) {
                            viewModel.updateCallEvaluate(evaluate) { success ->
                                if (success) {
                                    // Only on success is the page reloaded, passing false where
                                    // the load-more path passes true, and a toast shown.
                                    viewModel.getCallEvaluateList(index, false)
                                    Toast(context, R.string.update_evaluate_success)
                                }
                            }
                        } else {
                            viewModel.addCallEvaluate(evaluate) { success ->
                                if (success) {
                                    viewModel.getCallEvaluateList(index, false)
                                    Toast(context, R.string.evaluate_success)
                                }
                            }
                        }
                    }
                }
            },
            onItemClick = { toUserDetailScreen(context, record.userId, false) },
        )
    }
}
