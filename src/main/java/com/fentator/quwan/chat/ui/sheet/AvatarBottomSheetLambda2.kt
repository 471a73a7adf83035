/*
 * Builds the content of a bottom sheet that asks the user to upload a real photo of themselves. It
 * shows the current avatar, loaded from AppConfig.userInfo.avatar, and a row of four example
 * images of rejected photos, each with a caption. The upload button reports back through
 * avatarCallback and then hides the sheet. The ColumnScope receiver means it must be called from
 * inside a column, such as a sheet's content slot.
 */
package com.fentator.quwan.chat.ui.sheet

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.BottomSheetDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.remember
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

import com.fentator.quwan.chat.config.AppConfig
import com.fentator.quwan.chat.ui.theme.getDpx
import com.fentator.quwan.chat.ui.theme.getSpx
import com.fentator.quwan.chat.ui.theme.lightColor999999
import com.fentator.quwan.chat.ui.theme.mainTextColor
import com.fentator.quwan.chat.ui.theme.textColor666666
import com.fentator.quwan.chat.ui.views.MainButton
import com.fentator.quwan.im.chat.R

@Composable
fun ColumnScope.BottomSheetLambda2() {
    // The captions pair with list1 by index, so entry i here labels image i there; both lists are
    // remembered once and kept across recompositions.
    val list = remember {
        mutableStateListOf(
            "不漏正臉",
            "風景照",
            "遮擋住臉",
            "衣不遮體"
        )
    }
    val list1 = remember {
        mutableStateListOf(
            R.mipmap.apply_icon_realperson_mistake1,
            R.mipmap.apply_icon_realperson_mistake2,
            R.mipmap.apply_icon_realperson_mistake3,
            R.mipmap.apply_icon_realperson_mistake4,
        )
    }
    // The background is applied before the padding, so the white fill with 20-unit rounded top
    // corners also covers the padded area. spacedBy(5) adds 5 units between every child, Spacers
    // included: the 5-unit Spacer below the title gives a total gap of 5 + 5 + 5 = 15 units.
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .background(
                color = Color.White,
                shape = RoundedCornerShape(topStart = getDpx(20), topEnd = getDpx(20))
            )
            .padding(bottom = getDpx(30))
            .padding(horizontal = getDpx(16)),
        verticalArrangement = Arrangement.spacedBy(getDpx(5)),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        BottomSheetDefaults.DragHandle()
        Text(
            text = "請上傳照片",
            modifier = Modifier
                .fillMaxWidth(),
            color = mainTextColor,
            textAlign = TextAlign.Center,
            style = TextStyle(
                fontSize = getSpx(22),
                fontWeight = FontWeight.Bold
            )
        )
        Spacer(modifier = Modifier.height(getDpx(5)))
        Text(
            text = "達人必須上傳真人照片，保證服務信息真實",
            modifier = Modifier
                .fillMaxWidth(),
            color = lightColor999999,
            fontSize = getSpx(12),
            textAlign = TextAlign.Center
        )
        Spacer(modifier = Modifier.height(getDpx(30)))
        // A corner radius of 90 on an 85-wide box rounds the image into a circle, and Crop fills
        // it without distortion. If the avatar fails to load, the bundled example picture is shown
        // instead.
        AsyncImage(
            model = AppConfig.userInfo.avatar,
            contentDescription = "用户头像",
            modifier = Modifier
                .size(getDpx(85))
                .clip(RoundedCornerShape(getDpx(90))),
            contentScale = ContentScale.Crop,
            error = painterResource(R.mipmap.apply_icon_picture_example),
        )
        Spacer(modifier = Modifier.height(getDpx(4)))
        Text(
            text = "當前相片",
            modifier = Modifier
                .fillMaxWidth(),
            color = lightColor999999,
            fontSize = getSpx(12),
            textAlign = TextAlign.Center
        )
        Spacer(modifier = Modifier.height(getDpx(16)))
        Text(
            text = "違規照片示例",
            modifier = Modifier
                .fillMaxWidth(),
            color = mainTextColor,
            fontSize = getSpx(14),
            textAlign = TextAlign.Center
        )
        Spacer(modifier = Modifier.height(getDpx(16)))
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top
        ) {
            // The fixed range 0..3 reads exactly four entries from each list. A fifth entry would
            // never be shown, and a list with fewer than four would throw on the missing index.
            for (i in 0..3) {
                // With weight(1f) the four cells split the row's width into equal quarters after
                // the 16-unit side padding, whatever the screen width.
                Column(
                    modifier = Modifier.weight(1f),
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.CenterHorizontally
                ) {
                    Image(
                        painter = painterResource(list1[i]),
                        contentDescription = "错误头像",
                        modifier = Modifier
                            .size(getDpx(75))
                    )
                    Spacer(modifier = Modifier.height(getDpx(12)))
                    Text(
                        text = list[i],
                        color = textColor666666,
                        fontSize = getSpx(12)
                    )
                }
            }
        }
        Spacer(modifier = Modifier.height(getDpx(24)))
        // The callback receives true before the sheet's visibility flag is cleared, so the caller
        // acts on the request while the sheet is still marked as shown.
        MainButton("上傳照片") {
            avatarCallback.invoke(true)
            showAvatarBottomSheet = false
        }
        Spacer(modifier = Modifier.height(getDpx(15)))
    }
}
