/*
 * Shows a form for withdrawing the user's reward balance to a bank card, with the amount capped by
 * the reward total held in InvitationViewModel. When the screen first appears it fetches any saved
 * card through WalletViewModel.getBankInfo and copies its fields into local state. With no saved
 * card number, editable card fields are shown; otherwise a read-only card summary is shown. The
 * submit button becomes active only once all four card strings and the amount are non-empty. It
 * then sends either a newly built card or the saved one to rewardWithdraw, and returns to the
 * previous screen on success.
 */
package com.fentator.quwan.chat.ui.compose

import androidx.activity.ComponentActivity
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableDoubleStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.lifecycle.viewmodel.compose.LocalViewModelStoreOwner
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavHostController
import androidx.navigation.compose.rememberNavController
import com.fentator.quwan.chat.data.InputFieldType
import com.fentator.quwan.chat.data.bankList
import com.fentator.quwan.chat.socket.UserMessage
import com.fentator.quwan.chat.ui.sheet.showSelector
import com.fentator.quwan.chat.ui.theme.colorF9F9F9
import com.fentator.quwan.chat.ui.theme.getDpx
import com.fentator.quwan.chat.ui.theme.getSpx
import com.fentator.quwan.chat.ui.theme.lightTextColor
import com.fentator.quwan.chat.ui.theme.mainColor
import com.fentator.quwan.chat.ui.theme.mainTextColor
import com.fentator.quwan.chat.ui.theme.textColor666666
import com.fentator.quwan.chat.ui.views.MainButton
import com.fentator.quwan.chat.ui.views.TitleBar
import com.fentator.quwan.chat.ui.views.XInputField
import com.fentator.quwan.chat.utils.safePopBackStack
import com.fentator.quwan.chat.utils.twSymbol
import com.fentator.quwan.chat.utils.ext.Toast
import com.fentator.quwan.chat.utils.ext.finish
import com.fentator.quwan.chat.viewmodel.InvitationViewModel
import com.fentator.quwan.chat.viewmodel.WalletViewModel
import com.fentator.quwan.im.chat.R

/**
 * Both parameters have defaults, so callers can leave them out. The WalletViewModel default is
 * scoped to the current ViewModelStoreOwner.
 */
@Composable
fun RewardWithdrawalScreen(
    controller: NavHostController = rememberNavController(),
    model: WalletViewModel = viewModel()
) {
    val context = LocalContext.current
    // When the context is a ComponentActivity, the view model is taken from the activity's store,
    // so every screen in that activity shares the same InvitationViewModel instance. Otherwise it
    // falls back to the local owner, and throws if none is provided.
    val invitationViewModel = if (context is ComponentActivity) {
        viewModel<InvitationViewModel>(context)
    } else {
        viewModel<InvitationViewModel>(
            LocalViewModelStoreOwner.current
                ?: throw IllegalStateException("No ViewModelStoreOwner was provided via LocalViewModelStoreOwner")
        )
    }
    // Read once when first composed, so later changes to rewardDataResp.amt are not picked up. An
    // empty or non-numeric amt gives 0.0, which turns off the cap in the amount field.
    var maxAmount= remember { mutableDoubleStateOf(invitationViewModel.rewardDataResp.amt.toDoubleOrNull()?:0.0) }
    val userName = remember { mutableStateOf("") }
    val bankName = remember { mutableStateOf("") }
    val bankCode = remember { mutableStateOf("") }
    val subBankName = remember { mutableStateOf("") }
    val bankNo = remember { mutableStateOf("") }
    // Starts as an empty default message, so the bankCardInfo checks below have a value to test
    // before the fetch returns.
    val bankInfo = remember { mutableStateOf(UserMessage.BankInfoResp_2327.newBuilder().build()) }
    val withdrawalAmount = remember { mutableStateOf("") }

    // The Unit key runs the fetch only once while this screen stays in composition, not on every
    // recomposition.
    LaunchedEffect(Unit) {
        model.getBankInfo {
            bankInfo.value = it
            // Copying the saved card into the four fields lets the button's isActive check pass
            // without any typing. bankCode is not filled from the saved card.
            if (bankInfo.value.bankCardInfo != null) {
                bankName.value = bankInfo.value.bankCardInfo.bankName
                userName.value = bankInfo.value.bankCardInfo.cardUserName
                subBankName.value = bankInfo.value.bankCardInfo.subBankName
                bankNo.value = bankInfo.value.bankCardInfo.bankNo
            }
        }
    }

    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(Color.White)
    ) {
        // 标题栏
        TitleBar(
            title = "提領",
            onBackClick = { context.finish() },
            showBack = true
        )

        // 主要内容区域
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(horizontal = getDpx(16))
                .verticalScroll(rememberScrollState())
        ) {
            // 提领金额部分
            Text(
                text = "提領金額",
                modifier = Modifier.padding(top = getDpx(20)),
                color = mainTextColor,
                fontSize = getSpx(16),
                fontWeight = FontWeight.Bold
            )

            Spacer(modifier = Modifier.height(getDpx(15)))

            // 金额输入框
            BasicTextField(
                value = withdrawalAmount.value,
                onValueChange = {
                    var its = it.filter { s -> s.isDigit() }
                    val items = its.toDoubleOrNull() ?: 0.0
                    if (maxAmount.doubleValue != 0.0 && items > maxAmount.doubleValue) {
                        // Input is first reduced to digits, so "12a3" becomes "123". If a cap is
                        // set and the value exceeds it, the text is replaced by the cap's Double
                        // string; for example, amt "500" and input "600" give "500.0".
                        its = "${maxAmount.doubleValue}"
                    }else{
                        // This applies when the value is within the cap or no cap is set; the
                        // digit string is cut to its first 16 characters.
                        if (its.length > 16) {
                            its = its.take(16)
                        }
                    }
                    withdrawalAmount.value = its
                },
                modifier = Modifier
                .fillMaxWidth()
                .background(colorF9F9F9, RoundedCornerShape(getDpx(8))) // 浅色背景
                .padding(horizontal = getDpx(10), vertical = getDpx(10)),
                textStyle = TextStyle(
                    color = mainTextColor,
                    fontSize = getSpx(14)
                ),
                keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number),
                singleLine = true,
                maxLines = 1,
                decorationBox = { innerTextField ->
                    if (withdrawalAmount.value.isEmpty()) {
                        // The placeholder is drawn only while the amount is empty. innerTextField
                        // is still called after it, so the cursor and typed text keep working.
                        Text("最低提領金額"+ twSymbol+"1000",style = TextStyle(
                            color = lightTextColor,
                            fontSize = getSpx(14)
                        )) // 可选的标签文本
                    }
                    innerTextField()
                }
            )
            // The same condition is checked again in the button's onClick. That keeps the entry
            // form shown here matched with the choice to build a new card from the typed fields.
            if (bankInfo.value.bankCardInfo == null || bankInfo.value.bankCardInfo.bankNo.isNullOrEmpty()) {
                Text(
                    text = "填寫銀行卡信息",
                    modifier = Modifier.padding(top = getDpx(20)),
                    color = mainTextColor,
                    fontSize = getSpx(16),
                    fontWeight = FontWeight.Bold
                )

                // Each typed value goes straight into its state holder, which the button's
                // isActive check and the new card both read.
                Spacer(modifier = Modifier.height(getDpx(15)))

                // 账户名称
                XInputField("賬戶名稱","請填寫持卡人姓名", titleStyle = TextStyle(color = mainTextColor, fontSize = getSpx(14)), inputStyle = TextStyle(color = mainTextColor, fontSize = getSpx(14)), onTextChange = { userName.value=it })

                Spacer(modifier = Modifier.height(getDpx(15)))

                // 银行
                XInputField(stringResource(R.string.bank_name), "請选择銀行機構", InputFieldType.Expand,bankCode.value, titleStyle = TextStyle(color = mainTextColor, fontSize = getSpx(14)), inputStyle = TextStyle(color = mainTextColor, fontSize = getSpx(14)), onClick = { s, input ->
                    val bankList = bankList.map {
                        // Each entry is the bank code and name joined by a single space, which the
                        // selector callback below splits apart again.
                        it.bankCode+" "+ it.bankName
                    }

                    showSelector(context.getString(R.string.bank_name),bankList,s){
                        // An empty selection splits into a single empty string, so both bankCode
                        // and bankName become empty.
                        val items = it.split(" ")
                        bankCode.value= items.getOrElse(0) { "" }
                        bankName.value= items.getOrElse(1) { "" }
                        // The field text is left unchanged on an empty selection; only the state
                        // holders are cleared.
                        if (it.isEmpty()) {
                            return@showSelector
                        }
                        // Passes the full "code name" text back to the field for display.
                        input(it)
                    }
                })
                Spacer(modifier = Modifier.height(getDpx(15)))
                XInputField("銀行分行", "例：西門分行、分行代碼", titleStyle = TextStyle(color = mainTextColor, fontSize = getSpx(14)), inputStyle = TextStyle(color = mainTextColor, fontSize = getSpx(14)), onTextChange = {subBankName.value=it})
                Spacer(modifier = Modifier.height(getDpx(15)))
                // The hint text describes the expected length, but the code here does not check
                // the length or format of the card number.
                XInputField("賬戶號碼", "通常為10~14個數位", titleStyle = TextStyle(color = mainTextColor, fontSize = getSpx(14)), inputStyle = TextStyle(color = mainTextColor, fontSize = getSpx(14)), onTextChange = {bankNo.value=it})
            } else {
                // The saved card is shown read-only. CardContent receives the state holders
                // themselves, not copies of their values.
                Card(
                    modifier = Modifier
                        .fillMaxWidth() // 宽度填满父容器
                        .padding(vertical = getDpx(16)) // 内边距
                        .clip(RoundedCornerShape(getDpx(10))), // 裁剪圆角
                    colors = CardDefaults.cardColors(containerColor = colorF9F9F9), // 背景色
                    elevation = CardDefaults.cardElevation(defaultElevation = getDpx(0)) // 阴影高度
                ) {
                    // 卡片的内容
                    CardContent(userName, bankName, subBankName, bankNo)
                }
            }

            Spacer(modifier = Modifier.height(getDpx(25)))

            // 提领按钮
            MainButton(
                text = "提領",
                isActive = if (userName.value.isNotEmpty() && bankName.value.isNotEmpty() && subBankName.value.isNotEmpty() && bankNo.value.isNotEmpty() && withdrawalAmount.value.isNotEmpty()) true else false,
                activeBackgroundColor = mainColor,
                onClick = {
                    val bankCardInfo = if (bankInfo.value.bankCardInfo == null || bankInfo.value.bankCardInfo.bankNo.isNullOrEmpty()) {
                        // The new card is built from the typed fields. The selected bankCode is
                        // not set on this builder.
                        UserMessage.BankCardInfo.newBuilder()
                            .setCardUserName(userName.value)
                            .setBankName(bankName.value)
                            .setSubBankName(subBankName.value)
                            .setBankNo(bankNo.value).build()
                    } else {
                        // The saved card is sent exactly as the server returned it; the local
                        // field states are not used in this branch.
                        bankInfo.value.bankCardInfo
                    }
                    invitationViewModel.rewardWithdraw(withdrawalAmount.value,bankCardInfo){
                        // On a false result this callback does nothing, and the user stays on the
                        // form.
                        if(it){
                            Toast(context,"提領申請已提交")
                            // A successful submit pops the navigation stack, whereas the title
                            // bar's back button finishes the whole activity.
                            controller.safePopBackStack()
                        }
                    }
                }
            )

            // This weekly-limit notice is only displayed; nothing on this screen enforces it.
            Text(
                text = "每星期（星期一00:00-星期天23:59為一個週期）僅支持提領一次，星期三撥款上一個星期的提領申請。",
                color = textColor666666,
                fontSize = getSpx(12),
                lineHeight = getSpx(24),
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(top = getDpx(12))
            )
        }
    }
}
