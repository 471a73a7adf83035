package com.fentator.quwan.chat.ui.compose

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavHostController
import androidx.navigation.compose.rememberNavController
import com.fentator.quwan.chat.config.AppConfig
import com.fentator.quwan.chat.ui.theme.getColorF9F9F9
import com.fentator.quwan.chat.ui.theme.getDpx
import com.fentator.quwan.chat.ui.theme.getMainColor
import com.fentator.quwan.chat.ui.theme.getMainTextColor
import com.fentator.quwan.chat.ui.theme.getRedTipsMsgColor
import com.fentator.quwan.chat.ui.theme.getSpx
import com.fentator.quwan.chat.ui.theme.getTextColor666666
import com.fentator.quwan.chat.ui.views.LittleButton
import com.fentator.quwan.chat.ui.views.MainButton
import com.fentator.quwan.chat.ui.views.TitleBar
import com.fentator.quwan.chat.utils.ext.finish
import com.fentator.quwan.chat.utils.requestCamera
import com.fentator.quwan.chat.viewmodel.TalentViewModel
import com.fentator.quwan.im.chat.R

@Composable
fun TalentApplyStatusScreen(
    controller: NavHostController = rememberNavController(),
    model: TalentViewModel = viewModel(),
) {
    // Holds the step number passed to TalentApplyScreen. It starts at 1, and each card except the
    // first sets it to 2, 3 or 4 just before navigating. The first card passes a literal 1
    // instead.
    val applearyState = remember { mutableIntStateOf(1) }

    val context = LocalContext.current

    // Fetches the verification status once when the screen enters composition. The Unit key keeps
    // recompositions from fetching again.
    LaunchedEffect(Unit) {
        model.getUserVerify()
    }

    Box(
        modifier = Modifier.fillMaxSize(),
        contentAlignment = Alignment.TopEnd
    ) {
        Column(
            modifier = Modifier
                .fillMaxSize()
                .background(Color.White),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // Back finishes the hosting activity instead of popping the nav back stack.
            TitleBar(title = "達人招募", showBack = true, onBackClick = { finish(context) })

            Column(
                modifier = Modifier
                    .navigationBarsPadding()
                    .fillMaxWidth()
                    .fillMaxHeight()
                    .background(getColorF9F9F9()),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                Image(
                    painter = painterResource(id = R.mipmap.recruit_banner),
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(getDpx(148)),
                    contentScale = ContentScale.FillWidth,
                    contentDescription = "達人招募",
                )

                Spacer(modifier = Modifier.height(getDpx(15)))

                TagItem(
                    title = "真人認證",
                    subTitle = "活體採集人臉，真實靠譜，僅做一次採集",
                    buttonText = AppConfig.userVerifyInfo.run {
                        // "1" means done and "2" means rejected. Any other value, including an
                        // unset one, shows as not filled.
                        if (liveCheck == "1") "已完成" else if (liveCheck == "2") "未通過" else "未填寫"
                    },
                    done = AppConfig.userVerifyInfo.liveCheck == "1",
                    icon = R.mipmap.recruit_icon_face
                ) {
                    // Camera permission is requested before opening the live-check step. If it is
                    // denied, nothing happens.
                    requestCamera(context, "真人認證需要進行相機授權，請允許以打開相機") { isCameraGranted ->
                        if (isCameraGranted) {
                            controller.navigate("TalentApplyScreen/${1}")
                        }
                    }
                }

                Spacer(modifier = Modifier.height(getDpx(15)))

                TagItem(
                    title = "實名認證",
                    subTitle = "上傳身份證讓約會更放心",
                    buttonText = AppConfig.userVerifyInfo.run {
                        // Only "4" counts as complete. Any code outside 1/2/4 shows as rejected,
                        // not as unfilled.
                        when (idCardCheck) {
                            "1" -> "已填寫"
                            "2" -> "審核中"
                            "4" -> "已完成"
                            else -> "未通過"
                        }
                    },
                    done = AppConfig.userVerifyInfo.idCardCheck == "4",
                    icon = R.mipmap.recruit_icon_autonym
                ) {
                    applearyState.intValue = 2
                    controller.navigate("TalentApplyScreen/${applearyState.intValue}")
                }

                Spacer(modifier = Modifier.height(getDpx(15)))

                TagItem(
                    title = "真人頭像",
                    subTitle = "需上傳真人頭像，並與真人、實名認證爲同一人",
                    buttonText = AppConfig.userVerifyInfo.run {
                        if (faceCheck == "1") "已完成" else if (faceCheck == "2") "未通過" else "未填寫"
                    },
                    done = AppConfig.userVerifyInfo.faceCheck == "1",
                    icon = R.mipmap.icon_realperson
                ) {
                    applearyState.intValue = 3
                    controller.navigate("TalentApplyScreen/${applearyState.intValue}")
                }

                Spacer(modifier = Modifier.height(getDpx(15)))

                TagItem(
                    title = "銀行儲蓄卡",
                    subTitle = "填寫本人真實銀行儲蓄卡，爲提現資產所用",
                    buttonText = AppConfig.userVerifyInfo.run {
                        when (bankCardCheck) {
                            "1" -> "已填寫"
                            "2" -> "審核中"
                            "4" -> "已完成"
                            else -> "未通過"
                        }
                    },
                    done = AppConfig.userVerifyInfo.bankCardCheck == "4" || AppConfig.userVerifyInfo.bankCardCheck == "2",
                    icon = R.mipmap.recruit_icon_card
                ) {
                    applearyState.intValue = 4
                    controller.navigate("TalentApplyScreen/${applearyState.intValue}")
                }

                // Takes the leftover height so the notice and submit button sit at the bottom.
                Spacer(modifier = Modifier
                    .fillMaxWidth()
                    .weight(1f)
                    .background(Color.Transparent)
                )

                // The pending-review notice appears only while firstVerifyStatus is "2".
                if(AppConfig.userVerifyInfo.firstVerifyStatus == "2"){
                    Text(
                        text = "【達人申请】已提交，请耐心等待，申请期间无法修改认证訊息",
                        modifier = Modifier.fillMaxWidth(),
                        color = getRedTipsMsgColor(),
                        textAlign = TextAlign.Center,
                        fontSize = getSpx(10)
                    )
                    Spacer(modifier = Modifier.height(getDpx(10)))
                }

                Box(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(horizontal = getDpx(15))
                ) {
                    // Submission is enabled in two cases: status "1" with all four checks
                    // complete, or status "3" (resubmit) whatever the checks show. Statuses "2"
                    // and "4" leave it disabled.
                    MainButton(
                        text = when(AppConfig.userVerifyInfo.firstVerifyStatus){
                            "1" -> "達人認證"
                            "2" -> "審核中"
                            "3" -> "重新認證"
                            "4" -> "認證通過"
                            else -> "達人認證"
                        },
                        isActive = ((AppConfig.userVerifyInfo.liveCheck == "1"
                                && AppConfig.userVerifyInfo.idCardCheck == "4"
                                && AppConfig.userVerifyInfo.faceCheck == "1"
                                && AppConfig.userVerifyInfo.bankCardCheck == "4"
                                && AppConfig.userVerifyInfo.firstVerifyStatus == "1")
                                || AppConfig.userVerifyInfo.firstVerifyStatus == "3"
                                ),
                        activeBackgroundColor = getMainColor()
                    ){
                        // Repeats the status part of isActive, so a click in any other status
                        // does nothing. The status is fetched again after submitting, whatever the
                        // result.
                        if((AppConfig.userVerifyInfo.firstVerifyStatus == "1") || AppConfig.userVerifyInfo.firstVerifyStatus == "3"){
                            model.submitVerify { result ->
                                model.getUserVerify()
                            }
                        }

                    }
                }

                Spacer(modifier = Modifier.height(getDpx(25)))
            }
        }

        // Approved seal drawn over the top-right corner of the screen
        if (AppConfig.userVerifyInfo.firstVerifyStatus == "4") {
            Column(
                modifier = Modifier.fillMaxWidth(),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                // Moves the seal 230dp down so it overlaps the banner and the first cards.
                Spacer(modifier = Modifier.height(getDpx(230)))
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .wrapContentHeight()
                        .padding(getDpx(0)),
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.Top
                ) {
                    Spacer(modifier = Modifier.weight(1f))
                    Image(
                        painter = painterResource(id = R.mipmap.recruit_icon_seal),
                        modifier = Modifier
                            .width(getDpx(220))
                            .height(getDpx(220))
                            .offset(x = getDpx(70), y = getDpx(0)),
                        contentScale = ContentScale.FillWidth,
                        contentDescription = "完成",
                    )
                }
            }
        }
    }
}

@Composable
fun TagItem(
    title: String,
    subTitle: String,
    buttonText: String,
    done: Boolean,
    icon: Int,
    onClick: () -> Unit = {},
) {
    // Padding comes before background, so the white rounded card is inset 15dp from each side.
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .wrapContentHeight()
            .padding(horizontal = getDpx(15))
            .background(Color.White, RoundedCornerShape(getDpx(16))),
        contentAlignment = Alignment.TopStart
    ) {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .wrapContentHeight()
                .padding(horizontal = getDpx(10), vertical = getDpx(17))
                .background(Color.White, RoundedCornerShape(getDpx(10))),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically
        ) {
            Image(
                painter = painterResource(id = icon),
                modifier = Modifier
                    .size(getDpx(50)),
                contentDescription = title
            )

            Spacer(modifier = Modifier.width(getDpx(4)))

            Column(
                modifier = Modifier.weight(1f),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                Text(title,
                    color = getMainTextColor(),
                    fontSize = getSpx(14),
                    fontWeight = FontWeight.Bold
                )

                Spacer(modifier = Modifier.height(getDpx(4)))

                Text(text = subTitle,
                    color = getTextColor666666(),
                    fontSize = getSpx(10)
                )
            }

            Spacer(modifier = Modifier.width(getDpx(8)))

            // A completed item disables its button, so that step cannot be reopened from here.
            LittleButton(
                text = buttonText,
                modifier = Modifier.padding(horizontal = getDpx(8), vertical = getDpx(4)),
                selected = !done,
                backgroundColor = getMainColor(),
            ){
                onClick()
            }
        }
    }
}
