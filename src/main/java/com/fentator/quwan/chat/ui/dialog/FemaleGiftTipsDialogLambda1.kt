/*
 * Draws the body of a gift tips dialog as one composable object: a full-width box holding a
 * background image and, on top, a column with an icon, a title, body text, a highlighted line, a
 * hint row and a button. The box reports its laid-out pixel height, converts it to dp and keeps it
 * in remembered float state. The image reads that state, so its height follows the box after each
 * layout. The button clears the isShowFemaleGift flag and then calls viewClick; both are declared
 * outside this object.
 */
package com.fentator.quwan.chat.ui.dialog

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

import com.fentator.quwan.chat.ui.theme.getDpx
import com.fentator.quwan.chat.ui.theme.getSpx
import com.fentator.quwan.chat.ui.theme.lightColor666666
import com.fentator.quwan.chat.ui.theme.mainColor
import com.fentator.quwan.chat.ui.theme.mainTextColor
import com.fentator.quwan.chat.ui.views.MainButton
import com.fentator.quwan.im.chat.R

internal object FemaleGiftTipsDialogLambda1 : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        // Captured during composition because the positioning callback runs outside the composable
        // scope and needs it to turn pixels into dp.
        val density = LocalDensity.current
        // Measured height of the dialog, used to size the background image
        val diloagHeight = remember { mutableFloatStateOf(0f) }
        // On first composition the state is 0, so the image starts at 0 dp tall. After layout, a
        // 900 px box at density 3 becomes 300 dp, and the image is laid out again at that height.
        Box(
            modifier = Modifier
                .offset(y = getDpx(50))
                .fillMaxWidth().onGloballyPositioned {
                    val itemHegiht = with(density) { it.size.height.toDp() }
                    diloagHeight.floatValue = itemHegiht.value
                },
            contentAlignment = Alignment.TopStart
        ) {
            Image(
                painter = painterResource(R.mipmap.ic_popup_gift_tips_bg),
                contentDescription = null,
                modifier = Modifier.fillMaxWidth().height(diloagHeight.floatValue.dp)
                    .align(Alignment.Center),
                contentScale = ContentScale.FillBounds
            )
            // The negative offset lifts the column 34 dp above the box's top edge, pushing the
            // icon partly outside the background. Offset does not change measured size, so the box
            // height still covers the whole column.
            Column(
                modifier = Modifier
                    .offset(y = getDpx(-34))
                    .padding(horizontal = getDpx(25))
                    .fillMaxWidth(),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                // Color.Unspecified leaves the drawable's own colours untinted.
                Icon(
                    painter = painterResource(R.mipmap.icon_popup_gift_tips),
                    contentDescription = null,
                    modifier = Modifier.size(getDpx(68)),
                    tint = Color.Unspecified

                )
                Text(
                    text = "關於禮物",
                    modifier = Modifier.padding(top = getDpx(15)),
                    color = mainTextColor,
                    fontSize = getSpx(16),
                    lineHeight = getSpx(26)
                )

                Text(
                    text = femaleGiftContent,
                    modifier = Modifier.padding(top = getDpx(17)),
                    color = mainTextColor,
                    fontSize = getSpx(14),
                    lineHeight = getSpx(24)
                )
                Text(
                    text = "接聽語音、視訊可以快速提升親密值喔~",
                    modifier = Modifier.padding(top = getDpx(17)),
                    color = mainColor,
                    fontSize = getSpx(14),
                    fontWeight = FontWeight.SemiBold,
                    lineHeight = getSpx(24),
                )

                Row(
                    modifier = Modifier.padding(top = getDpx(9)),
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    Icon(
                        painter = painterResource(R.mipmap.ic_exclamation_mark_symbol),
                        contentDescription = null,
                        modifier = Modifier.size(getDpx(12)),
                        tint = lightColor666666
                    )
                    Text(
                        text = "語音、視訊通話中送禮不受親密等級限制",
                        modifier = Modifier.padding(start = getDpx(4)),
                        style = TextStyle(
                            color = lightColor666666,
                            fontSize = getSpx(10)
                        )
                    )

                }
                Spacer(modifier = Modifier.height(getDpx(20)))
                // The flag is cleared before viewClick runs. If viewClick is null, the safe call
                // skips it and only the flag changes.
                MainButton(
                    text = "繼續查看",
                    activeBackgroundColor = mainColor,
                    onClick = {
                        isShowFemaleGift = false
                        viewClick?.invoke()
                    }
                )
                // This bottom spacer is counted in the measured box height, so the background
                // image reaches 50 dp below the button.
                Spacer(modifier = Modifier.height(getDpx(50)))
            }
        }

    }
}
