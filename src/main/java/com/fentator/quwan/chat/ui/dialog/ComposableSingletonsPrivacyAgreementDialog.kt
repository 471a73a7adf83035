/*
 * Holds the composable content of a privacy-agreement dialog as stored lambdas. `lambda-3` lays
 * out a white rounded card with a title, consent text carrying two tappable link ranges, and two
 * full-width buttons whose labels come from `lambda-1` and `lambda-2`. Taps on the text are
 * resolved through the TextLayoutResult that the text reports back into remembered state. Both
 * buttons clear privacyAgreement before passing true or false to onAgreementClick.
 */
package com.fentator.quwan.chat.ui.dialog

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Button
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.foundation.layout.Spacer
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.TextLayoutResult
import androidx.compose.ui.text.withStyle
import com.fentator.quwan.chat.ui.theme.blueTextColor
import com.fentator.quwan.chat.ui.theme.getDpx
import com.fentator.quwan.chat.ui.theme.getSpx
import com.fentator.quwan.chat.ui.theme.lightTextColor
import com.fentator.quwan.chat.ui.theme.loginBrush
import com.fentator.quwan.chat.ui.theme.mainTextColor

internal object `ComposableSingletons$PrivacyAgreementDialogKt` {

  /**
   * Row content for the agree button, in white so it reads on the loginBrush gradient behind it.
   */
  internal val `lambda-1`: @Composable (RowScope.() -> Unit) = {
    Text(text = "同意並繼續", color = Color.White)
  }

  internal val `lambda-2`: @Composable (RowScope.() -> Unit) = {
    Text(text = "不同意", color = mainTextColor)
  }

  /**
   * layoutResult starts null and is filled by onTextLayout, so a tap before the first layout is
   * ignored.
   */
  internal val `lambda-3`: @Composable (() -> Unit) = {
    val context = LocalContext.current
    var layoutResult by remember { mutableStateOf<TextLayoutResult?>(null) }
    Column(
      modifier = Modifier.fillMaxWidth().clip(shape = RoundedCornerShape(getDpx(20)))
          .background(Color.White).padding(horizontal = getDpx(25), vertical = getDpx(30)),
      verticalArrangement = Arrangement.Top,
      horizontalAlignment = Alignment.CenterHorizontally
    ) {
      Text(text = "用戶協議和隱私政策", color = mainTextColor, fontSize = getSpx(18), fontWeight =
          FontWeight.Bold)
      Spacer(modifier = Modifier.height(getDpx(16)))
      // The annotated string is rebuilt on each recomposition, and only the two link ranges carry
      // a "URL" annotation.
      val privacyLink = buildAnnotatedString {
        append("請你務必審慎閱讀、充分理解“用戶協議”和“隱私政策”各條款，包括但不限於：為了更好的向你提供服務，我們需要收集你的設備標識、操作日誌等信息用於分析、優化應用性能。\n\n")
        append("你可閱讀")
        // The annotation spans exactly the characters appended until the matching pop, so its
        // range is the clickable area.
        pushStringAnnotation(tag = "URL", annotation = "UserAgreement")
        withStyle(style = SpanStyle(color = blueTextColor)) {
          append("《用戶協議》")
        }
        // withStyle pops only its own style, so this pop closes the annotation; without it "和" and
        // all later text would also open the user agreement.
        pop()
        append("和")
        pushStringAnnotation(tag = "URL", annotation = "PrivacyPolicy")
        withStyle(style = SpanStyle(color = blueTextColor)) {
          append("《隱私政策》")
        }
        pop()
        append("了解詳細信息。如果你同意，請點擊下面按鈕開始接受我們的服務。")
      }
      Text(
        text = privacyLink,
        modifier = Modifier.padding(getDpx(16)).pointerInput(
            key1 = Unit,
            block = {
              // Opens the document whose "URL" annotation lies under the tapped character
              detectTapGestures { tapOffset ->
                val layout = layoutResult ?: return@detectTapGestures
                // Maps the tap point to a character offset in the laid-out text, which is why the
                // layout result is needed.
                val position = layout.getOffsetForPosition(tapOffset)
                // A start equal to the end returns the annotations covering that one offset. For
                // example, a tap on 《隱私政策》 yields "PrivacyPolicy", while a tap on "和" lies outside
                // both ranges, so firstOrNull gives null and nothing happens.
                privacyLink.getStringAnnotations("URL", position, position).firstOrNull()?.also { annotation ->
                  val url = when (annotation.item) {
                    "UserAgreement" -> Urls.USER_PROTOCOLS
                    "PrivacyPolicy" -> Urls.USER_PRIVACY_PROTOCOLS
                    else -> null
                  }
                  // An annotation item other than the two known keys maps to null, and then
                  // nothing is opened.
                  url?.let {
                    IntentUtils.openInternet(context, it)
                  }
                }
              }
            }
          ),
        color = mainTextColor,
        fontSize = getSpx(14),
        lineHeight = getSpx(20),
        onTextLayout = {
          layoutResult = it
        }
      )
      Spacer(modifier = Modifier.height(getDpx(16)))
      // The transparent container colour lets the loginBrush background show. clip comes before
      // background so the gradient follows the rounded corners.
      Button(
        onClick = {
          privacyAgreement = false
          onAgreementClick?.invoke(true)
        },
        modifier = Modifier.fillMaxWidth().height(getDpx(40))
            .clip(shape = RoundedCornerShape(getDpx(20))).padding(getDpx(0)).background(
          shape = RoundedCornerShape(getDpx(20)),
          brush = loginBrush
        )
            ,
        colors = ButtonDefaults.buttonColors(containerColor = Color.Transparent),
        content = `lambda-1`
      )
      Spacer(modifier = Modifier.height(getDpx(15)))
      // The visible outline comes from the border parameter in lightTextColor; the modifier
      // background and border are transparent. Like the agree button, this clears privacyAgreement
      // even when onAgreementClick is null.
      OutlinedButton(
        onClick = {
          privacyAgreement = false
          onAgreementClick?.invoke(false)
        },
        modifier = Modifier.fillMaxWidth().height(getDpx(40))
            .clip(shape = RoundedCornerShape(getDpx(20))).background(
          shape = RoundedCornerShape(getDpx(20)),
          color = Color.Transparent
        ).border(
          width = getDpx(1),
          shape = RoundedCornerShape(getDpx(20)),
          color = Color.Transparent
        )
            ,
        colors = ButtonDefaults.outlinedButtonColors(containerColor = Color.Transparent),
        border = BorderStroke(
          color = lightTextColor,
              width = getDpx(1)
        ),
        content = `lambda-2`
      )
    }
  }
}
