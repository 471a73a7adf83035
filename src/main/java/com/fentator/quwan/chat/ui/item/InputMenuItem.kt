/*
 * Composables for small icon buttons that can show a count badge. InputMenuItem puts an icon over
 * a label, custom content or a small spacer, in a clickable column. TitleBarItem shows a single
 * clickable icon. Both overlay the same pill badge in the top-end corner when the count is
 * positive, capping the number at "99+". Sizes go through the theme's dpx and spx extensions.
 */
package com.fentator.quwan.chat.ui.item

import androidx.annotation.DrawableRes
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource

import com.fentator.quwan.chat.ui.theme.dpx
import com.fentator.quwan.chat.ui.theme.spx
import com.fentator.quwan.chat.ui.theme.COLOR_F7C510
import com.fentator.quwan.chat.ui.theme.lightColor999999
import com.fentator.quwan.im.chat.R

/**
 * 输入栏菜单项：图标，可选文字，以及右上角的数量角标
 */
@Composable
fun InputMenuItem(text: String = "", badgeCount: Int = -1, @DrawableRes icon: Int = R.mipmap.ic_chat_button_emoji, iconSize: Int = 24, creditsColor: Color = Color.Unspecified, content: (@Composable (() -> Unit))? = null, modifier: Modifier = Modifier, onClick: () -> Unit = {}) {
    // Only the Column below is clickable, so the 8-unit horizontal padding and the Box around it
    // do not trigger onClick.
    Box(modifier = modifier.padding(horizontal = 8.dpx)) {
        Column(modifier = Modifier
            .clickable{onClick.invoke()}
            .align(Alignment.Center),
            horizontalAlignment = Alignment.CenterHorizontally
            ) {
            // With the default Color.Unspecified tint, Material3 Icon applies no tint and draws
            // the drawable in its own colors.
            Icon(
                painter = painterResource(id = icon),
                contentDescription = null,
                modifier = Modifier.size(iconSize.dpx),
                tint = creditsColor
            )
            // A non-empty text takes priority, and content is ignored then. Content is only shown
            // when text is empty.
            if(text.isNotEmpty()){
                val gapH = 2.dpx
                Text(text = text, fontSize = 10.spx, color = lightColor999999, modifier = Modifier.padding(top = gapH))
            }
            else{
                // With neither text nor content, a 6-unit spacer goes below the icon in place of a
                // label.
                if(content == null){
                    //空内容组件
                    val gapH = 6.dpx
                    Spacer(modifier = Modifier.height(gapH))
                }
                else{
                    content()
                }
            }
        }
        // The default of -1 and any value of zero or less hide the badge.
        if (badgeCount > 0) {
            // For example, 120 becomes "99+" and 7 becomes "7".
            val text = if (badgeCount > 99) "99+" else "$badgeCount"
            val paddingStartG = 18.dpx
            val paddingBottomG = 26.dpx
            val paddingHorizontalG = 4.dpx
            val paddingVerticalG = 2.dpx
            val cornerRadiusG = 8.dpx
            // The first padding sits outside the background, so it moves the pill rather than
            // enlarging it. The second padding sits inside the pill. The badge is a Box child with
            // TopEnd alignment, so its padded size, 18 wide and 26 tall plus the pill, can make
            // the Box larger than the icon column.
            Text(
                text = text,
                fontSize = 8.spx,
                color = Color(0xFFFB3A4A),
                maxLines = 1,
                modifier = Modifier
                    .padding(start = paddingStartG, bottom = paddingBottomG)
                    .background(COLOR_F7C510, RoundedCornerShape(cornerRadiusG))
                    .padding(horizontal = paddingHorizontalG, vertical = paddingVerticalG)
                    .align(Alignment.TopEnd)
            )
        }
    }
}

/**
 * 标题栏
 */
@Composable
fun TitleBarItem(count: Int = -1, @DrawableRes icon: Int = com.tencent.qcloud.tuikit.tuicallkit.R.mipmap.icon_chat_gift, iconSize: Int = 26, iconTint: Color = Color.Unspecified, modifier: Modifier = Modifier, onClick: () -> Unit = {}) {
    // Here the whole Box is clickable, badge area included, unlike InputMenuItem.
    Box(modifier = modifier.clickable{onClick.invoke()}) {
        Icon(
            painter = painterResource(id = icon),
            contentDescription = null,
            modifier = Modifier.size(iconSize.dpx),
            tint = iconTint
        )
        // This badge has the same layout and 99+ cap as in InputMenuItem, and a count of zero or
        // less hides it.
        if (count > 0) {
            val text = if (count > 99) "99+" else "$count"
            val paddingStartG = 18.dpx
            val paddingBottomG = 26.dpx
            val paddingHorizontalG = 4.dpx
            val paddingVerticalG = 2.dpx
            val cornerRadiusG = 8.dpx
            Text(
                text = text,
                fontSize = 8.spx,
                color = Color(0xFFFB3A4A),
                maxLines = 1,
                modifier = Modifier
                    .padding(start = paddingStartG, bottom = paddingBottomG)
                    .background(COLOR_F7C510, RoundedCornerShape(cornerRadiusG))
                    .padding(horizontal = paddingHorizontalG, vertical = paddingVerticalG)
                    .align(Alignment.TopEnd)
            )
        }
    }
}
