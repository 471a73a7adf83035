/*
 * Keeps one call-rating dialog's state in file-level Compose state, so any code can open it
 * without passing state around. showCallEvaluationDialog stores the record, type and callback,
 * then raises the visibility flag. CallEvaluationDialog, once placed in the composition, then
 * draws CallEvaluationDialogBody, which reads and writes rating, text and checkbox through the
 * JvmName accessors. dismissCallEvaluationDialog hides the dialog, builds a CallEvaluate unless it
 * was closed, resets the inputs and calls the stored callback.
 */
package com.fentator.quwan.chat.ui.dialog

import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.window.Dialog

import com.fentator.quwan.chat.socket.UserMessage.CallRecord

/**
 * The default does nothing, so dismissing before any show only resets the inputs.
 */
private var onDismiss: ((isClose: Boolean, evaluate: CallEvaluate?) -> Unit) =
    { isClose: Boolean, evaluate: CallEvaluate? ->

    }

private var showEvaluation by mutableStateOf(false)
private var isChecked by mutableStateOf(false)
/**
 * The rating starts at 5 and returns to 5 after every dismiss.
 */
private var currentRating by mutableIntStateOf(5)
private var content by mutableStateOf("")
/**
 * Holds an empty built record until the first show.
 */
private var editCallRecord :CallRecord by mutableStateOf(CallRecord.newBuilder().build())
 private var evaluateType: Int by mutableIntStateOf(2)
@JvmName("evaluateTypeOf") fun getEvaluateType() = evaluateType
@JvmName("editCallRecordOf") fun getEditCallRecord() = editCallRecord
@JvmName("currentRatingOf") fun getCurrentRating() = currentRating
@JvmName("currentRatingTo") fun setCurrentRating(v: Int) { currentRating = v }
@JvmName("contentOf") fun getContent() = content
@JvmName("contentTo") fun setContent(v: String) { content = v }
@JvmName("isCheckedOf") fun isChecked() = isChecked
@JvmName("checkedTo") fun setChecked(v: Boolean) { isChecked = v }



/**
 * callRecord 通话记录
 * type 评价类型
 * dismiss 返回关闭回调(isClose: Boolean, evaluate: CallEvaluate?) -> Unit
 */
fun showCallEvaluationDialog(
    callRecord: CallRecord,
    type:Int=0,
    dismiss: ((isClose: Boolean, evaluate: CallEvaluate?) -> Unit) = { isClose: Boolean, evaluate: CallEvaluate? -> }
) {
    editCallRecord = callRecord
    evaluateType =type
    showEvaluation = true
    onDismiss = dismiss
}

fun dismissCallEvaluationDialog(isClose: Boolean = true) {
    showEvaluation = false

    // Example: rating 4, text "good", box checked gives score "4", evaluateContent "good",
    // anonymous "0"; isClose true gives null.
    val evaluate:CallEvaluate?=if(isClose) null else CallEvaluate(
        callId = editCallRecord.callId,
        evaluateId = editCallRecord.recordId,
        score = currentRating.toString(),
        evaluateContent = content,
        anonymous = if (isChecked) "0" else "1"
    )
    // Reset runs after the result is built, so the result keeps this showing's values and the next
    // showing starts fresh.
    isChecked = false
    content = ""
    currentRating = 5
    onDismiss(isClose,evaluate)
}

@Composable
fun CallEvaluationDialog() {
    if (showEvaluation) {
        // onDismissRequest is empty, so back presses and outside taps leave it open; only
        // dismissCallEvaluationDialog hides it.
        Dialog(
            onDismissRequest = {
            }
        ) {
            CallEvaluationDialogBody()
        }
    }
}
