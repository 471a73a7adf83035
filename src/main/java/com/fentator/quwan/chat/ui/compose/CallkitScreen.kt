/*
 * Compose screen that shows a rounded overlay at the top-right with a label and a switch for the
 * view model's currCallStatus, but only when isFemale() returns false and showCallStatusBottom is
 * set. On first composition it asks the view model to load the current status. Turning the switch
 * off first asks for confirmation, while turning it on goes straight to setBoyCurrCallStatus. In
 * both branches currCallStatus is written only inside the block passed to setBoyCurrCallStatus, so
 * the switch follows the model field rather than the tap itself.
 */
package com.fentator.quwan.chat.ui.compose

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavHostController
import androidx.navigation.compose.rememberNavController
import com.tencent.qcloud.tuikit.tuicallkit.R
import com.tencent.qcloud.tuikit.tuicallkit.view.compose.ConfirmDialogItem
import com.tencent.qcloud.tuikit.tuicallkit.view.compose.getDpx
import com.tencent.qcloud.tuikit.tuicallkit.view.compose.getSpx
import com.tencent.qcloud.tuikit.tuicallkit.view.compose.showConfirm
import com.fentator.quwan.chat.ui.views.SwitchButton
import com.fentator.quwan.chat.utils.ext.StringResUtils
import com.fentator.quwan.chat.utils.isFemale
import com.fentator.quwan.chat.viewmodel.CallRecordViewModel

@Composable
fun CallkitScreen(
    controller:NavHostController = rememberNavController(),
    model: CallRecordViewModel = viewModel()
) {


    // Keyed on Unit, so the status is fetched once when the screen enters composition and not
    // again on recomposition.
    LaunchedEffect(Unit) {
        model.getBoyCurrCallStatus()
    }


    Box(
        modifier = Modifier.fillMaxSize()
    ) {



        // If either condition fails, the full-size box stays empty.
        if (!isFemale() && model.showCallStatusBottom) {

            //通话状态
            Row (modifier = Modifier
                .padding(top = getDpx(150))
                .background(
                    color = Color.Black.copy(alpha = 0.32f),
                    shape = RoundedCornerShape(
                        topStart = getDpx(100),
                        bottomStart = getDpx(100)
                    )
                )
                .padding(
                    start = getDpx(8),
                    top = getDpx(6),
                    end = getDpx(15),
                    bottom = getDpx(6)
                )
                .align(Alignment.TopEnd),
                verticalAlignment= Alignment.CenterVertically
            ){
                Text(text= stringResource(id = R.string.current_call_status),color= Color.White,fontSize= getSpx(12),fontWeight = FontWeight.Bold)
                Spacer(modifier= Modifier.width(getDpx(5)))
                // The switch shows model.currCallStatus, and onSwitch receives the requested new
                // value as it.
                SwitchButton(on = model.currCallStatus, onSwitch = {
                    if (!it) {
                        // If the dialog returns false for isClickConfirm, nothing is sent and
                        // currCallStatus keeps its current value.
                        showConfirm(
                            ConfirmDialogItem(
                                "",
                                StringResUtils.getString(com.fentator.quwan.im.chat.R.string.hide_call_status),
                                StringResUtils.getString(com.fentator.quwan.im.chat.R.string.continue_close),
                            ) { isClickConfirm ->
                                if (isClickConfirm) {
                                    // The field changes only when setBoyCurrCallStatus runs this
                                    // block, so the timing of the update depends on that method.
                                    model.setBoyCurrCallStatus(false) {
                                        model.currCallStatus = false
                                    }
                                }
                            },
                        )
                    }else{
                        // Turning the status on needs no confirmation, but it uses the same
                        // pattern of updating the field inside the block.
                        model.setBoyCurrCallStatus(true){
                            model.currCallStatus = true
                        }
                    }
                })
            }
        }
    }
}
