/*
 * Shows a withdrawal form that converts a diamond balance into cash at four diamonds per currency
 * unit, collects or displays the bank card, and submits the request through WalletViewModel. On
 * first composition it loads the bank info. That response supplies the withdrawal limits and, if a
 * card is already bound, pre-fills the card state. Each keystroke in the diamond field clamps the
 * value to the user's balance, recomputes the cash shown in the read-only cash field, and
 * re-checks the limits. The submit button turns active only when the card fields, the cash text
 * and the limit check are all satisfied.
 */
package com.fentator.quwan.chat.ui.compose

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavHostController
import androidx.navigation.compose.rememberNavController

import com.fentator.quwan.chat.config.AppConfig
import com.fentator.quwan.chat.data.InputFieldType
import com.fentator.quwan.chat.data.getBankList
import com.fentator.quwan.chat.socket.UserMessage
import com.fentator.quwan.chat.ui.sheet.showSelector
import com.fentator.quwan.chat.ui.theme.getColorF9F9F9
import com.fentator.quwan.chat.ui.theme.getMainColor
import com.fentator.quwan.chat.ui.theme.getMainTextColor
import com.fentator.quwan.chat.ui.theme.getTextColor666666
import com.fentator.quwan.chat.ui.theme.getDpx
import com.fentator.quwan.chat.ui.theme.getSpx
import com.fentator.quwan.chat.ui.views.InputType
import com.fentator.quwan.chat.ui.views.MainButton
import com.fentator.quwan.chat.ui.views.TitleBar
import com.fentator.quwan.chat.ui.views.XInputField
import com.fentator.quwan.chat.utils.getTwSymbol
import com.fentator.quwan.chat.utils.ext.toTwoDecimalPlaces
import com.fentator.quwan.chat.utils.ext.Toast
import com.fentator.quwan.chat.utils.ext.finish
import com.fentator.quwan.chat.viewmodel.WalletViewModel
import com.fentator.quwan.im.chat.R

/**
 * Holds all form values as remembered state, so they survive recomposition but are lost when the
 * screen leaves composition.
 */
@Composable
fun WithdrawalScreen(controller: NavHostController = rememberNavController(), model: WalletViewModel = viewModel()) {
    val context = LocalContext.current
    val bankWithdrawName = remember { mutableStateOf("") }
    val bankId = remember { mutableStateOf("") }
    val accountName = remember { mutableStateOf("") }
    val branchName = remember { mutableStateOf("") }
    val cardNumber = remember { mutableStateOf("") }
    // Starts as an empty response until getBankInfo answers. Until then minAmt and maxAmt do not
    // parse, so the defaults of 1000 and no upper limit apply.
    val bankInfo = remember { mutableStateOf(UserMessage.BankInfoResp_2327.newBuilder().build()) }
    // Despite its name, this holds the converted cash amount with two decimals, not a diamond
    // count. The button reads it to tell whether a positive amount was entered.
    val diamond = remember { mutableStateOf("") }
    // The diamond count actually sent on submit: the entered value clamped to the balance and
    // truncated to an integer.
    val amount = remember { mutableStateOf("") }
    val submitEnable = remember { mutableStateOf(false) }
    // Each XInputField hands its text setter back through _onSetter. These no-op placeholders are
    // replaced on first composition, which lets the diamond field's handler rewrite its own text
    // and the cash field's text.
    var _moneyCallback by remember { mutableStateOf<(String) -> Unit>({}) }
    var _diamondCallback by remember { mutableStateOf<(String) -> Unit>({}) }

    // Keyed on Unit, so the bank info is requested once per entry into composition, not on every
    // recomposition.
    LaunchedEffect(Unit) {
        model.getBankInfo {
            bankInfo.value = it
            // A card counts as bound only when its account number is non-empty. This same test
            // decides below whether the read-only card or the editable form is shown.
            if (it.bankCardInfo != null && !it.bankCardInfo.bankNo.isNullOrEmpty()) {
                bankWithdrawName.value = it.bankCardInfo.bankName
                accountName.value = it.bankCardInfo.cardUserName
                branchName.value = it.bankCardInfo.subBankName
                cardNumber.value = it.bankCardInfo.bankNo
            }
        }
    }

    Column(Modifier
        .fillMaxSize()
        .background(Color.White)) {
        val onBack = { finish(context) }
        TitleBar(title = "提領", showBack = true, onBackClick = onBack)

        Column(Modifier
            .fillMaxSize()
            .padding(horizontal = getDpx(16))
            .verticalScroll(rememberScrollState())) {
            Text(text = "提領數量",
                modifier = Modifier.padding(top = getDpx(20)),
                color = getMainTextColor(),
                fontSize = getSpx(16),
                fontWeight = FontWeight.Bold)
            Spacer(modifier = Modifier.height(getDpx(15)))
            XInputField(
                _title1 = "鑽石",
                _hint1 = "最低提領額度4000鑽石",
                value1TextStyle = TextStyle(color = getMainTextColor(), fontSize = getSpx(14)),
                hint1TextStyle = TextStyle(color = getMainTextColor(), fontSize = getSpx(14)),
                _keyboardType = InputType.NUMBER,
                _onSetter = { _diamondCallback = it },
                _onChange = {
                    var diamondValue = it.toDoubleOrNull() ?: 0.0
                    var diamondMax = AppConfig.userInfo.diamond.toDoubleOrNull() ?: 0.0
                    amount.value = (if (diamondValue > diamondMax) diamondMax else diamondValue).toInt().toString()
                    if (diamondValue > diamondMax) {
                        // Writes the clamped balance back into the field. Example: with a balance
                        // of 5000, typing 6000 leaves the field showing 5000, and amount becomes
                        // "5000".
                        _diamondCallback.invoke(diamondMax.toInt().toString())
                        diamondValue = diamondMax
                    }
                    val withdrawMinDiamond = bankInfo.value.minAmt.toDoubleOrNull() ?: 1000.0
                    val withdrawMaxDiamond = bankInfo.value.maxAmt.toDoubleOrNull() ?: 0.0
                    val withdrawMax = if (withdrawMaxDiamond <= 0) Double.MAX_VALUE else withdrawMaxDiamond
                    if (diamondValue > 0) {
                        // The limits are compared against this cash value, not the diamond count.
                        // Example: 8000 diamonds give 2000.0. With the default minimum of 1000 and
                        // no maximum, submitEnable becomes true, and the cash field shows the
                        // currency symbol followed by the two-decimal value.
                        var moneyValue = diamondValue / 4
                        submitEnable.value = withdrawMinDiamond <= moneyValue && moneyValue <= withdrawMax
                        moneyValue.run {
                            if (moneyValue > 0) {
                                diamond.value = moneyValue.toTwoDecimalPlaces().toString()
                                _moneyCallback.invoke(getTwSymbol() + diamond.value)
                            }
                        }
                    } else {
                        // Clearing the cash text is what disables the button here, because
                        // submitEnable keeps whatever value it last had on this branch. This
                        // branch is also reached when the balance does not parse, since the clamp
                        // then brings any entry down to 0.
                        diamond.value = ""
                        _moneyCallback.invoke(diamond.value)
                    }
                })

            Spacer(modifier = Modifier.height(getDpx(15)))
            // Output only: its change handler does nothing, and its text is written solely through
            // _moneyCallback from the diamond handler.
            XInputField(
                _title1 = "現金",
                _hint1 = "換算后的現金",
                _inputType = InputFieldType.Text,
                value1TextStyle = TextStyle(color = getMainTextColor(), fontSize = getSpx(14)),
                hint1TextStyle = TextStyle(color = getMainTextColor(), fontSize = getSpx(14)),
                _onSetter = { _moneyCallback = it },
                _onChange = {

                },
            )

            // With a bound card, the details are shown read-only from the state filled by the
            // LaunchedEffect. Otherwise editable fields write straight into the same four states
            // the button checks.
            if (bankInfo.value.bankCardInfo != null && !bankInfo.value.bankCardInfo.bankNo.isNullOrEmpty()) {
                Card(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(vertical = getDpx(16))
                        .clip(RoundedCornerShape(getDpx(10))),
                    colors = CardDefaults.cardColors(containerColor = getColorF9F9F9()),
                    elevation = CardDefaults.cardElevation(defaultElevation = getDpx(0))) {
                    // Passes the state objects themselves, so the card redraws when the values
                    // change.
                    CardContent(accountName, bankWithdrawName, branchName, cardNumber)
                }
            } else {
                Text(text = "填寫銀行卡信息",
                    modifier = Modifier.padding(top = getDpx(20)),
                    color = getMainTextColor(),
                    fontSize = getSpx(16),
                    fontWeight = FontWeight.Bold)
                Spacer(modifier = Modifier.height(getDpx(15)))
                XInputField(
                    _title1 = "賬戶名稱",
                    _hint1 = "請填寫持卡人姓名",
                    value1TextStyle = TextStyle(color = getMainTextColor(), fontSize = getSpx(14)),
                    hint1TextStyle = TextStyle(color = getMainTextColor(), fontSize = getSpx(14)),
                    _onChange = { accountName.value = it },
                )
                Spacer(modifier = Modifier.height(getDpx(15)))
                XInputField(_title1 = stringResource(id = R.string.bank_name),
                    _hint1 = "請选择銀行機構",
                    _inputType = InputFieldType.Expand,
                    value1 = bankId.value,
                    value1TextStyle = TextStyle(color = getMainTextColor(), fontSize = getSpx(14)),
                    hint1TextStyle = TextStyle(color = getMainTextColor(), fontSize = getSpx(14)),
                    _onExpand = { cur, onResult ->
                        val bankList = getBankList().map { it.bankCode + " " + it.bankName }
                        showSelector(context.getString(R.string.bank_name), bankList, cur) {
                            // Selector entries are "code name", so splitting on spaces gives the
                            // code first and the name second. A bank name containing spaces keeps
                            // only its first word. An empty result clears both values and does not
                            // update the field's displayed text.
                            bankId.value = it.split(" ").getOrNull(0) ?: ""
                            bankWithdrawName.value = it.split(" ").getOrNull(1) ?: ""
                            if (it.isNotEmpty()) onResult.invoke(it)
                        }
                    })
                Spacer(modifier = Modifier.height(getDpx(15)))
                XInputField(_title1 = "銀行分行",
                    _hint1 = "例：西門分行、分行代碼",
                    value1TextStyle = TextStyle(color = getMainTextColor(), fontSize = getSpx(14)),
                    hint1TextStyle = TextStyle(color = getMainTextColor(), fontSize = getSpx(14)),
                    _onChange = { branchName.value = it })

                Spacer(modifier = Modifier.height(getDpx(15)))
                XInputField(_title1 = "賬戶號碼",
                    _hint1 = "通常為10~14個數位",
                    value1TextStyle = TextStyle(color = getMainTextColor(), fontSize = getSpx(14)),
                    hint1TextStyle = TextStyle(color = getMainTextColor(), fontSize = getSpx(14)),
                    _onChange = { cardNumber.value = it })
            }
            // The button's active state is recomputed on each recomposition from the four card
            // strings, the cash text and submitEnable.
            Spacer(modifier = Modifier.height(getDpx(25)))

            MainButton(
                text = "提領",
                activeBackgroundColor = getMainColor(),
                isActive = accountName.value.isNotEmpty() && bankWithdrawName.value.isNotEmpty() &&
                        branchName.value.isNotEmpty() && cardNumber.value.isNotEmpty() &&
                        diamond.value.isNotEmpty() && submitEnable.value,
                onClick = {
                    var bankCardInfo =
                        if (bankInfo.value.bankCardInfo != null && !bankInfo.value.bankCardInfo.bankNo.isNullOrEmpty()) {
                            bankInfo.value.bankCardInfo
                        } else {
                            UserMessage.BankCardInfo.newBuilder()
                                .setCardUserName(accountName.value)
                                .setBankName(bankWithdrawName.value)
                                .setSubBankName(branchName.value)
                                .setBankNo(cardNumber.value)
                                .build()
                        }
                    model.diamondWithdrawal(amount.value, bankCardInfo) {
                        // Only on success does it refresh the user's info (which carries the
                        // diamond balance used for clamping), show a confirmation and close the
                        // screen. On failure the form stays as it was.
                        if (it) {
                            model.getMyInfo()
                            Toast(context, "提領申請已提交")
                            finish(context)
                        }
                    }
                })

            //提領说明
            Text(text = "提領須知：\n" +
                    "1.滿4000鑽石可提\n" +
                    "2.每週僅支持提領一次，每週三撥款上一週的提領申請。遇到法定假日推遲撥款\n" +
                    "3.滿2000台幣（即8000鑽石）免手續費，不足2000台幣收取30台幣匯款手續費\n",
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(top = getDpx(12)),
                color = getTextColor666666(),
                fontSize = getSpx(12),
                lineHeight = getSpx(24))


        }

    }
}

/**
 * The bound bank card, read-only: holder, bank, branch and account number.
 */
@Composable
fun CardContent(
    accountName: MutableState<String>,
    bankName: MutableState<String>,
    branchName: MutableState<String>,
    cardNumber: MutableState<String>
) {
    // The four label/state pairs are rendered in a fixed order. Each row reads value.value, so a
    // change to any state updates its row.
    Column(Modifier.padding(getDpx(16))) {
        listOf("賬戶名稱" to accountName, stringResource(R.string.bank_name) to bankName, "銀行分行" to branchName, "賬戶號碼" to cardNumber)
            .forEach { (title, value) ->
                Row(Modifier.fillMaxWidth().padding(vertical = getDpx(6))) {
                    Text(text = title, color = getTextColor666666(), fontSize = getSpx(14))
                    // The weighted spacer takes the remaining width, pushing each value to the
                    // row's right edge opposite its label.
                    Spacer(modifier = Modifier.weight(1f))
                    Text(text = value.value, color = getMainTextColor(), fontSize = getSpx(14))
                }
            }
    }
}
