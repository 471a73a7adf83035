/*
 * Runs the four-step talent verification, keeping the current step in local state. Each step's
 * data is sent as a PlayerVerifyInfo built here, which submit stamps with the user ID. A
 * successful reply replaces AppConfig.userVerifyInfo and runs the step's follow-up; a failed one
 * leaves the screen where it is. The shared picker uploads a photo and then, depending on target,
 * fills the ID card's front or back or sends the face picture at once.
 */
package com.fentator.quwan.chat.ui.compose

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavHostController
import androidx.navigation.compose.rememberNavController
import com.fentator.quwan.chat.config.AppConfig
import com.fentator.quwan.chat.data.toUserVerifyInfo
import com.fentator.quwan.chat.socket.UserMessage.PlayerVerifyInfo
import com.fentator.quwan.chat.ui.views.ApplyStepView1
import com.fentator.quwan.chat.ui.views.ApplyStepView2
import com.fentator.quwan.chat.ui.views.ApplyStepView3
import com.fentator.quwan.chat.ui.views.ApplyStepView4
import com.fentator.quwan.chat.ui.views.TitleBar
import com.fentator.quwan.chat.ui.views.TopStepTabs
import com.fentator.quwan.chat.utils.MediaPickerHelper
import com.fentator.quwan.chat.utils.ext.Toast
import com.fentator.quwan.chat.utils.safePopBackStack
import com.fentator.quwan.chat.utils.selectPhoto
import com.fentator.quwan.chat.utils.uploadFile
import com.fentator.quwan.chat.viewmodel.TalentViewModel

/**
 * The talent application from [step] on: live check, ID name and card pictures, face picture and
 * bank card. Each step is sent as 2306 and the next one opens; the bank step returns to the status.
 */
@Composable
fun TalentApplyScreen(
    controller: NavHostController = rememberNavController(),
    step: Int = 1,
    model: TalentViewModel = viewModel()
) {
    val context = LocalContext.current
    // Out-of-range steps are clamped: 0 opens step 1 and 7 opens step 4. So the final else branch
    // only ever shows step 4.
    var current by remember { mutableIntStateOf(step.coerceIn(1, 4)) }
    // Starting from the saved verify info keeps card pictures already uploaded in an earlier
    // visit.
    var front by remember { mutableStateOf(AppConfig.userVerifyInfo.idCardStraightPic) }
    var reverse by remember { mutableStateOf(AppConfig.userVerifyInfo.idCardOppositePic) }
    // The picture the picker fills: 0 the card's front, 1 its back, 2 the face.
    var target by remember { mutableIntStateOf(0) }

    // The follow-up runs only when ok is true, and only after the stored verify info has been
    // replaced.
    val submit: (PlayerVerifyInfo.Builder, () -> Unit) -> Unit = { info, next ->
        model.submitPlayerVerify(info.setUserId(AppConfig.userId).build()) { ok, verifyInfo ->
            if (ok) {
                AppConfig.userVerifyInfo = verifyInfo.toUserVerifyInfo()
                next()
            }
        }
    }
    // The picker is remembered once, yet target is read through its state when the upload
    // finishes, so the latest choice decides which picture is set.
    val picker = remember {
        MediaPickerHelper({ uri ->
            context.uploadFile(uri, { url ->
                when (target) {
                    // A face picture is submitted right away with an empty follow-up; step 3 moves
                    // on only through its next button.
                    0 -> front = url
                    1 -> reverse = url
                    else -> submit(PlayerVerifyInfo.newBuilder().setFacePic(url)) {}
                }
            }, { Toast(it.message) })
        })
    }
    picker.SetupLaunchers()

    Column(modifier = Modifier.fillMaxSize().background(Color.White)) {
        TitleBar(title = "達人認證", onBackClick = { controller.safePopBackStack() })
        TopStepTabs(current)
        when (current) {
            // The live-check file is uploaded first and its URL submitted; step 2 opens only after
            // both succeed.
            1 -> ApplyStepView1 { file ->
                context.uploadFile(file, { url ->
                    submit(PlayerVerifyInfo.newBuilder().setLiveVerifyPic(url)) { current = 2 }
                }, { Toast(it.message) })
            }

            // isGray is true only when both card pictures have URLs. The next click sends the
            // name, the number and both picture URLs together.
            2 -> ApplyStepView2(
                isGray = front.isNotEmpty() && reverse.isNotEmpty(),
                frontImageUrl = front,
                reverseImageUrl = reverse,
                onFaceClick = { target = 0; picker.selectPhoto() },
                onOppositeClick = { target = 1; picker.selectPhoto() },
                onNextClick = { name, idNo ->
                    submit(
                        PlayerVerifyInfo.newBuilder().setIdCardName(name).setIdCardVerifyNo(idNo)
                            .setIdCardStraightPic(front).setIdCardOppositePic(reverse)
                    ) { current = 3 }
                })

            // This step sends nothing itself; its next button only opens step 4.
            3 -> ApplyStepView3(model, onPhotoClick = { target = 2; picker.selectPhoto() }, onNextClick = { current = 4 })

            else -> ApplyStepView4 { bank ->
                submit(
                    PlayerVerifyInfo.newBuilder().setBankName(bank.bankName).setBankCardName(bank.username)
                        .setSubBankName(bank.bankSubName).setBankCardNo(bank.bankId)
                ) { controller.safePopBackStack() }
            }
        }
    }
}
