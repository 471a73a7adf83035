/*
 * Renders a real-name verification step with a title, name and ID-number inputs, two tappable
 * ID-card image slots, a caption and a bottom "next" button. The typed name and ID number live in
 * local remembered state, filled through the XInputField onTextChange callbacks. The image URLs
 * and the isGray flag come from the caller, and taps on the two images go back out through
 * onFaceClick and onOppositeClick. The button passes the current name and ID number to
 * onNextClick.
 */
package com.fentator.quwan.chat.ui.views

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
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
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign

import coil3.compose.AsyncImage

import com.fentator.quwan.chat.ui.theme.getDpx
import com.fentator.quwan.chat.ui.theme.getSpx
import com.fentator.quwan.chat.ui.theme.lightColor999999
import com.fentator.quwan.chat.ui.theme.mainColor
import com.fentator.quwan.chat.ui.theme.mainTextColor
import com.fentator.quwan.im.chat.R

/**
 * Every parameter has a default, so the view can be built with no arguments. In that case no URLs
 * are given, image taps do nothing and the button never reports. onNextClick receives the ID
 * number through its second parameter, ch. When onNextClick is null, the button's click lambda
 * does nothing.
 */
@Composable
fun ApplyStepView2(
    isGray: Boolean = false,
    frontImageUrl: String = "",
    reverseImageUrl: String = "",
    onFaceClick: () -> Unit = {},
    onOppositeClick: () -> Unit = {},
    onNextClick: ((name: String, ch: String) -> Unit)? = null

) {
    // Both values start empty and are kept across recompositions by remember. So canClick below
    // stays false until the user has typed into both fields.
    var name by remember { mutableStateOf("") }
    var idCard by remember { mutableStateOf("") }

    Box(
        modifier = Modifier.fillMaxWidth()
            .background(Color.White),
        contentAlignment = Alignment.TopStart
    ) {
        // fillMaxHeight gives the column a bounded height. The weighted Spacer further down needs
        // that bound to fill the leftover space.
        Column(modifier = Modifier.fillMaxWidth().fillMaxHeight().padding(horizontal = getDpx(16)), horizontalAlignment = Alignment.CenterHorizontally) {
            Spacer(Modifier.height(getDpx(40)))
            Text(
                text = "實名認證",
                modifier = Modifier.fillMaxWidth(),
                color = mainTextColor,
                style = TextStyle(fontSize = getSpx(22), fontWeight = FontWeight.Bold),
                textAlign = TextAlign.Center
            )
            Spacer(Modifier.height(getDpx(5)))
            Text(
                text = "上傳身份證讓服務更放心",
                modifier = Modifier.fillMaxWidth(),
                color = lightColor999999,
                fontSize = getSpx(12),
                textAlign = TextAlign.Center
            )
            Spacer(Modifier.height(getDpx(35)))
            XInputField("姓名", "請輸入", onTextChange = {
                name = it
            })
            Spacer(Modifier.height(getDpx(25)))
            // inputType = InputType.NUMBER is handed to XInputField for the ID-number field.
            // Whatever that field accepts is stored in idCard unchanged.
            XInputField("證件號", "请输入證件號", inputType = InputType.NUMBER, onTextChange = {
                idCard = it
            })
            Spacer(Modifier.height(getDpx(25)))
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.Top
            ) {
                // The front and back images each use weight(1F), so they split the row width
                // equally after the 10dp gap between them. If loading frontImageUrl fails, the
                // bundled front-side sample image R.mipmap.identitycard_front is drawn instead.
                AsyncImage(
                    model = frontImageUrl,
                    contentDescription = "正面",
                    contentScale = ContentScale.Crop, // 图片缩放模式
                    error = painterResource(id = R.mipmap.identitycard_front),
                    modifier = Modifier.height(getDpx(120))
                        .weight(1F)
                        .clip(RoundedCornerShape(getDpx(10)))
                        .clickable(onClick = onFaceClick)
                )
                Spacer(Modifier.width(getDpx(10)))
                // This slot mirrors the front image. It falls back to R.mipmap.identitycard_back
                // and forwards taps to onOppositeClick.
                AsyncImage(
                    model = reverseImageUrl,
                    contentDescription = "反面",
                    contentScale = ContentScale.Crop, // 图片缩放模式
                    error = painterResource(id = R.mipmap.identitycard_back),
                    modifier = Modifier.height(getDpx(120))
                        .weight(1F)
                        .clip(RoundedCornerShape(getDpx(10)))
                        .clickable(onClick = onOppositeClick)
                )
            }
            Spacer(Modifier.height(getDpx(10)))
            Text(
                text = "身份證上傳示例",
                modifier = Modifier.fillMaxWidth(),
                color = lightColor999999,
                fontSize = getSpx(10),
                textAlign = TextAlign.Center
            )
            // weight(1F) makes this Spacer take all the vertical space not used by the other
            // children. That pushes the button and its 15dp bottom gap to the bottom of the
            // screen.
            Spacer(
                Modifier.fillMaxWidth()
                    .weight(1F)
                    .background(Color.White)
            )
            // This is true only when the caller passes isGray = true and both fields are
            // non-empty. MainButton receives this flag as its isActive.
            var canClick = isGray && name.isNotEmpty() && idCard.isNotEmpty()
            // The click lambda does not check canClick itself. Whether taps are blocked while
            // inactive therefore depends on how MainButton handles isActive.
            MainButton(
                text = "下一步",
                isActive = canClick,
                activeBackgroundColor = mainColor,
                onClick = {
                    onNextClick?.invoke(name, idCard)
                }
            )
            Spacer(Modifier.height(getDpx(15)))
        }
    }
}
