/*
 * Shows a screen that converts a cash reward balance into diamonds or coins, depending on
 * isFemale(). The amount typed into the field is kept in num and checked against max, which is
 * read from the shared InvitationViewModel's rewardDataResp. Each change to num updates the
 * converted preview, which multiplies it by the chosen rate, and also enables the button. On
 * click, the amount is checked again and passed to balanceToDiamond or balanceToCoins. Their
 * callbacks show a toast and navigate back.
 */
package com.fentator.quwan.chat.ui.compose

import android.content.Context
import androidx.activity.ComponentActivity
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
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
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableDoubleStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavHostController
import androidx.navigation.compose.rememberNavController
import com.fentator.quwan.chat.ui.theme.colorF9F9F9
import com.fentator.quwan.chat.ui.theme.dpx
import com.fentator.quwan.chat.ui.theme.spx
import com.fentator.quwan.chat.ui.theme.lightTextColor
import com.fentator.quwan.chat.ui.theme.mainColor
import com.fentator.quwan.chat.ui.theme.mainTextColor
import com.fentator.quwan.chat.ui.views.MainButton
import com.fentator.quwan.chat.ui.views.TitleBar
import com.fentator.quwan.chat.utils.isFemale
import com.fentator.quwan.chat.utils.safePopBackStack
import com.fentator.quwan.chat.utils.ext.Toast
import com.fentator.quwan.chat.viewmodel.InvitationViewModel
import com.fentator.quwan.im.chat.R

@Composable
fun RewardConvertScreen(
    controller: NavHostController = rememberNavController(),
) {
    val context = LocalContext.current
    // Using the activity as the ViewModelStoreOwner gives this screen the same InvitationViewModel
    // instance as other composables in that activity, so its rewardDataResp is visible here.
    // Outside an activity the nearest owner is used.
    val model: InvitationViewModel =
        if (context is ComponentActivity) viewModel(viewModelStoreOwner = context) else viewModel()
    val currencyName = if (isFemale()) "鑽石" else "金幣"
    val num = remember { mutableStateOf("") }
    // Read only on first composition, so later changes to rewardDataResp.amt do not move the
    // limit. An amt of "120.5" gives 120.5, and an unparseable amt gives 0.0, which turns off the
    // typing limit below.
    val max = remember { mutableDoubleStateOf(model.rewardDataResp.amt.toDoubleOrNull() ?: 0.0) }
    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(Color.White),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        TitleBar(
            title = "分紅現金兌換$currencyName",
            showBack = true,
            onBackClick = {
                controller.safePopBackStack()
            }
        )
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(top = 20.dpx)
                .padding(horizontal = 16.dpx)
                .verticalScroll(rememberScrollState()),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            val numStyle = TextStyle(color = mainTextColor, fontSize = 14.spx)
            val style = TextStyle(
                color = mainTextColor,
                fontSize = 14.spx,
                fontWeight = FontWeight.Normal
            )
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically,
            ) {
                Text(text = "現金", style = style)
                // Each edit drops every non-digit. With max 120.5, typing "99" is kept, while
                // "300" is replaced by "120.5". With max 0.0, any digits are kept up to 16
                // characters.
                BasicTextField(
                    value = num.value,
                    onValueChange = { s ->
                        var filter = s.filter { it.isDigit() }
                        val x = filter.toDoubleOrNull() ?: 0.0
                        if (max.doubleValue == 0.0 || x <= max.doubleValue) {
                            if (filter.length > 16) { //1京
                                filter = filter.take(16)
                            }
                        } else {
                            filter = max.doubleValue.toString()
                        }
                        num.value = filter
                    },
                    modifier = Modifier
                        .padding(start = 10.dpx, end = 10.dpx)
                        .weight(1f)
                        .background(colorF9F9F9, RoundedCornerShape(8.dpx))
                        .padding(10.dpx),
                    textStyle = numStyle,
                    singleLine = true,
                    decorationBox = { innerTextField ->
                        Box(contentAlignment = Alignment.CenterStart) {
                            // While nothing is typed, the full available amount is shown as a grey
                            // hint.
                            if (num.value.isEmpty()) {
                                Text(
                                    text = model.rewardDataResp.amt,
                                    style = numStyle.copy(color = lightTextColor)
                                )
                            }
                            innerTextField()
                        }
                    },
                    keyboardOptions = KeyboardOptions(
                        keyboardType = KeyboardType.Number
                    ),
                )
                // Fills the field with the whole-number part of amt. For example, "120.5" becomes
                // "120", and an unparseable amt becomes "0".
                Text(
                    text = stringResource(R.string.all),
                    style = style.copy(color = mainColor),
                    modifier = Modifier.clickable { num.value = model.rewardDataResp.amt.toDoubleOrNull()?.toInt()?.toString() ?: "0" }
                )
            }
            Spacer(modifier = Modifier.height(15.dpx))
            // Female users convert with rate and others with coinRate. A missing or unparseable
            // rate becomes 0.0, which makes every preview 0.
            val exchange = if (isFemale()) model.rewardDataResp.rate else model.rewardDataResp.coinRate
            val rate = (exchange.toDoubleOrNull() ?: 0.0)
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically,
            ) {
                Text(text = currencyName, style = style)
                // The preview is truncated to an integer. num "100" at rate 10 shows 1000, and num
                // "3" at rate 0.5 shows 1. An empty field shows the grey placeholder instead.
                Text(
                    text = "${((num.value.toDoubleOrNull() ?: 0.0) * rate).toInt()}$currencyName".let {
                        if (num.value.isNotEmpty()) it else "換算後的$currencyName"
                    },
                    style = numStyle.copy(color = if (num.value.isNotEmpty()) mainTextColor else lightTextColor),
                    modifier = Modifier
                        .padding(start = 10.dpx)
                        .weight(1f)
                        .background(colorF9F9F9, RoundedCornerShape(8.dpx))
                        .padding(10.dpx)
                )
            }
            Spacer(modifier = Modifier.height(25.dpx))
            // The button is active only when num is non-empty. Its two checks still reject amounts
            // above max or not above zero. With max 0.0, every positive amount hits the first
            // check.
            MainButton(
                text = "兌換$currencyName",
                isActive = num.value.isNotEmpty(),
                activeBackgroundColor = mainColor,
                onClick = {
                    if ((num.value.toDoubleOrNull() ?: 0.0) > max.doubleValue) {
                        Toast(context, "已超出可兌換金額")
                        return@MainButton
                    }
                    if ((num.value.toDoubleOrNull() ?: 0.0) <= 0.0) {
                        Toast(context, "請輸入正確金額")
                        return@MainButton
                    }
                    if (isFemale()) {
                        // Only a successful diamond conversion shows the toast and pops the
                        // screen. On failure the user stays here.
                        model.balanceToDiamond(num.value) { status ->
                            if (status) {
                                Toast(context, R.string.redemption_success)
                                controller.safePopBackStack()
                            }
                        }
                    } else {
                        // For coins, the screen is popped whether or not the conversion succeeded,
                        // and the success toast appears only when status is true.
                        model.balanceToCoins(num.value) { status ->
                            if (status) {
                                Toast(context, R.string.redemption_success)
                            }
                            controller.safePopBackStack()
                        }
                    }
                }
            )
        }
    }
}
