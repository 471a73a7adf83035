/*
 * Shows a full-height modal bottom sheet that asks the user to accept the user agreement and
 * privacy policy. File-level Compose state drives it: showAgreement stores a confirm callback and
 * raises a flag. AgreementBottomSheet, wherever it is placed in the composition, shows the sheet
 * only while that flag is set. ShowAgreementDialog draws the content. Tapping a policy link opens
 * a web view and lowers the flag, while confirming runs the stored callback and then lowers it.
 */
package com.fentator.quwan.chat.ui.sheet

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.systemBarsPadding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.Text
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.style.TextAlign
import androidx.navigation.NavHostController
import androidx.navigation.compose.rememberNavController

import com.fentator.quwan.chat.ui.theme.blueTextColor
import com.fentator.quwan.chat.ui.theme.getDpx
import com.fentator.quwan.chat.ui.theme.getSpx
import com.fentator.quwan.chat.ui.views.MainButton
import com.fentator.quwan.chat.utils.ext.toWebViewScreen

/**
 * Top-level snapshot state, shared by every composable that reads it, so setting it from outside
 * composition still triggers recomposition of any hosted AgreementBottomSheet.
 */
private var showAgreementBottomSheet by mutableStateOf(false)
/**
 * Holds the callback from the latest showAgreement call and is replaced on each call; closing the
 * sheet does not clear it.
 */
private var onAgreementClick: (() -> Unit)? by mutableStateOf(null)

/**
 * The default null callback means confirming only closes the sheet.
 */
fun showAgreement(agreement: (() -> Unit)? = null) {
    onAgreementClick = agreement
    showAgreementBottomSheet = true
}

/**
 * Nothing appears unless this composable is placed somewhere in the composition before
 * showAgreement is called.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun AgreementBottomSheet(
    controller: NavHostController = rememberNavController()
) {
    // While the flag is false nothing below is composed, so the sheet state is created anew each
    // time the sheet opens.
    if (showAgreementBottomSheet) {
        val context = LocalContext.current
        val scope = rememberCoroutineScope()
        //全屏BottomSheet（会顶到状态栏，需要安全区适配）
        val sheetState = rememberModalBottomSheetState(skipPartiallyExpanded = true)
        // Dismissing by swipe or by tapping outside only lowers the flag and never runs the
        // callback. The unspecified colours and the empty drag handle leave the white, top-rounded
        // column as the only visible surface.
        ModalBottomSheet(
            onDismissRequest = {
                showAgreementBottomSheet = false
            },
            sheetState = sheetState,
            containerColor = Color.Unspecified,
            contentColor = Color.Unspecified,
            dragHandle = {},
        ) {
            // The top inset padding keeps the content below the status bar, since
            // skipPartiallyExpanded lets the sheet reach the top of the screen.
            Column(
                modifier = Modifier
                    .systemBarsPadding()//top适配（永远不要关了）
                    .fillMaxWidth(),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                // Confirming runs the stored callback first and then hides the sheet.
                ShowAgreementDialog(controller =controller){
                    onAgreementClick?.invoke()
                    showAgreementBottomSheet = false
                }
            }
        }
    }
}

/**
 * Can be used on its own, with function as the confirm action; when hosted here, the link taps
 * below still close the global sheet.
 */
@Composable
fun ShowAgreementDialog(
    controller: NavHostController = rememberNavController(),
    function: () -> Unit = {},
) {
    val context = LocalContext.current
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .clip(
                RoundedCornerShape(
                    topStart = getDpx(20),
                    topEnd = getDpx(20),
                    bottomEnd = getDpx(0),
                    bottomStart = getDpx(0)
                )
            )
            .background(color = Color.White),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        Spacer(modifier = Modifier.height(getDpx(42)))
        Text(
            modifier = Modifier
                .fillMaxWidth()
                .align(Alignment.CenterHorizontally),
            fontSize = getSpx(14),
            color = Color.Black,
            text = "請閱讀並同意以下條例",
            textAlign = TextAlign.Center
        )
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(vertical = getDpx(13)),
            verticalAlignment = Alignment.Top,
            horizontalArrangement = Arrangement.Center
        ) {
            Text(
                modifier = Modifier
                    .padding(vertical = getDpx(5))
                    .clickable {
                        // Opens the user agreement in a web view, passing the numeric third
                        // argument unchanged.
                        toWebViewScreen(
                            context,
                            "https://app.agreements.example/app/protocal/userprotocal.html",
                            1.2
                        )
                        // Closing here skips the callback, so the caller must call showAgreement
                        // again to get a confirmation.
                        showAgreementBottomSheet = false
                    },
                fontSize = getSpx(14),
                color = blueTextColor,
                text = "《用戶協議》",
                textAlign = TextAlign.Center
            )
            Text(
                modifier = Modifier
                    .padding(vertical = getDpx(5))
                    .clickable {
                        // Same flow as the agreement link, but for the privacy policy page.
                        toWebViewScreen(
                            context,
                            "https://app.agreements.example/app/protocal/userprivacy.html",
                            1.2
                        )
                        showAgreementBottomSheet = false
                    },
                fontSize = getSpx(14),
                color = blueTextColor,
                text = "《隱私政策》",
                textAlign = TextAlign.Center
            )
        }
        Spacer(modifier = Modifier.height(getDpx(10)))
        // The button's onLoginClick hook serves as the confirm action and only forwards to
        // function.
        MainButton(
            "同意並繼續", modifier = Modifier
                .padding(horizontal = getDpx(40))
                .fillMaxWidth(), onLoginClick = { function() }
        )
        Spacer(modifier = Modifier.height(getDpx(26)))
    }
}
