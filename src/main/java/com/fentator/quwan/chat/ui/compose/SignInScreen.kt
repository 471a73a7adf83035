/*
 * Shows a sign-in page driven by MainViewModel. On entry it asks the model to fetch sign-in info,
 * then shows the streak count, the rule text, a card grid of days and a sign-in button. The grid
 * is built by SignInScreenCardContent, which lays out DayItem cells. Pressing the button calls
 * model.toSignIn, and a non-empty result string opens a reward dialog and calls model.getMyInfo.
 * The dialog's state lives only in SignInScreen, and every part of the page reads the same
 * model.userSignInInfo, so all of it reflects whatever the model holds at recomposition.
 */
package com.fentator.quwan.chat.ui.compose

import androidx.compose.foundation.Image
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
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavHostController
import androidx.navigation.compose.rememberNavController
import com.fentator.quwan.chat.socket.UserMessage
import com.fentator.quwan.chat.ui.theme.getDpx
import com.fentator.quwan.chat.ui.theme.getSpx
import com.fentator.quwan.chat.ui.theme.levelProgressBrush
import com.fentator.quwan.chat.ui.theme.lightColor666666
import com.fentator.quwan.chat.ui.theme.lightColor999999
import com.fentator.quwan.chat.ui.theme.redMsgColor
import com.fentator.quwan.chat.ui.theme.colorF9F9F9
import com.fentator.quwan.chat.ui.theme.mainTextColor
import com.fentator.quwan.chat.ui.theme.tagTextA5A5A5
import com.fentator.quwan.chat.ui.views.TitleBar
import com.fentator.quwan.chat.utils.ext.finish
import com.fentator.quwan.chat.viewmodel.MainViewModel
import com.fentator.quwan.im.chat.R

@Composable
fun SignInScreen(
    controller: NavHostController = rememberNavController(),
    model: MainViewModel = viewModel(),
) {
    // The context is needed only by finish when the title bar's back action fires.
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    // Becomes true only inside the toSignIn callback when it returns a non-empty string, and goes
    // back to false only when the dialog's close icon is tapped.
    var showSignIn by remember { mutableStateOf(false)  }
    // Holds the raw string passed to the toSignIn callback. The dialog parses it later, so "20"
    // shows gold +20 and any non-integer text shows the red packet.
    var getAmount by remember { mutableStateOf("")  }

    // The key is the constant Unit, so this runs once when the screen enters composition, not on
    // every recomposition.
    LaunchedEffect(Unit) {
        model.fetchSignInInfo()
    }

    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(Color.White)
    ) {
        // The header image is the first child of the Box, so the scrolling Column below is drawn
        // on top of it. The white title and rule text depend on this image as their background.
        Image(
            painter = painterResource(R.mipmap.bg_signin_head),
            contentDescription = null,
            modifier = Modifier.fillMaxWidth(),
            contentScale = ContentScale.FillWidth
        )

        // Only this Column scrolls, and the header image stays put because it is its sibling
        // rather than its child.
        Column(
            modifier = Modifier
                .fillMaxSize()
                .verticalScroll(rememberScrollState()),
            horizontalAlignment = Alignment.Start,
            verticalArrangement = Arrangement.Top
        ) {
            TitleBar(
                title = "簽到",
                titleColor = Color.White,
                onBackClick = {
                    finish(context)
                }
            )
            Spacer(modifier = Modifier.height(getDpx(16)))
            Column(
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start,
                modifier = Modifier
                    .padding(horizontal = getDpx(16), vertical = getDpx(16))
                    .fillMaxWidth()
            ) {
                // signInDays is shown as it comes from the model, with no parsing, so an empty
                // value leaves a blank between the words.
                Text(
                    text = "連續簽到 ${model.userSignInInfo.signInDays} 天",
                    color = Color.White,
                    fontSize = getSpx(32),
                    fontWeight = FontWeight.Bold
                )
                Spacer(modifier = Modifier.height(getDpx(8)))
                // The model's content string is shown verbatim as the rule text.
                val signInRule = model.userSignInInfo.content
                Text(
                    text = signInRule,
                    color = Color.White,
                    fontSize = getSpx(10),
                    lineHeight = 20.sp
                )
                Spacer(modifier = Modifier.height(getDpx(8)))

            }

            Spacer(modifier = Modifier.height(getDpx(16)))

            // clip comes after padding, so the rounded corners are cut on the inset card and not
            // on the full-width area.
            Card(
                elevation = CardDefaults.cardElevation(defaultElevation = getDpx(3)),
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = getDpx(16))
                    .clip(RoundedCornerShape(getDpx(20)))
            ) {
                SignInScreenCardContent(model)
            }

            Spacer(modifier = Modifier.height(getDpx(24)))
            // Only the exact string "1" counts as signed in today. An empty or any other value
            // leaves the button active.
            val isSignedInToday = model.userSignInInfo.isSignInToday == "1"

            // When signed in today the click handler is disabled and alpha halves the opacity, so
            // the button shows "已簽到" dimmed and ignores taps.
            Box(
                contentAlignment = Alignment.TopStart,
                modifier = Modifier
                    .padding(horizontal = getDpx(16))
                    .background(
                        levelProgressBrush,
                        RoundedCornerShape(getDpx(22))
                    )
                    .fillMaxWidth()
                    .clickable (
                        enabled = !isSignedInToday,
                    ){
                        // The callback's string is the reward, and an empty string opens no dialog
                        // and refreshes nothing. For example "15" sets getAmount to "15" and shows
                        // the dialog.
                        model.toSignIn {
                            if (it.isNotEmpty()) {
                                showSignIn = true
                                getAmount = it
                                // Asks the model to reload the user's info after a reward is
                                // granted.
                                model.getMyInfo()
                            }
                        }
                    }
                    .alpha(if (isSignedInToday) 0.5f else 1.0f)
            ) {
                Text(
                    text = if (isSignedInToday) "已簽到" else "簽到",
                    color = Color.White,
                    fontSize = getSpx(16),
                    modifier = Modifier
                        .padding(horizontal = getDpx(16))
                        .padding(vertical = getDpx(8))
                        .align(Alignment.Center)
                )
            }

            Spacer(modifier = Modifier.height(getDpx(8)))
            Text(
                text = "注：斷簽則重新從第1天開始簽到",
                color = lightColor999999,
                fontSize = getSpx(12),
                modifier = Modifier
                    .align(Alignment.CenterHorizontally)
                    .padding(bottom = getDpx(24)),
            )

        }

        if (showSignIn) {
            // The dismiss handler is empty, so back presses and taps outside the dialog do
            // nothing. Only the close icon below hides it.
            Dialog(
                onDismissRequest = {
                },
            ) {
                Column(
                    horizontalAlignment = Alignment.CenterHorizontally,
                    verticalArrangement = Arrangement.Top,
                    modifier = Modifier.fillMaxWidth()
                ) {

                    // A Box stacks the result column over the background image. The column is
                    // offset down 38 scaled dp so its icon and text sit lower on the image.
                    Box(
                        modifier = Modifier.fillMaxWidth(),
                        contentAlignment = Alignment.TopStart) {

                        Image(
                            painter = painterResource(R.mipmap.bg_sign_in_success),
                            contentDescription = null,
                            contentScale = ContentScale.FillWidth,
                            modifier = Modifier
                                .fillMaxWidth().align(Alignment.Center),
                        )

                        Column(
                            horizontalAlignment = Alignment.CenterHorizontally,
                            verticalArrangement = Arrangement.Top,
                            modifier = Modifier
                                .fillMaxWidth().offset(y = getDpx(38)).align(Alignment.Center)
                        ) {
                            // a non-numeric amount means the reward was a red packet
                            val amount = getAmount.toIntOrNull()

                            Image(
                                painter = painterResource(
                                    if (amount == null) {
                                        R.mipmap.ic_red_packet
                                    } else {
                                        R.mipmap.icon_gold
                                    }
                                ),
                                contentDescription = null,
                                contentScale = ContentScale.Fit,
                                modifier = Modifier
                                    .size(getDpx(126))
                                    .padding(top = getDpx(4))
                            )
                            // The text follows the same parse as the icon. "20" gives "您已獲得金幣+20",
                            // "-5" parses too and shows "+-5", and "2.5" fails toIntOrNull so it
                            // shows the red-packet text.
                            Text(
                                text = "您已獲得${if (amount == null) {
                                    "红包"
                                } else {
                                    "金幣" +"+"+amount
                                }}",
                                color = lightColor666666,
                                fontSize = getSpx(14),
                                modifier = Modifier
                                    .align(Alignment.CenterHorizontally)
                                    .padding(top = getDpx(16))
                            )
                        }
                    }

                    Spacer(modifier = Modifier.height(getDpx(30)))
                    Icon(
                        painter = painterResource(R.mipmap.ic_popup_close_withe),
                        contentDescription = null,
                        tint = Color.Unspecified,
                        modifier = Modifier
                            .size(getDpx(37))
                            .clickable {
                                // Hides the dialog. getAmount keeps its old value until the next
                                // successful sign-in overwrites it.
                                showSignIn = false
                            })
                }
            }
        }
    }

}

/**
 * Draws one day cell of the grid. day is the streak count shared by every cell, and a cell is
 * highlighted with a red border and red text when that count equals the entry's signDay. For
 * example, a streak of 3 highlights the entry whose signDay is "3", and a streak of 0 is mapped to
 * 1 so the first day is highlighted.
 */
@Composable
fun DayItem(signin: UserMessage.UserSignIn = UserMessage.UserSignIn.newBuilder().build(), day: Int = 0, modifier: Modifier = Modifier) {
    // day 0 is treated as the first day
    var mDay    = day
    if (day == 0) {
        mDay = 1
    }
    // signDay is parsed here, and a non-numeric value gives null, which never equals mDay, so that
    // cell is never highlighted.
    var isTodaySelected = mDay == signin.signDay.toIntOrNull()
    val borderColor = if (isTodaySelected) redMsgColor else Color.Transparent
    // Only "1" marks the day as already signed.
    val isDaySigned = signin.signed == "1"
    Column(
        horizontalAlignment = Alignment.CenterHorizontally,
        verticalArrangement = Arrangement.Center,
        modifier = modifier
            .border(
                width = if (isTodaySelected) {getDpx(1)} else {
                    // Unselected cells get a zero-width border, so they keep the same shape
                    // without a visible outline.
                    getDpx(0)
                },
                color = borderColor,
                shape = RoundedCornerShape(getDpx(8))
            )
            .background(
                colorF9F9F9,
                RoundedCornerShape(getDpx(8)))
    ) {
        Spacer(modifier = Modifier.height(getDpx(8)))
        Text(
            text = "第${signin.signDay}天",
            color = if (isTodaySelected) redMsgColor else tagTextA5A5A5,
            fontSize = getSpx(12),
        )
        // A signed day always shows the check icon, whatever its reward type. Unsigned days show
        // the reward icon instead.
        Image(
            painter = painterResource(
                if (isDaySigned) {
                    R.mipmap.ic_day_checked
                } else {
                    // rewardType "1" means a red packet, and every other value, including empty,
                    // falls back to gold.
                    if (signin.rewardType == "1") {
                        R.mipmap.ic_red_packet
                    } else {
                        R.mipmap.icon_gold
                    }
                }),
            contentDescription = null,
            contentScale = ContentScale.Fit,
            modifier = Modifier
                .size(getDpx(24))
                .padding(top = getDpx(4))
        )
        Spacer(modifier = Modifier.height(getDpx(4)))
        // The reward label uses the same rewardType test as the icon. Gold days show "+" followed
        // by rewardAmount as given.
        Text(
            text = if (signin.rewardType == "1") "紅包" else "+${signin.rewardAmount}",
            color = if (isTodaySelected) redMsgColor else mainTextColor,
            fontSize = getSpx(12),
        )
        Spacer(modifier = Modifier.height(getDpx(8)))
    }
}

/**
 * The week of sign-in days the server lists, four to a row; the streak's day is highlighted.
 */
@Composable
fun SignInScreenCardContent(model: MainViewModel) {
    val info = model.userSignInInfo
    Column(
        verticalArrangement = Arrangement.spacedBy(getDpx(8)),
        modifier = Modifier
            .background(Color.White)
            .padding(getDpx(16))
    ) {
        // Splits the server's list into rows of four. For example 7 entries give a row of 4 and a
        // row of 3, and an empty list gives no rows at all.
        info.userSignInList.chunked(4).forEach { row ->
            Row(horizontalArrangement = Arrangement.spacedBy(getDpx(8))) {
                // Every cell gets the same streak value. An empty or non-numeric signInDays
                // becomes 0, which DayItem then treats as day 1.
                row.forEach { DayItem(it, info.signInDays.toIntOrNull() ?: 0, Modifier.weight(1f)) }
                // Pads a short row with weighted spacers so its cells keep the same width as full
                // rows. A row of 3 cells gets 1 spacer, and each of the four slots takes a quarter
                // of the width left after spacing.
                repeat(4 - row.size) { Spacer(Modifier.weight(1f)) }
            }
        }
    }
}
