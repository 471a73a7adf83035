/*
 * Builds the body of a confirmation tips card. lambda-2 wraps lambda-1 in a full-width white
 * rounded Surface. lambda-1 lays out, from top to bottom, an optional close icon, an optional
 * image, optional custom content, the tips text and a gradient confirm button. Everything shown
 * comes from confirmTipsDialogItem, and each tap reports back through setTipsConfirm and
 * confirmTipsDialogItem.onClick: true for the button, false for the close icon.
 */
package com.fentator.quwan.chat.ui.dialog

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.style.TextOverflow
import com.fentator.quwan.chat.ui.theme.getDpx
import com.fentator.quwan.chat.ui.theme.getSpx
import com.fentator.quwan.chat.ui.theme.loginBrush
import com.fentator.quwan.chat.ui.theme.mainButtonColor
import com.fentator.quwan.chat.ui.theme.mainTextColor

/**
 * The Column clips to a 20dp radius before drawing white, so the background follows the rounded
 * corners, and the 16dp padding applied last insets every child.
 */
internal val `lambda-1`: @Composable () -> Unit = @Composable {
                Column(
                    modifier = Modifier
                        .fillMaxWidth() // 外层铺满
                        .clip(RoundedCornerShape(getDpx(20)))
                        .background(Color.White)
                        .padding(getDpx(16)),
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.CenterHorizontally
                ) {
                    // The close row appears only when closeRes is non-null, and the weighted
                    // Spacer takes all the free width, which pushes the icon to the right edge.
                    confirmTipsDialogItem.closeRes?.let {
                        Row(
                            modifier = Modifier.fillMaxWidth(),
                            horizontalArrangement = Arrangement.Start,
                            verticalAlignment = Alignment.Top
                        ) {
                            Spacer(modifier = Modifier.weight(1.0F))
                            // Because size(28) and then padding(4) come before clickable, the icon
                            // is drawn and tapped within the inner 20dp square of a 28dp slot.
                            Image(
                                painter = painterResource(it),
                                modifier = Modifier
                                    .size(getDpx(28))
                                    .padding(getDpx(4))
                                    .clickable {
                                        // Closing hides the dialog without checking canClose, then
                                        // reports false to the caller.
                                        setTipsConfirm(false)
                                        confirmTipsDialogItem.onClick(false)
                                    },
                                contentDescription = null
                            )
                        }
                    }
                    // When imgRes is set, the image is 137dp wide and scaled to fill that width,
                    // so its height follows the aspect ratio; its bottom padding adds 16dp before
                    // the next item.
                    confirmTipsDialogItem.imgRes?.let {
                        Spacer(modifier = Modifier.height(getDpx(4)))
                        Image(
                            painter = painterResource(it),
                            modifier = Modifier
                                .width(getDpx(137))
                                .wrapContentHeight()
                                .padding(bottom = getDpx(16)),
                            contentDescription = null,
                            contentScale = ContentScale.FillWidth
                        )
                    }
                    // contentView lets the caller put any composable content between the image and
                    // the tips text, and null skips it.
                    confirmTipsDialogItem.contentView?.let {
                        it()
                    }
                    Spacer(modifier = Modifier.height(getDpx(16)))
                    Text(
                        text = confirmTipsDialogItem.tips,
                        fontSize = getSpx(14),
                        lineHeight = getSpx(20),
                        color = mainTextColor
                    )
                    Spacer(modifier = Modifier.height(getDpx(20)))
                    // Padding comes before background, so the gradient pill is inset 16dp on each
                    // side while the clip uses the full-width bounds; the tap area is the inset
                    // pill.
                    Box(
                        modifier = Modifier
                            .fillMaxWidth()
                            .wrapContentHeight()
                            .clip(RoundedCornerShape(getDpx(20)))
                            .padding(horizontal = getDpx(16))
                            .background(loginBrush, RoundedCornerShape(getDpx(20)))
                            .clickable {
                                // When canClose is false, the dialog stays visible after a confirm
                                // tap, but onClick(true) is still delivered.
                                if (confirmTipsDialogItem.canClose) {
                                    setTipsConfirm(false)
                                }
                                confirmTipsDialogItem.onClick(true)
                            },
                        contentAlignment = Alignment.TopStart
                    ) {
                        // align(Center) overrides the Box's TopStart alignment for this label, and
                        // the 10dp vertical padding sets the button height around one line of 16sp
                        // text.
                        Text(
                            text = confirmTipsDialogItem.buttonText,
                            fontSize = getSpx(16),
                            modifier = Modifier
                                .align(Alignment.Center)
                                .padding(vertical = getDpx(10)),
                            color = mainButtonColor,
                            minLines = 1,
                            overflow = TextOverflow.Ellipsis
                        )
                    }
                }
            }
/**
 * The Surface draws its own white shape with a 25dp radius behind lambda-1, whose content clips
 * itself to 20dp.
 */
internal val `lambda-2`: @Composable () -> Unit = @Composable {
            Surface(
                modifier = Modifier.fillMaxWidth(),
                shape = RoundedCornerShape(getDpx(25)),
                color = Color.White,
                content = `lambda-1`
            )
        }
