/*
 * Shows a blocking consent dialog whose text links to the user agreement and privacy policy pages.
 * showPrivacyAgreement raises a top-level flag and stores one callback. PrivacyAgreementDialog
 * returns early until the flag is set, then renders the dialog. The agree button hides the dialog
 * and reports true. The exit button reports false and leaves the dialog showing, so the callback
 * decides what happens next.
 */
package com.fentator.quwan.chat.ui.dialog

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.widthIn
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.LinkAnnotation
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.TextLinkStyles
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.withLink
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import androidx.navigation.NavHostController
import androidx.navigation.compose.rememberNavController
import com.fentator.quwan.chat.config.Api
import com.fentator.quwan.im.chat.R

/**
 * Only showPrivacyAgreement sets this flag, and only the agree button clears it.
 */
private var isPrivacyAgreement by mutableStateOf(false)

/**
 * A later showPrivacyAgreement call replaces this callback, so only the last caller is notified.
 */
private var onAgreementClick: ((isClose: Boolean) -> Unit)? by mutableStateOf(null)

fun showPrivacyAgreement(onClick: ((isClose: Boolean) -> Unit)) {
    isPrivacyAgreement = true
    onAgreementClick = onClick
}

@Composable
fun PrivacyAgreementDialog(controller: NavHostController = rememberNavController()) {
    // The early return keeps the dialog and its remembered text out of composition while the flag
    // is false.
    if (!isPrivacyAgreement) {
        return
    }

    // The empty dismiss handler means back presses and outside taps do not close the dialog, so
    // one of the two buttons must be used.
    Dialog(onDismissRequest = {}) {
        Column(
            modifier = Modifier
                .widthIn(max = 320.dp)
                .clip(MaterialTheme.shapes.extraSmall)
                .background(Color.White)
                .padding(15.dp)
        ) {
            // Built once while the dialog stays in composition. The link targets are read from Api
            // at that time and are not rebuilt on later recompositions.
            val annotedText = remember {
                buildAnnotatedString {
                    withStyle(style = SpanStyle(color = Color(0xFF666666), fontSize = 14.sp)) {
                        append("在您使用趣玩服务前，请仔细阅读\n")
                    }
                    // LinkAnnotation.Url makes only the bracketed title clickable, styled in blue.
                    // With no custom listener, Text opens the URL through the platform URI handler
                    // when the title is tapped.
                    withLink(
                        LinkAnnotation.Url(
                            Api.USER_SERVICE,
                            styles = TextLinkStyles(
                                style = SpanStyle(
                                    color = Color(0xFF5B8FF9),
                                    fontSize = 14.sp
                                )
                            )
                        )
                    ) {
                        append("《趣玩用户使用协议》")
                    }
                    withStyle(style = SpanStyle(color = Color(0xFF666666), fontSize = 14.sp)) {
                        append("与")
                    }
                    withLink(
                        LinkAnnotation.Url(
                            Api.USER_PRIVACY,
                            styles = TextLinkStyles(
                                style = SpanStyle(
                                    color = Color(0xFF5B8FF9),
                                    fontSize = 14.sp
                                )
                            )
                        )
                    ) {
                        append("《隐私政策》")
                    }
                    withStyle(style = SpanStyle(color = Color(0xFF666666), fontSize = 14.sp)) {
                        append("，特别是字体加粗并以颜色标识的条款。点击同意即表示您已阅读并同意前述协议条款及内容")
                    }
                }
            }
            Text(text = stringResource(id = R.string.preliminary_pre_reading), fontSize = 16.sp, fontWeight = FontWeight.Bold, color = QuWanBlack1A,
                modifier = Modifier.fillMaxWidth(), textAlign = TextAlign.Center)
            // The spans carry their own colours and sizes. The 25 sp line height spaces the two
            // lines of mixed plain and link text evenly.
            Text(
                text = annotedText,
                style = TextStyle.Default.copy(lineHeight = 25.sp),
                fontSize = 14.sp,
                modifier = Modifier
                    .padding(10.dp, 20.dp),
                textAlign = TextAlign.Center
            )
            Row(modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.SpaceBetween) {
                Box(
                    modifier = Modifier
                        .background(QuWanBasicGray, MaterialTheme.shapes.extraSmall)
                        .padding(horizontal = 30.dp)
                        .clickNoEffect {
                            // Reports false without clearing the flag, so the dialog stays on
                            // screen after this tap.
                            onAgreementClick?.invoke(false)
                        },
                    contentAlignment = Alignment.Center
                ) {
                    Text(
                        text = "退出",
                        color = Color(0xFF666666),
                        fontSize = 14.sp,
                        textAlign = TextAlign.Center,
                        modifier = Modifier.padding(12.dp, 8.dp),
                    )
                }
                Box(
                    modifier = Modifier
                        .background(QuWanThemeColor, MaterialTheme.shapes.extraSmall)
                        .clickNoEffect {
                            // The flag clears before the callback runs. A callback that calls
                            // showPrivacyAgreement again therefore shows the dialog once more,
                            // instead of having this line hide it afterwards.
                            isPrivacyAgreement = false
                            onAgreementClick?.invoke(true)
                        },
                    contentAlignment = Alignment.Center
                ) {
                    Text(
                        text = "同意",
                        color = Color.White,
                        fontSize = 14.sp,
                        textAlign = TextAlign.Center,
                        modifier = Modifier.padding(12.dp, 8.dp),
                    )
                }
            }
        }
    }
}
