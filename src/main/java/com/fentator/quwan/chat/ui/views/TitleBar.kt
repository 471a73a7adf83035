/*
 * Draws a full-width Compose title bar as a column: an optional spacer for the status bar, then a
 * box that layers a left-to-right action row under a centered title. The row holds the back icon
 * and optional left text, then a weighted spacer that pushes the right text, the more icon and
 * rowEndContent to the end. The title and titleAccessory come after the row in the same box, so
 * they are centered on the whole bar width, whatever the row holds. A tap anywhere on the bar goes
 * to onBarClick, while the right text and the more icon both call onRightClick.
 */
package com.fentator.quwan.chat.ui.views

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow

import com.fentator.quwan.chat.ui.theme.MainTextColor
import com.fentator.quwan.chat.ui.theme.getDpx
import com.fentator.quwan.chat.ui.theme.getSpx
import com.fentator.quwan.im.chat.R

/**
 * 页面标题栏组件
 * 提供统一的应用标题栏样式
 *
 * @param title 标题文字
 * @param titleColor 标题颜色
 * @param leftText 左侧文字
 * @param rightText 右侧文字
 * @param onBackClick 返回按钮点击回调
 * @param onRightClick 右上角按钮点击回调
 * @param showBack 是否显示返回按钮
 * @param showLeftText 是否显示左侧文字
 * @param showRightText 是否显示右侧文字
 */
@Composable
fun TitleBar(
    modifier: Modifier = Modifier,
    title: String = "标题",
    titleColor: Color = MainTextColor,
    titleSize: Int = 18,
    leftText: String? = "",
    rightText: String? = "發佈",
    showBack:  Boolean = true,
    hideStatusBar: Boolean = false,
    showMore: Boolean = false,
    onBackClick: (() -> Unit)? = null,
    onRightClick: (() -> Unit)? = null,
    showLeftText: Boolean = false,
    showRightText: Boolean = false,
    backIcon: Int = R.mipmap.ic_back,
    moreIcon: Int = R.mipmap.user_button_add,
    barBackground: Color = Color.Transparent,
    titleAccessory: (@Composable () -> Unit)? = null,
    rowEndContent: (@Composable () -> Unit)? = null,
    onBarClick: (() -> Unit)? = null,
    ) {
    // 使用Column布局实现状态栏和标题栏的垂直分布
    Column(
        modifier = modifier
            .fillMaxWidth()
            .background(barBackground)
            .clickable { onBarClick?.invoke() }
        // 标题栏不占据所有可用高度，只渲染内容需要的高度
    ) {
        // When hideStatusBar is false, this empty box moves the bar below the system status bar;
        // when it is true, the bar starts at the top of the column.
        if(!hideStatusBar) {
            // The box has no content, so its height is only the status bar inset.
            Box(
                Modifier
                    .fillMaxWidth()
                    .statusBarsPadding(),
            )
        }
        // Box stacks its children, so the row fills the width while the title is centered on its
        // own and does not shift with the widths of the left or right items.
        Box(
            Modifier
                .fillMaxWidth()
                .wrapContentHeight(),
            contentAlignment = Alignment.Center
        ) {

            // 非状态栏标题部分
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .wrapContentHeight()
                    .padding(getDpx(0)),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically
            ) {
                // showBack用alpha(0f)隐藏，保证标题居中稳定
                Icon(
                    painter = painterResource(backIcon),
                    contentDescription = "Back",
                    modifier = Modifier
                        .size(getDpx(48))
                        .clickable {
                            // Since clickable comes before padding(12), the whole 48dp square
                            // takes taps while the icon is drawn at 24dp. With showBack false only
                            // alpha hides the icon, so the spot still calls onBackClick when one
                            // is set.
                            onBackClick?.invoke()
                        }
                        .padding(getDpx(12))
                        .alpha(if (showBack) 1f else 0f),
                    tint = titleColor
                )
                // 左侧文字
                if(showLeftText && leftText != null) {
                    // Drawn only when showLeftText is true and leftText is not null, so an empty
                    // string still adds an 8dp gap. Its color is fixed black and its size is 18
                    // sp, not titleColor or titleSize.
                    Text(
                        text = leftText,
                        modifier = Modifier.padding(start = getDpx(8)),
                        style = TextStyle(
                            color = Color.Black,
                            fontSize = getSpx(18)
                        ),
                        overflow = TextOverflow.Ellipsis,
                        maxLines = 1

                    )
                }

                // 填充空间
                Spacer(Modifier.weight(1f))
                // 右侧操作按钮（顺序：右侧文字、更多）
                if(showRightText) {
                    // 发布按钮
                    if (rightText?.isNotEmpty() == true) {
                        // Shown only when showRightText is true and rightText is non-empty. Its
                        // size is titleSize minus 2, e.g. 18 gives 16 sp. The 12dp end padding
                        // comes after clickable, so it is part of the tap area.
                        Text(
                            text = rightText,
                            modifier = Modifier
                                .clickable { onRightClick?.invoke() }
                                .padding(end = getDpx(12)),
                            style = TextStyle(
                                color = titleColor,
                                fontSize = getSpx(titleSize - 2)
                            ),
                            overflow = TextOverflow.Ellipsis,
                            maxLines = 1
                        )
                    }
                }
                // Color.Unspecified keeps the drawable's own colors. It calls the same
                // onRightClick as the right text, so with both shown the caller cannot tell which
                // one was tapped.
                if (showMore) {
                    // 更多按钮
                    Icon(
                        painter = painterResource(moreIcon),
                        contentDescription = "more",
                        modifier = Modifier
                            .size(getDpx(48))
                            .clickable { onRightClick?.invoke() }
                            .padding(getDpx(12)),
                        tint = Color.Unspecified
                    )
                }
                // Caller content goes at the far end of the row, after the more icon.
                rowEndContent?.invoke()
            }

            // 标题文字
            Text(
                text = title,
                textAlign = TextAlign.Center,
                overflow = TextOverflow.Ellipsis,
                maxLines = 1,
                style = TextStyle(
                    color = titleColor,
                    fontSize = getSpx(titleSize)
                ),
            )
            // As another child of the centered box, the accessory is also centered and drawn over
            // the title, not beside it.
            titleAccessory?.invoke()
        }
    }
}
