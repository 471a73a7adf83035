/*
 * Renders the bank-card step of an application form and hands the entered details out as a Bank
 * when the user submits. The account-holder name is read from AppConfig.userVerifyInfo.idCardName
 * each time it is used, not held in local state. The bank is picked through showSelector over
 * bankList, while branch and account number are copied from text changes into remembered state.
 * Submit becomes active only when the holder name, branch, account number and bank name are all
 * non-empty. On click it builds a Bank from those values and passes it to onSubmit if a callback
 * was given.
 */
package com.fentator.quwan.chat.ui.views

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.Spacer
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import com.fentator.quwan.chat.config.AppConfig
import com.fentator.quwan.chat.data.Bank
import com.fentator.quwan.chat.data.InputFieldType
import com.fentator.quwan.chat.data.bankList
import com.fentator.quwan.chat.ui.sheet.showSelector
import com.fentator.quwan.chat.ui.theme.getDpx
import com.fentator.quwan.chat.ui.theme.getSpx
import com.fentator.quwan.chat.ui.theme.lightColor999999
import com.fentator.quwan.chat.ui.theme.mainColor
import com.fentator.quwan.chat.ui.theme.mainTextColor
import com.fentator.quwan.im.chat.R

@Composable
fun ApplyStepView4(onSubmit: ((item: Bank) -> Unit)? = null) {
    val context = LocalContext.current

    // Only the selector callback writes bankName and bankCode, and it always writes both together;
    // bankName also gates the submit button.
    var bankName by remember { mutableStateOf("") }
    var bankCode by remember { mutableStateOf("") }
    var branch by remember { mutableStateOf("") }
    var accountNumber by remember { mutableStateOf("") }

    Box(
        modifier = Modifier
            .fillMaxWidth()
            .background(Color(0xFFFFFFFF)), contentAlignment = Alignment.TopStart
    ) {
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .fillMaxHeight()
                .padding(
                    horizontal = getDpx(16)
                ), verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.CenterHorizontally
        ) {
            Spacer(modifier = Modifier.height(getDpx(40)))

            Text(
                text = "銀行卡信息", modifier = Modifier.fillMaxWidth(), color = mainTextColor, style = TextStyle(
                    fontSize = getSpx(22),
                    fontWeight = FontWeight.Bold,
                ), textAlign = TextAlign.Center
            )

            Spacer(modifier = Modifier.height(getDpx(5)))

            Text(
                text = "填寫本人真實銀行賬號，為提領所用",
                modifier = Modifier.fillMaxWidth(),
                color = lightColor999999,
                fontSize = getSpx(12),
                textAlign = TextAlign.Center
            )

            Spacer(modifier = Modifier.height(getDpx(35)))

            // This field's text changes are ignored, so the Bank that gets submitted always takes
            // the holder name from AppConfig, whatever is shown here.
            XInputField(
                title = "賬戶名稱",
                placeholder = "請填寫持卡人姓名",
                type = InputFieldType.Text,
                initialValue = AppConfig.userVerifyInfo.idCardName,
                onTextChange = {}
            )

            Spacer(modifier = Modifier.height(getDpx(25)))

            XInputField(title = stringResource(R.string.bank_name),
                type = InputFieldType.Expand,
                initialValue = bankCode,
                placeholder = "請选择銀行機構",
                onClick = { label, input ->
                    val items = bankList.map {
                        // Each label is the code and the name joined by one space, e.g. code 004
                        // with name BankA gives "004 BankA", which the callback below splits back
                        // apart.
                        it.bankCode + " " + it.bankName
                    }
                    val title = context.getString(R.string.bank_name)
                    showSelector(
                        title = title, items = items, initText = label
                    ) { selectedItem ->
                        // Items are "<code> <name>"
                        val arr = selectedItem.split(" ")
                        // split always returns at least one element, so arr[0] exists. An empty
                        // selection gives [""], which clears both code and name and so disables
                        // submit. "004 BankA" gives code 004 and name BankA.
                        bankCode = if (arr.isNotEmpty()) arr[0] else ""
                        bankName = if (arr.size > 1) arr[1] else ""
                        // The full label is written back into the field only for a non-empty pick,
                        // so an empty result leaves the shown text as it was.
                        if (selectedItem.isNotEmpty()) {
                            input(selectedItem)
                        }
                    }
                })

            Spacer(modifier = Modifier.height(getDpx(25)))

            XInputField(
                title = "銀行分行",
                placeholder = "例：西門分行、分行代碼",
                onTextChange = {
                    branch = it
                },
            )

            Spacer(modifier = Modifier.height(getDpx(25)))

            XInputField(
                title = "賬戶號碼",
                placeholder = "通常為10~14個數位",
                onTextChange = {
                    accountNumber = it
                },
            )

            Spacer(modifier = Modifier.height(getDpx(15)))

            Text(
                "提交銀行賬號信息，除了輔助驗證實名身份，也是後續作為提領使用，請務必填寫本人真實有效銀行賬號", modifier = Modifier.fillMaxWidth(), color = lightColor999999, fontSize = getSpx(12)
            )

            // weight(1f) lets this spacer take all the leftover column height, which pushes the
            // button and the bottom gap to the foot of the screen.
            Spacer(
                modifier = Modifier
                    .fillMaxWidth()
                    .weight(1f)
                    .background(Color(0xFFFFFFFF))
            )

            // This is recomputed on every recomposition, so typing into branch or account number,
            // or picking a bank, updates the button state at once.
            val enable = AppConfig.userVerifyInfo.idCardName.isNotEmpty() && branch.isNotEmpty() && accountNumber.isNotEmpty() && bankName.isNotEmpty()

            // The Bank arguments are positional: bank name, bank code, holder name, branch, then
            // account number. Nothing is sent when onSubmit is null.
            MainButton("提交", enable, activeBackgroundColor = mainColor, onClick = {
                onSubmit?.invoke(
                    Bank(
                        bankName,
                        bankCode,
                        AppConfig.userVerifyInfo.idCardName,
                        branch,
                        accountNumber
                    )
                )
            })

            Spacer(modifier = Modifier.height(getDpx(15)))
        }
    }
}
