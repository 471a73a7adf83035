/*
 * Draws one step of an apply flow in Jetpack Compose: a title and hint, a tappable avatar loaded
 * from AppConfig.userVerifyInfo.facePic, a sample photo, four rejected-photo examples and a next
 * button. The composable keeps no state of its own. It reads facePic directly and passes both taps
 * to the caller's lambdas, so choosing the photo and moving on are handled elsewhere. The button's
 * isActive flag depends on facePic being non-empty, so the code behind onPhotoClick has to fill
 * that field before this step counts as active.
 */
package com.fentator.quwan.chat.ui.views

import androidx.compose.foundation.Image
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
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel
import coil3.compose.AsyncImage
import com.fentator.quwan.chat.config.AppConfig
import com.fentator.quwan.chat.ui.theme.getDpx
import com.fentator.quwan.chat.ui.theme.getSpx
import com.fentator.quwan.chat.ui.theme.lightColor999999
import com.fentator.quwan.chat.ui.theme.mainColor
import com.fentator.quwan.chat.ui.theme.mainTextColor
import com.fentator.quwan.chat.ui.theme.textColor666666
import com.fentator.quwan.chat.viewmodel.TalentViewModel
import com.fentator.quwan.im.chat.R

/**
 * Both callbacks default to null and are called with ?.invoke(). If a caller leaves one out, that
 * tap simply does nothing.
 */
@Composable
fun ApplyStepView3(
    model: TalentViewModel = viewModel(),
    onPhotoClick: (() -> Unit)? = null,
    onNextClick: (() -> Unit)? = null

) {
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .background(Color.White)
    ) {
        // The Column fills the full height so the weighted Spacer further down has room to grow.
        // The horizontal padding goes through getDpx like every other size in this layout.
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .fillMaxHeight()
                .padding(horizontal = getDpx(16), vertical = 0.dp),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            Spacer(modifier = Modifier.height(getDpx(40)))
            Text(
                text = "真人頭像",
                modifier = Modifier.fillMaxWidth(),
                textAlign = TextAlign.Center,
                color = mainTextColor,
                style = TextStyle(
                    fontSize = getSpx(22),
                    fontWeight = FontWeight.Bold
                )
            )

            Spacer(modifier = Modifier.height(getDpx(5)))
            Text(
                text = "達人必須上傳真人照片，保證服務信息真實",
                modifier = Modifier.fillMaxWidth(),
                textAlign = TextAlign.Center,
                color = lightColor999999,
                fontSize = getSpx(12),
            )
            Spacer(modifier = Modifier.height(getDpx(35)))
            // The avatar's source is whatever facePic holds when this composes. If loading fails,
            // coil draws the camera icon in its place, and that icon keeps the same click target.
            AsyncImage(
                model = AppConfig.userVerifyInfo.facePic,
                contentDescription = "用户头像",
                modifier = Modifier
                    .size(getDpx(100))
                    .clip(RoundedCornerShape(getDpx(250)))
                    .clickable {
                        onPhotoClick?.invoke()
                    },
                error = painterResource(id = R.mipmap.ic_camera),
                contentScale = ContentScale.Crop
            )
            Spacer(modifier = Modifier.height(getDpx(45)))
            // The sample is a fixed drawable that never depends on the user's data. A 90 radius on
            // an 85 box is clamped to a circle in the same way.
            Image(
                painter = painterResource(id = R.mipmap.apply_icon_picture_example),
                contentDescription = "用户头像",
                modifier = Modifier
                    .size(getDpx(85))
                    .clip(RoundedCornerShape(getDpx(90)))
                    .clickable {

                    },
                contentScale = ContentScale.Crop
            )
            Spacer(modifier = Modifier.height(getDpx(8)))
            Text(
                text = "標準照片示例",
                modifier = Modifier.fillMaxWidth(),
                textAlign = TextAlign.Center,
                color = lightColor999999,
                fontSize = getSpx(12),
            )

            // weight(1f) takes up whatever vertical space the Column has left. This pushes the
            // rejected examples and the button to the bottom, and the Spacer shrinks to zero when
            // the content already fills the height.
            Spacer(
                modifier = Modifier
                    .fillMaxWidth()
                    .weight(1f)
                    .background(Color.White)

            )
            Text(
                text = "違規照片示例",
                modifier = Modifier.fillMaxWidth(),
                textAlign = TextAlign.Center,
                color = mainTextColor,
                fontSize = getSpx(14),
            )
            Spacer(modifier = Modifier.height(getDpx(16)))
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.Top
            ) {
                // mistakeList and tipList are matched by index, so each image lines up with the
                // caption at the same position.
                val mistakeList = listOf(
                    R.mipmap.apply_icon_realperson_mistake1,
                    R.mipmap.apply_icon_realperson_mistake2,
                    R.mipmap.apply_icon_realperson_mistake3,
                    R.mipmap.apply_icon_realperson_mistake4
                )
                val tipList = mutableListOf(
                    "不漏正臉",
                    "風景照",
                    "遮擋住臉",
                    "衣不遮體"
                )
                // The bound 4 is hard-coded rather than read from the lists. Adding or removing an
                // example means changing both lists and this bound together, or the lookups below
                // will go out of range.
                for (index in 0 until 4) {
                    // Each cell has weight(1f), so the row splits into four equal columns whatever
                    // the caption lengths are.
                    Column(
                        modifier = Modifier.weight(1f),
                        horizontalAlignment = Alignment.CenterHorizontally
                    ) {

                        Image(
                            painter = painterResource(id = mistakeList[index]),
                            contentDescription = "错误头像",
                            modifier = Modifier.size(getDpx(75))
                        )
                        Spacer(modifier = Modifier.height(getDpx(12)))
                        Text(
                            text = tipList[index],
                            color = textColor666666,
                            fontSize = getSpx(12)
                        )
                    }
                }
            }
            Spacer(modifier = Modifier.height(getDpx(24)))
            // isActive is worked out from facePic on each composition. For example, an empty
            // string gives false and any stored value gives true.
            MainButton(
                text = "下一步",
                isActive =   AppConfig.userVerifyInfo.facePic.isNotEmpty()   ,
                activeBackgroundColor = mainColor,
                onClick = {
                    onNextClick?.invoke()

                }
            )
            // The bottom Spacer keeps the button off the screen edge, since the Column has no
            // vertical padding.
            Spacer(modifier = Modifier.height(getDpx(15)))

        }
    }


}
