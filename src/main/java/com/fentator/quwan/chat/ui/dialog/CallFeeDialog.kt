/*
 * Shows a per-minute price picker for audio or video calls and saves the chosen price. showCallFee
 * sets the call type and result callback and raises the flag. CallFeeDialog, kept in the
 * composition, then lists audioFees when callType is 1 and videoFees otherwise, outlining the
 * entry at selectIndex. Confirm is active only on an unlocked selected entry. It sends the amount
 * through updateUserPlayItem, and only in that call's completion block hides the dialog, reports
 * the amount, calls getMyInfo and shows a toast. Nothing in this file fills the fee lists.
 */
package com.fentator.quwan.chat.ui.dialog

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.window.Dialog
import androidx.lifecycle.viewmodel.compose.viewModel

import com.fentator.quwan.chat.data.CallConfigBean
import com.fentator.quwan.chat.ui.theme.colorF9F9F9
import com.fentator.quwan.chat.ui.theme.dpx
import com.fentator.quwan.chat.ui.theme.lightColor999999
import com.fentator.quwan.chat.ui.theme.mainTextColor
import com.fentator.quwan.chat.ui.theme.redMsgColor
import com.fentator.quwan.chat.ui.theme.spx
import com.fentator.quwan.chat.ui.views.MainButton
import com.fentator.quwan.chat.utils.ext.StringResUtils
import com.fentator.quwan.chat.utils.ext.Toast
import com.fentator.quwan.chat.viewmodel.MainViewModel
import com.fentator.quwan.im.chat.R

var showCallFee by mutableStateOf(false)
var callFeeResult by mutableStateOf<((Int) -> Unit)>({})
/**
 * 1 picks the audio list and title; any other value, the default 2 included, picks video.
 */
var callType by mutableIntStateOf(2)
/**
 * Starts at 3, so on a list of fewer than four entries getOrNull gives null, null == false is
 * false, and Confirm stays inactive until a row is tapped. The index is also kept between showings
 * and type changes.
 */
var selectIndex by  mutableIntStateOf(3)
/**
 * Read once, when this file's state is first touched, not at each showing.
 */
var priceContent by mutableStateOf<String>(StringResUtils.getString(R.string.call_fee_message))
/**
 * Snapshot-state lists, so entries added or changed while the dialog is open recompose the rows.
 */
var videoFees = mutableStateListOf<CallConfigBean>()
var audioFees = mutableStateListOf<CallConfigBean>()
/**
 * selectIndex is left as is, so the previous pick stays outlined.
 */
fun showCallFee(type:Int,result: (Int) -> Unit) {
    showCallFee = true
    callType = type
    callFeeResult = result

}

@Composable
fun CallFeeDialog() {
    if (showCallFee) {
        // A back press or outside tap hides the dialog without calling callFeeResult.
        Dialog(onDismissRequest = {
                showCallFee = false
            },

        ) {
            val model: MainViewModel = viewModel()
            val fees = if (callType == 1) audioFees else videoFees
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .background(Color.White, RoundedCornerShape(16.dpx))
                    .padding(16.dpx),
                verticalArrangement = Arrangement.spacedBy(10.dpx)
            ) {
                Text(
                    stringResource(if (callType == 1) R.string.voice_call_rate else R.string.video_call_rate),
                    color = mainTextColor, fontSize = 16.spx, fontWeight = FontWeight.Bold
                )
                Text(priceContent, color = lightColor999999, fontSize = 12.spx)
                // A locked price only tells how to unlock it.
                fees.forEachIndexed { index, fee ->
                    Row(
                        modifier = Modifier
                            .fillMaxWidth()
                            .border(1.dpx, if (index == selectIndex) redMsgColor else colorF9F9F9, RoundedCornerShape(8.dpx))
                            .clickable { if (fee.lock) Toast(fee.lockContent) else selectIndex = index }
                            .padding(12.dpx),
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        // Example: amount 30 shows as "30鑽石/分鐘", greyed when the entry is locked.
                        Text("${fee.amount}鑽石/分鐘", color = if (fee.lock) lightColor999999 else mainTextColor, fontSize = 14.spx)
                        Spacer(Modifier.weight(1f))
                        // Lock wins over hot: a locked hot entry shows its lockContent, not 熱門.
                        Text(if (fee.lock) fee.lockContent else if (fee.hot) "熱門" else "", color = redMsgColor, fontSize = 12.spx)
                    }
                }
                // The price goes to the server (2304) first; the caller hears of it once it is kept.
                MainButton(text = stringResource(R.string.confirm), isActive = fees.getOrNull(selectIndex)?.lock == false, onClick = {
                    val fee = fees.getOrNull(selectIndex) ?: return@MainButton
                    model.updateUserPlayItem(fee.amount, callType) {
                        // This block runs only when updateUserPlayItem calls it, so until then the
                        // dialog stays open.
                        showCallFee = false
                        // Passes the amount, not the index, e.g. 30 for a selected 30-diamond
                        // entry.
                        callFeeResult(fee.amount)
                        model.getMyInfo()
                        Toast(R.string.set_success)
                    }
                })
            }
        }
    }
}
