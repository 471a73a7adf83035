/*
 * Draws a pay badge in the bottom-left corner of a square item, but only for items flagged as
 * paid. The caller builds it with the item's UserSquare and the enclosing BoxWithConstraintsScope,
 * then calls it like a function from composable code. hasPay decides between an unlocked state and
 * a locked price. isPlayer() picks diamonds or coins, both for the shown amount and for the icon.
 */
package com.fentator.quwan.chat.ui.item

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.BoxWithConstraintsScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource

import com.fentator.quwan.chat.socket.UserMessage
import com.fentator.quwan.chat.ui.theme.getDpx
import com.fentator.quwan.chat.ui.theme.getSpx
import com.fentator.quwan.chat.utils.isPlayer
import com.fentator.quwan.im.chat.R

@Suppress("SameParameterValue")
internal class DynamicItemPayContent(
    private val userSquare: UserMessage.UserSquare,
    private val boxWithConstraintsScope: BoxWithConstraintsScope,
) {

    /**
     * The invoke operator lets callers write badge(showSmallPic) inside a composable.
     */
    @Composable
    operator fun invoke(showSmallPic: Boolean) {
        // Nothing is drawn unless paySquare is exactly "1"; any other value, null included, skips
        // the whole row.
        if (userSquare.paySquare == "1") {
            // Running in the box scope makes Modifier.align available, which pins the row to the
            // box's bottom start.
            boxWithConstraintsScope.run {
                Row(
                    modifier = Modifier
                        .padding(getDpx(6))
                        .align(Alignment.BottomStart),
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    val isUnlock = userSquare.hasPay == "1"
                    // Example: unlocked and small gives a check icon plus unlocked text; unlocked
                    // and not small gives an empty row.
                    if (isUnlock && showSmallPic) {
                        Icon(
                            painter = painterResource(id = R.mipmap.ic_success_white),
                            contentDescription = "已解锁",
                            modifier = Modifier.size(getDpx(16)),
                            tint = Color.Unspecified
                        )
                    }
                    if (showSmallPic) {
                        // When locked, the amount comes from payDiamond or payCoins by the same
                        // isPlayer() test that picks the icon below, so number and currency agree.
                        val price = if (isUnlock) {
                            "已解鎖"
                        } else {
                            if (isPlayer()) {
                                userSquare.payDiamond
                            } else {
                                userSquare.payCoins
                            }
                        }
                        Text(
                            text = price!!,
                            color = Color.White,
                            fontSize = getSpx(12)
                        )
                    }
                    // The currency icon shows whenever the item is locked, even with showSmallPic
                    // false, so a large locked item shows only the icon.
                    if (!isUnlock) {
                        Icon(
                            painter = painterResource(
                                id = if (isPlayer()) {
                                    R.mipmap.ic_diamond
                                } else {
                                    R.mipmap.icon_gold
                                }
                            ),
                            contentDescription = "金幣",
                            modifier = Modifier.size(getDpx(16)),
                            tint = Color.Unspecified
                        )
                    }
                }
            }
        }
    }
}
