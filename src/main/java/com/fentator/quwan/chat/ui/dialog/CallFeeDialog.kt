package com.fentator.quwan.chat.ui.dialog

import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.window.Dialog

import com.fentator.quwan.chat.data.CallConfigBean
import com.fentator.quwan.chat.utils.ext.StringResUtils
import com.fentator.quwan.im.chat.R

/**
 * This is global state that only appears where CallFeeDialog is composed.
 */
var showCallFee by mutableStateOf(false)
var callFeeResult by mutableStateOf<((Int) -> Unit)>({})
var callType by mutableIntStateOf(2)
var selectIndex by  mutableIntStateOf(3)
var priceContent by mutableStateOf<String>(StringResUtils.getString(R.string.call_fee_message))
var videoFees = mutableStateListOf<CallConfigBean>()
var audioFees = mutableStateListOf<CallConfigBean>()
/**
 * This opens the dialog and stores the callback. selectIndex, priceContent and both fee lists keep
 * earlier values.
 */
fun showCallFee(type:Int,result: (Int) -> Unit) {
    showCallFee = true
    callType = type
    callFeeResult = result

}

@Composable
fun CallFeeDialog() {
    if (showCallFee) {
        // Dismissing hides the dialog without calling callFeeResult.
        Dialog(onDismissRequest = {
                showCallFee = false
            },

        ) {

        }
    }
}
