/*
 * Builds two Compose screens for an invitation feature: a scrolling page showing referral totals
 * and the user's own and inviting codes, and a page showing a rule image. InvitationScreen gets an
 * InvitationViewModel, asks it once for reward info and the rule link, and reads its person, money
 * and rulePic values while drawing. Invite codes are read directly from AppConfig.userInfo. Taps
 * navigate through the passed NavHostController by string routes. The rule picture travels to
 * InvitationRuleScreen inside the route, and that screen loads it as an image.
 */
package com.fentator.quwan.chat.ui.compose

import androidx.activity.ComponentActivity
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavHostController
import androidx.navigation.compose.rememberNavController
import coil3.compose.AsyncImage
import com.blankj.utilcode.util.ClipboardUtils
import com.tencent.qcloud.tuikit.tuicallkit.view.compose.LightColorC8C8C8
import com.fentator.quwan.chat.config.AppConfig
import com.fentator.quwan.chat.ui.theme.ColorF9F9F9
import com.fentator.quwan.chat.ui.theme.ColorRedFF3C3B
import com.fentator.quwan.chat.ui.theme.MainTextColor
import com.fentator.quwan.chat.ui.theme.TextColor666666
import com.fentator.quwan.chat.ui.theme.dpx
import com.fentator.quwan.chat.ui.theme.spx
import com.fentator.quwan.chat.ui.views.DottedLine
import com.fentator.quwan.chat.ui.views.TitleBar
import com.fentator.quwan.chat.utils.safePopBackStack
import com.fentator.quwan.chat.utils.twSymbol
import com.fentator.quwan.chat.utils.ext.Toast
import com.fentator.quwan.chat.utils.ext.finish
import com.fentator.quwan.chat.viewmodel.InvitationViewModel
import com.fentator.quwan.im.chat.R

/**
 * Draws a scrolling column and overlays a TitleBar. The TitleBar is a later sibling in the Box, so
 * it is drawn on top and stays fixed while the column scrolls beneath it.
 */
@Composable
fun InvitationScreen(controller: NavHostController = rememberNavController()) {

    val context = LocalContext.current
    val coroutineScope = rememberCoroutineScope()

    // When the context is a ComponentActivity, the view model is scoped to that activity. It then
    // outlives this destination, and any other viewModel call using the same activity as owner
    // gets the same instance. Otherwise it falls back to the nearest owner in composition.
    val mViewModel = if (context is ComponentActivity) {
        viewModel<InvitationViewModel>(viewModelStoreOwner = context as ComponentActivity)
    } else {
        viewModel<InvitationViewModel>()
    }
    // Keyed on Unit, so recomposition does not restart it. It runs again only if this screen
    // leaves composition and comes back, for example after returning from a navigated destination.
    // Both calls pass empty callbacks, so results reach the UI only through the view model's
    // fields.
    LaunchedEffect(Unit) {
        mViewModel.getRewardInfo{

        }
        mViewModel.getRuleLink{

        }
    }
    Box(
        modifier = Modifier.fillMaxSize()
            .background(ColorRedFF3C3B)
    ) {
        Column(
            modifier = Modifier.fillMaxSize()
                .verticalScroll(rememberScrollState())
        ) {
            // FillWidth scales the banner to the screen width and lets its height follow the
            // image's aspect ratio.
            Image(
                modifier = Modifier.fillMaxWidth(),
                painter = painterResource(id = R.mipmap.bg_invitation),
                contentDescription = null,
                contentScale = ContentScale.FillWidth,

            )
            //  stats
            Row(
                modifier = Modifier
                    .padding(horizontal = 15.dpx)
                    .offset(y = (-12).dpx)
                    .background(ColorF9F9F9, RoundedCornerShape(8.dpx)),
                verticalAlignment = Alignment.CenterVertically
            ) {
                // Both stat columns take weight 1f, so they split the row's width equally on
                // either side of the DottedLine.
                Column(
                    modifier = Modifier.weight(1f)
                        .padding(vertical = 12.dpx),
                    horizontalAlignment = Alignment.CenterHorizontally
                ) {
                    Text(
                        text = "總邀請人數",
                        color = TextColor666666,
                        fontSize = 12.spx
                    )
                    // Shown as-is from the view model. Fetched values appear only if person is
                    // observable state that triggers recomposition.
                    Text(
                        text = mViewModel.person,
                        color = ColorRedFF3C3B,
                        fontSize = 22.spx,
                        fontWeight = FontWeight.Medium
                    )
                    // Because clickable comes after border and padding, only the text area inside
                    // the padding responds to taps, not the whole bordered pill.
                    Text(
                        text = "查看",
                        color = ColorRedFF3C3B,
                        fontSize = 12.spx,
                        modifier = Modifier
                            .border(1.dpx, ColorRedFF3C3B, RoundedCornerShape(5.dpx))
                            .padding(horizontal = 8.dpx, vertical = 2.dpx)
                            .clickable {
                                controller.navigate("InvitationDataScreen")
                            }
                    )
                }
                DottedLine()
                Column(
                    modifier = Modifier.weight(1f)
                        .padding(vertical = 12.dpx),
                    horizontalAlignment = Alignment.CenterHorizontally
                ) {
                    // twSymbol is interpolated into the label, so the currency shown follows that
                    // shared value.
                    Text(
                        text = "總分紅（${twSymbol}）",
                        color = TextColor666666,
                        fontSize = 12.spx
                    )
                    Text(
                        text = mViewModel.money,
                        color = ColorRedFF3C3B,
                        fontSize = 22.spx,
                        fontWeight = FontWeight.Medium
                    )
                    Text(
                        text = "查看",
                        color = ColorRedFF3C3B,
                        fontSize = 12.spx,
                        modifier = Modifier
                            .border(1.dpx, ColorRedFF3C3B, RoundedCornerShape(5.dpx))
                            .padding(horizontal = 8.dpx, vertical = 2.dpx)
                            .clickable {
                                controller.navigate("DividendDataScreen")
                            }
                    )
                }

            }

            // The stats row above is shifted up 12 dpx by offset, which does not change its layout
            // slot. The visible gap below it is therefore 24 + 12 = 36 dpx.
            Spacer(modifier = Modifier.height(24.dpx))
            Column(
                modifier = Modifier.fillMaxWidth()
                    .padding(horizontal = 15.dpx)
                    .background(ColorF9F9F9, RoundedCornerShape(8.dpx)),
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                // The background is applied before padding, so the red shape, rounded only at the
                // bottom, covers the padded area and forms a tab hanging from the card's top edge.
                Text(
                    text = "我的邀请码",
                    modifier = Modifier.background(
                        ColorRedFF3C3B, RoundedCornerShape(
                            bottomStart = 16.dpx,
                            bottomEnd = 16.dpx
                        )
                    ).padding(horizontal = 32.dpx, vertical = 4.dpx),
                    color = Color.White,
                    fontSize = 18.spx,
                    fontWeight = FontWeight.Medium
                )
                Spacer(Modifier.height(30.dpx))
                // takeUnless turns both null and empty codes into null, so the elvis operator
                // shows the fallback text in either case. For example, "" → null → "無邀請碼".
                Text(
                    text = AppConfig.userInfo?.invCode.takeUnless {
                        it.isNullOrEmpty()
                    } ?: "無邀請碼",
                    color = MainTextColor,
                    fontSize = 28.spx,
                    fontWeight = FontWeight.Medium
                )
                Spacer(Modifier.height(30.dpx))
                Text(
                    text = "複製",
                    color = ColorRedFF3C3B,
                    fontSize = 16.spx,
                    modifier = Modifier
                        .border(
                            1.dpx,
                            ColorRedFF3C3B,
                            RoundedCornerShape(20.dpx)
                        )
                        .padding(
                            horizontal = 80.dpx,
                            vertical = 9.dpx
                        )
                        .clickable(enabled = !AppConfig.userInfo?.invCode.isNullOrEmpty()) {
                            ClipboardUtils.copyText(AppConfig.userInfo?.invCode)
                            Toast(
                                context,
                                context.getString(R.string.copy_success)
                            )
                        }
                )
                Spacer(Modifier.height(15.dpx))
                Text(
                    text = "將邀请码分享給您好友，好友填寫並註冊成功後，其在平台上的消费和收入，您也可以獲得現金分紅。",
                    color = TextColor666666,
                    fontSize = 12.spx,
                    fontWeight = FontWeight.Normal,
                    modifier = Modifier.padding(horizontal = 16.dpx)
                )
                Spacer(Modifier.height(30.dpx))
            }

            Spacer(Modifier.height(30.dpx))

            // Shows the code of whoever invited this user, using the same null-or-empty fallback
            // pattern as the user's own code.
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 15.dpx)
                    .background(ColorF9F9F9, RoundedCornerShape(8.dpx)),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                Text(
                    text = "邀請來自",
                    color = MainTextColor,
                    fontSize = 14.spx,
                    fontWeight = FontWeight.Medium,
                    modifier = Modifier.padding(horizontal = 16.dpx, vertical = 32.dpx)
                )
                Text(
                    text = AppConfig.userInfo?.beInvCode.takeUnless {
                        it.isNullOrEmpty()
                    } ?: "無邀請人",
                    color = LightColorC8C8C8,
                    fontSize = 16.spx,
                    fontWeight = FontWeight.Medium,
                )

            }
            Spacer(Modifier.height(12.dpx))
        }
        // Back calls finish(context) instead of popping the nav controller, unlike
        // InvitationRuleScreen. The rules action puts mViewModel.rulePic, after toEncodeUrl, into
        // the route as a path segment. It is read at tap time, so it carries whatever value
        // getRuleLink has produced by then.
        TitleBar(
            title = "",
            titleColor = Color.White,
            rightText = "規則",
            showBack = true,
            onBackClick = {
                finish(context)
            },
            onRightClick = {
                controller.navigate(
                    "InvitationRuleScreen/${
                        mViewModel.rulePic.toEncodeUrl()
                    }"
                )
            },
            showRightText = true
        )
    }

}

/**
 * Shows the image at imageUrl, scaled to full width, under a TitleBar that has no right action.
 * The URL arrives as a parameter from the route built by InvitationScreen's rules button.
 */
@Composable
fun InvitationRuleScreen(
    controller: NavHostController = rememberNavController(),
    imageUrl: String = ""
) {
    val context = LocalContext.current
    val coroutineScope = rememberCoroutineScope()
    // verticalScroll comes before background, so the red background covers the scrolled content,
    // and a tall image can be scrolled inside the Box.
    Box(
        modifier = Modifier.fillMaxSize()
            .verticalScroll(rememberScrollState())
            .background(ColorRedFF3C3B)
    ) {
        // Coil loads the model asynchronously. Until it loads, or if it fails, nothing occupies
        // the width, and only the red background and the TitleBar show.
        AsyncImage(
            modifier = Modifier.fillMaxWidth(),
            model = imageUrl,
            contentDescription = null,
            contentScale = ContentScale.FillWidth,
        )
        TitleBar(
            title = "",
            titleColor = Color.White,
            showBack = true,
            onBackClick = {
                safePopBackStack(controller)
            },
            showRightText = false
        )
    }
}
