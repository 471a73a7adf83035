/*
 * Shows a blocking notice dialog that describes how local data is used, with buttons to close or
 * continue. showUserExperienceDialog stores one callback and raises a top-level flag.
 * UserExperienceDialog renders only while the flag is set. Both buttons, like
 * dismissUserExperienceDialog, clear the flag and then pass a Boolean to the stored callback:
 * false for the close button and true for the continue button.
 */
package com.fentator.quwan.chat.ui.dialog

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.widthIn
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog

/**
 * This is Compose state, so setting it recomposes UserExperienceDialog wherever it is placed.
 */
private var isShowExperience by mutableStateOf(false)
/**
 * A plain variable rather than state. It is read only inside click handlers and
 * dismissUserExperienceDialog, so a change does not need to trigger recomposition. By default it
 * does nothing.
 */
private var onClickAction: (isClose: Boolean) -> Unit = { }

fun showUserExperienceDialog(onClick: (isClose: Boolean) -> Unit = { }) {
    onClickAction = onClick
    isShowExperience = true
}

/**
 * Lets code outside the dialog close it. The callback still runs even if the dialog was not
 * showing. isClose defaults to true, the same value the continue button sends.
 */
fun dismissUserExperienceDialog(isClose: Boolean = true) {
    isShowExperience = false
    onClickAction(isClose)
}

@Composable
fun UserExperienceDialog() {
    if (!isShowExperience) {
        return
    }

    // Back presses and outside taps do nothing, so the two buttons and dismissUserExperienceDialog
    // are the only ways to hide the dialog.
    Dialog(onDismissRequest = {}) {
        Column(
            modifier = Modifier
                .widthIn(max = 320.dp)
                .clip(MaterialTheme.shapes.extraSmall)
                .background(Color.White)
                .padding(15.dp)
        ) {
            Text(text = "用户须知", fontSize = 18.sp, fontWeight = FontWeight.Bold, color = QuWanBlack1A,
                modifier = Modifier.fillMaxWidth(), textAlign = TextAlign.Center)
            Text(
                text = "欢迎您下载和试用趣玩，在您首次登录趣玩并使用网络语音输入功能前，您需要仔细阅读并充分理解《趣玩用户协议》，《隐私政策》，协议中包含如下三项重要内容尤其是带黑体颜色字的内容:",
                fontSize = 14.sp,
                modifier = Modifier
                    .padding(10.dp, 20.dp),
            )
            Text(text = "1.经授权后ASR创建和维护聊天的本地数据文件，作用于APP聊天过程中，数据将不会上传; 同时，用于保证趣玩提供身份验证、输入录音等功能或让您更方便使用趣玩", fontSize = 14.sp, style = TextStyle(lineHeight = 30.sp))
            Spacer(modifier = Modifier.height(10.dp))
            Text(text = "2.经授权后ASR读取并更新本地聊天的聊天记录信息，作用于APP聊天过程中", fontSize = 14.sp, style = TextStyle.Default)
            Spacer(modifier = Modifier.height(10.dp))
            // Remembered once while the dialog stays in composition. Only the fourth item gets the
            // blue span style; the third uses the text's default style.
            val annotedText = remember {
                buildAnnotatedString {
                    append("3.经您授权，可能会收集您的设备信息(MAC地址/应用列表等)、位置，作用于APP登录过程中，提高APP稳定性、安全性，保证您的账号安全\n")
                    withStyle(style = SpanStyle(color = Color(0xff27a6e0), fontSize = 14.sp)) {
                        append("4.未授权的情况下不会读取相关信息已经产生的数据都在本设备中，不会上传")
                    }
                }
            }
            Text(text = annotedText, style = TextStyle(lineHeight = 30.sp))
            Spacer(modifier = Modifier.height(10.dp))
            Row(modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.SpaceBetween) {
                Text(text = "关闭应用",
                    fontSize = 14.sp, color = Color(0xFF5B8FF9),
                    textAlign = TextAlign.Center,
                    modifier = Modifier
                        .clickNoEffect {
                            // Same order as dismissUserExperienceDialog: hide first, then report
                            // false.
                            isShowExperience = false
                            onClickAction(false)
                        }
                )
                Text(text = "开启趣玩",
                    fontSize = 14.sp, color = Color(0xFF5B8FF9),
                    textAlign = TextAlign.Center,
                    modifier = Modifier
                        .clickNoEffect {
                            isShowExperience = false
                            onClickAction(true)
                        }
                )
            }
        }
    }
}
