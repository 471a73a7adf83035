/*
 * Renders a coin top-up page where the user picks a country, a coin package and a payment method,
 * then creates a charge order and opens the payment address it gets back. The three choices live
 * in remembered Compose state inside CoinsChargeScreen. The data comes from WalletViewModel:
 * countryList, balanceToCoinsChargePackageList and paymentMethods hold every entry, while the
 * current* lists hold only the entries for the chosen country and are refilled on each country
 * tap. On first composition the screen asks the model for its lists and sets the default package
 * and the first country inside the payment-type callback. CoinChargeItemCard and CountryItemCard
 * draw the selectable tiles with the same selected and unselected colours and a check badge in the
 * top-end corner.
 */
package com.fentator.quwan.chat.ui.compose

import android.content.Intent
import android.net.Uri
import androidx.compose.foundation.background
import androidx.compose.foundation.border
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
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.compose.LocalLifecycleOwner
import androidx.lifecycle.viewModelScope
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavHostController
import androidx.navigation.compose.rememberNavController
import coil3.compose.AsyncImage
import com.fentator.quwan.chat.config.AppConfig
import com.fentator.quwan.chat.socket.UserMessage
import com.fentator.quwan.chat.ui.theme.bodyBgColor
import com.fentator.quwan.chat.ui.theme.colorF9F9F9
import com.fentator.quwan.chat.ui.theme.dpx
import com.fentator.quwan.chat.ui.theme.spx
import com.fentator.quwan.chat.ui.theme.mainColor
import com.fentator.quwan.chat.ui.theme.mainTextColor
import com.fentator.quwan.chat.ui.theme.textColor666666
import com.fentator.quwan.chat.ui.views.CheckBoxCompose
import com.fentator.quwan.chat.ui.views.MainButton
import com.fentator.quwan.chat.ui.views.TitleBar
import com.fentator.quwan.chat.utils.ext.Toast
import com.fentator.quwan.chat.utils.ext.finish
import com.fentator.quwan.chat.utils.ext.toWebViewScreen
import com.fentator.quwan.chat.viewmodel.WalletViewModel
import com.fentator.quwan.im.chat.R
import kotlinx.coroutines.launch

/**
 * By default model is the WalletViewModel that viewModel() returns for the current
 * ViewModelStoreOwner, so the loaded lists live as long as that owner does.
 */
@Composable
fun CoinsChargeScreen(
    controller: NavHostController = rememberNavController(),
    model: WalletViewModel = viewModel()
) {
    var context = LocalContext.current
    // Holds the package object itself. Tiles compare it with == against list items, so the tick
    // appears only on an element equal to it.
    var selectedCoinOption by remember { mutableStateOf<UserMessage.BalanceToCoinsChargePackage?>(null) }
    var selectedCountry by remember { mutableStateOf<UserMessage.CountryList?>(null) }
    // Index into currentPaymentMethods. The starting value 0 preselects the first method, and -1
    // means none is chosen, which disables the top-up button.
    var selectedPaymentIndex by remember { mutableIntStateOf(0) }
    // Only read by the button's enabled check, which needs it to differ from -1.
    var selectedIndex by remember { mutableIntStateOf(0) }
    val lifecycleOwner = LocalLifecycleOwner.current
    // Keyed on lifecycleOwner, so a new owner gets a fresh observer, and onDispose removes the old
    // one so it is not left registered.
    DisposableEffect(lifecycleOwner) {
        val observer = LifecycleEventObserver { _, event ->
            when (event) {
                Lifecycle.Event.ON_START -> {
                }

                Lifecycle.Event.ON_DESTROY -> {
                }

                else -> {
                }
            }
        }
        lifecycleOwner.lifecycle.addObserver(observer)
        onDispose {
            lifecycleOwner.lifecycle.removeObserver(observer)
        }
    }
    // Keyed on Unit, so it runs once each time the screen enters composition and not on
    // recomposition. The default selections are set inside the payment-type callback, so they
    // depend on currentBalanceToCoinsChargePackageList and countryList already holding data when
    // it fires.
    LaunchedEffect(Unit) {
        model.getCoinsChargeList { }
        model.getBalanceToCoinsPaymentType { _, _ ->
            selectedCoinOption = model.currentBalanceToCoinsChargePackageList.firstOrNull { it.defaultSelect == "1" }
            // Only the country highlight is set here. Unlike a tap on a country tile, this does
            // not refilter the current package and payment lists.
            selectedCountry =  model.countryList.firstOrNull()
        }

    }
    Column(
        modifier = Modifier
            .fillMaxSize().background(Color.White),
        Arrangement.Top, Alignment.Start
    ) {
        TitleBar(
            title = "金幣儲值",
            onBackClick = {
                finish(context)
            },
            showBack = true
        )
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(horizontal = 16.dpx)
                .verticalScroll(rememberScrollState()),
            Arrangement.Top, Alignment.Start
        ) {
            Text(
                text = "選擇國家/地區", color = mainTextColor,
                modifier = Modifier.padding(top = 20.dpx),
                fontSize = 16.spx,
                fontWeight = FontWeight.Bold,
            )
            Spacer(modifier = Modifier.height(10.dpx))
            // Splits the countries into rows of three. For example, seven countries give rows of
            // 3, 3 and 1.
            val countryList = model.countryList.chunked(3)
            countryList.forEach { list ->
                Row(
                    modifier = Modifier
                        .fillMaxWidth(),
                    horizontalArrangement = Arrangement.spacedBy(12.dpx),
                    verticalAlignment = Alignment.Top
                ) {
                    // A tap replaces both current lists in place with the entries that match the
                    // tapped country, then picks that country's default package. If no package
                    // there has defaultSelect "1", the selection becomes null and the button is
                    // disabled.
                    list.forEach { btccp ->
                        CountryItemCard(
                            btccp,
                            selectedCountry == btccp,
                            Modifier.weight(1f),
                            onClick = {
                                selectedCountry = btccp
                                model.currentBalanceToCoinsChargePackageList.clear()
                                model.currentBalanceToCoinsChargePackageList.addAll( model.balanceToCoinsChargePackageList.filter  {
                                    // Compares without regard to case, so a code of "tw" matches
                                    // "TW".
                                    it.countryCode.equals(btccp.countryCode, true)
                                } )
                                model.currentPaymentMethods.clear()
                                model.currentPaymentMethods.addAll( model.paymentMethods.filter  {
                                    it.countryCode.equals(btccp.countryCode, true)
                                } )
                                selectedPaymentIndex = if (model.currentPaymentMethods.isEmpty()) -1 else 0
                                selectedCoinOption = model.currentBalanceToCoinsChargePackageList.firstOrNull { it.defaultSelect == "1" }

                            })
                    }
                    // Fills a short last row with weighted spacers so each tile keeps a third of
                    // the width. A row of one tile gets two spacers.
                    repeat(3 - list.size) {
                        Spacer(modifier = Modifier.weight(1f))
                    }
                }
                Spacer(modifier = Modifier.height(12.dpx))
            }


            Text(
                text = "選擇儲值金幣", color = mainTextColor,
                modifier = Modifier.padding(top = 20.dpx),
                fontSize = 16.spx,
                fontWeight = FontWeight.Bold,
            )
            Spacer(modifier = Modifier.height(10.dpx))
            // Packages are laid out two per row. Inside the loop the lambda parameter list hides
            // this outer list.
            val list = model.currentBalanceToCoinsChargePackageList.chunked(2)
            list.forEach { list ->
                Row(
                    modifier = Modifier
                        .fillMaxWidth(),
                    horizontalArrangement = Arrangement.spacedBy(12.dpx),
                    verticalAlignment = Alignment.Top
                ) {
                    list.forEach { btccp ->
                        CoinChargeItemCard(
                            btccp,
                            selectedCoinOption == btccp,
                            Modifier.weight(1f),
                            onClick = { selectedCoinOption = btccp })
                    }
                    // A lone tile in the last row gets a spacer beside it, so it stays half width
                    // instead of spanning the row.
                    if (list.size == 1) {
                        Spacer(modifier = Modifier.weight(1f))
                    }
                }
                Spacer(modifier = Modifier.height(12.dpx))
            }



            Text(
                text = "選擇付款方式", color = mainTextColor,
                modifier = Modifier.padding(top = 24.dpx),
                fontSize = 16.spx,
                fontWeight = FontWeight.Bold,
            )
            Spacer(modifier = Modifier.height(10.dpx))
            Column(
                modifier = Modifier
                    .fillMaxWidth(),
                verticalArrangement = Arrangement.spacedBy(12.dpx),
                Alignment.Start
            ) {
                // The index stored on selection is a position in currentPaymentMethods, which is
                // the same list the button later reads with getOrNull.
                model.currentPaymentMethods.forEachIndexed { index, type ->
                    Row(
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(0.dpx)
                            .clickable {
                                // Tapping anywhere on the row selects this method. Unlike the
                                // checkbox, a row tap never clears the selection.
                                selectedPaymentIndex = index
                            },
                        Arrangement.Start,
                        Alignment.CenterVertically
                    ) {
                        Text(
                            text = type.descr,
                            color = mainTextColor,
                            fontSize = 14.spx,
                            modifier = Modifier.padding(0.dpx),
                        )
                        // The logo is drawn only when a logo address is present. FillHeight scales
                        // it to the 18 dpx row height.
                        if (type.paymentTypeLogo.isNotEmpty()) {
                            AsyncImage(
                                model = type.paymentTypeLogo,
                                modifier = Modifier
                                    .padding(start = 4.dpx)
                                    .height(18.dpx),
                                contentScale = ContentScale.FillHeight,
                                contentDescription = ""
                            )
                        }

                        // Takes up the remaining width, which pushes the checkbox to the end of
                        // the row.
                        Spacer(modifier = Modifier.weight(1f))
                        CheckBoxCompose(
                            "",
                            selectedPaymentIndex == index,
                            modifier = Modifier.padding(0.dpx),
                            onCheckedChange = {
                                selectedPaymentIndex = if (it) {
                                    // Checking a box selects its index. Unchecking the selected
                                    // box sets -1, which leaves no method chosen and disables the
                                    // button.
                                    index
                                } else {
                                    -1
                                }
                            }
                        )
                    }
                }
            }

            Spacer(modifier = Modifier.height(30.dpx))
            // The label joins moneyType and price with no separator. For example, "NT$" and "150"
            // give "儲值 (NT$150)". With no package selected, a fixed text is shown instead.
            MainButton(
                text = selectedCoinOption?.let {
                    "儲值 (" + it.moneyType + it.price + ")"
                } ?: "儲值 (TWD $0.0)",
                isActive = selectedCoinOption != null && selectedPaymentIndex != -1 && selectedIndex != -1,
                onClick = {
                    val paymentType =
                        model.currentPaymentMethods.getOrNull(selectedPaymentIndex) ?: run {
                            Toast(context, "請選擇付款方式")
                            return@MainButton
                        }

                    val coin = selectedCoinOption ?: run {
                        // This branch runs when no package is selected.
                        Toast(context, "請選擇儲值檔位")
                        return@MainButton
                    }
                    val info = UserMessage.BalanceToCoinsChargeInfo.newBuilder()
                        .setUserId(AppConfig.userId)
                        .setPaymentPlatform("4")
                        .setPaymentType(paymentType.value)
                        .setTotalAmount(coin.price)
                        .setPackageNo(coin.chargePackageNo)
                        .build()
                    model.createBalanceChargeOrder(
                        chargeInfo = info,

                    ) {
                        // A result that starts with "http" is handed to whatever app handles
                        // ACTION_VIEW for that address. Any other result is opened with
                        // toWebViewScreen.
                        if (it.startsWith("http")) {
                            val intent = Intent(Intent.ACTION_VIEW, Uri.parse(it))
                            // FLAG_ACTIVITY_NEW_TASK lets startActivity work even when context is
                            // not an Activity.
                            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_SINGLE_TOP
                            context.startActivity(intent)
                            // Runs in viewModelScope, so the result check keeps going after the
                            // screen leaves composition and stops only when the ViewModel is
                            // cleared.
                            model.viewModelScope.launch {
                                checkBalanceChargeResult(context)
                            }
                        } else {
                            toWebViewScreen(
                                context,
                                it,
                                1.2
                            )
                        }
                    }
                },
            )
            Spacer(modifier = Modifier.height(30.dpx))
        }

    }


}

/**
 * Draws one coin package tile showing the coin amount, the price and the per-money tag. The
 * default arguments let it be called with no arguments, using an empty package.
 */
@Composable
fun CoinChargeItemCard(
    btccp: UserMessage.BalanceToCoinsChargePackage = UserMessage.BalanceToCoinsChargePackage.newBuilder().build(),
    selected: Boolean = true,
    modifier: Modifier = Modifier,
    onClick: () -> Unit = {}
) {
    // A selected tile gets bodyBgColor fill and a mainColor border. An unselected tile uses
    // colorF9F9F9 for both, so its border blends into the fill.
    val contentColor =
        if (selected) {
            bodyBgColor
        } else {
            colorF9F9F9
        }
    val borderColor =
        if (selected) {
            mainColor
        } else {
            colorF9F9F9
        }
    // clip comes before clickable, so the press ripple stays inside the rounded corners. The
    // border is applied last, so it draws over the background.
    Box(
        modifier = modifier
            .clip(RoundedCornerShape(8.dpx))
            .clickable { onClick() }
            .background(contentColor)
            .border(1.dpx, borderColor, RoundedCornerShape(8.dpx)),
        contentAlignment = Alignment.TopStart
    ) {
        Column(
            modifier = Modifier
                .padding(16.dpx)
                .fillMaxWidth(),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            Row(
                modifier = Modifier,
                Arrangement.Start,
                Alignment.CenterVertically
            ) {
                // Color.Unspecified leaves the mipmap's own colours untinted.
                Icon(
                    painter = painterResource(R.mipmap.icon_gold),
                    contentDescription = null,
                    modifier = Modifier.size(16.dpx),
                    tint = Color.Unspecified
                )
                Spacer(modifier = Modifier.width(2.dpx))
                Text(
                    text = btccp.coins,
                    color = mainTextColor,
                    fontSize = 16.spx,
                    fontWeight = FontWeight.Bold
                )
            }
            Spacer(modifier = Modifier.height(4.dpx))
            Text(
                text = btccp.moneyType + btccp.price,
                color = mainTextColor,
                fontSize = 12.spx
            )
            Spacer(modifier = Modifier.height(4.dpx))
            Text(
                text = btccp.coinsPerMoneyTag,
                color = textColor666666,
                fontSize = 12.spx
            )
        }
        // The badge is aligned to the Box's top end. Rounding only its topEnd and bottomStart
        // corners lets it sit flush in the card's rounded corner.
        if (selected) {
            Text(
                text = "√", // 对勾符号
                color = Color.White,
                fontSize = 10.spx,
                modifier = Modifier
                    .background(
                        mainColor,
                        RoundedCornerShape(topEnd = 8.dpx, bottomStart = 8.dpx)
                    )
                    .padding(horizontal = 6.dpx, vertical = 1.dpx)
                    .align(Alignment.TopEnd) // 右上角对齐
            )
        }
    }
}


/**
 * Draws one country tile showing the country's content text. It uses the same colour, clip and
 * badge rules as CoinChargeItemCard, and its default argument is a country built with only content
 * set.
 */
@Composable
fun CountryItemCard(
    list: UserMessage.CountryList =  UserMessage.CountryList.newBuilder().setContent("中国大陆").build(),
    selected: Boolean = true,
    modifier: Modifier = Modifier,
    onClick: () -> Unit = {}
) {
    val contentColor =
        if (selected) {
            bodyBgColor
        } else {
            colorF9F9F9
        }
    val borderColor =
        if (selected) {
            mainColor
        } else {
            colorF9F9F9
        }
    Box(
        modifier = modifier
            .clip(RoundedCornerShape(8.dpx))
            .clickable { onClick() }
            .background(contentColor)
            .border(1.dpx, borderColor, RoundedCornerShape(8.dpx)),
        contentAlignment = Alignment.TopStart
    ) {
        // The 12 dpx padding sets the tile's size around the text, since the Box has no fixed
        // height.
        Text(
            text = list.content,
            color = mainTextColor,
            fontSize = 16.spx,
            fontWeight = FontWeight.Bold,
            modifier = Modifier.padding(12.dpx)
        )
        // Same corner badge as the coin tile. It is shown only when this country equals
        // selectedCountry.
        if (selected) {
            Text(
                text = "√", // 对勾符号
                color = Color.White,
                fontSize = 10.spx,
                modifier = Modifier
                    .background(
                        mainColor,
                        RoundedCornerShape(topEnd = 8.dpx, bottomStart = 8.dpx)
                    )
                    .padding(horizontal = 6.dpx, vertical = 1.dpx)
                    .align(Alignment.TopEnd) // 右上角对齐
            )
        }
    }
}
