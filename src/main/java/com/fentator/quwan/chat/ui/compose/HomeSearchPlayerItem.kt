/*
 * Draws one clickable player card for a lazy grid from a list of player records. The grid calls
 * Item with a cell index, and Item reads that record to build the card. The card shows the avatar
 * with an optional newcomer badge, then a header row with name, sex and age, wealth level and
 * online status, then a description line, and finally an optional album strip beside a message
 * button. Both click handlers are built from the record and the Context and are kept with
 * remember.
 */
package com.fentator.quwan.chat.ui.compose

import android.content.Context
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
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import com.fentator.quwan.chat.socket.UserMessage
import com.fentator.quwan.chat.ui.theme.blueTextColor2
import com.fentator.quwan.chat.ui.theme.dpx
import com.fentator.quwan.chat.ui.theme.spx
import com.fentator.quwan.chat.ui.theme.lightColor666666
import com.fentator.quwan.chat.ui.theme.userNewBrush
import com.fentator.quwan.chat.ui.views.IntimacyHeadView
import com.fentator.quwan.chat.ui.views.MediumButton
import com.fentator.quwan.chat.ui.views.OnlineStatus
import com.fentator.quwan.chat.ui.views.SexButton
import com.fentator.quwan.chat.utils.getHomeWealthLevelIcon
import com.fentator.quwan.chat.utils.ext.toTimeDifference
import com.fentator.quwan.chat.utils.ext.toTimestampInMillis

/**
 * Holds the records and the Context shared by every cell; the list is read only by index, so its
 * order decides what each grid cell shows.
 */
class HomeSearchPlayerItem(private val items: List<UserMessage.PlayerInfo>, private val context: Context) {

    /**
     * Builds the card for items[index], so index must lie within the list or the lookup throws.
     */
    @Composable
    fun Item(scope: LazyGridItemScope, index: Int) {
        val item = items[index]
        // The handler is the value returned by HomeSearchPlayerClick, kept by remember until
        // context or item changes, so recomposing the same cell does not rebuild it.
        Column(
            modifier = androidx.compose.ui.Modifier
                .fillMaxWidth()
                .clickable(onClick = remember(context, item) { HomeSearchPlayerClick(context, item) }),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .background(
                        Color.White,
                        shape = RoundedCornerShape(12.dpx)
                    )
                    .padding(
                        horizontal = 10.dpx,
                        vertical = 10.dpx
                    )
            ) {
                Box(
                    modifier = Modifier.background(Color.Transparent)
                ) {
                    // The 46 is passed straight to IntimacyHeadView together with the record's
                    // intimacy level and avatar frame.
                    IntimacyHeadView(
                        item.avatar,
                        46,
                        item.intimacyLevel,
                        item.avatarFrameNo
                    )
                    // Aligned to the bottom centre of the avatar box, this white circle sits over
                    // the lower edge of the avatar and holds the newcomer badge.
                    Box(
                        modifier = Modifier
                            .align(Alignment.BottomCenter)
                            .background(Color.White, CircleShape),
                        contentAlignment = Alignment.Center
                    ) {
                        // The badge is drawn only when newUser is exactly the string "1"; any
                        // other value leaves the circle with no text.
                        if (item.newUser == "1") {
                            Text(
                                modifier = Modifier
                                    .background(
                                        userNewBrush,
                                        shape = RoundedCornerShape(50.dpx),
                                    )
                                    .padding(horizontal = 9.dpx, vertical = 2.dpx),
                                text = "新人",
                                fontSize = 10.spx,
                                color = Color.White
                            )
                        }
                    }
                }
                Spacer(modifier = Modifier.width(8.dpx))
                Column(
                    modifier = Modifier.weight(1f),
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start,
                ) {
                    Row(
                        modifier = Modifier.wrapContentSize(),
                        horizontalArrangement = Arrangement.Start,
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        // An empty nickname falls back to the id, and names longer than five
                        // characters are cut by hand, so "abcdefgh" becomes "abcde…" while a
                        // five-character name stays whole.
                        var name = item.nickName.ifEmpty { "用戶${item.id}" }
                            if (name.length > 5) name = name.take(5) + "…"
                        Text(
                            text = name,
                            modifier = Modifier.wrapContentSize(),
                            fontSize = 16.spx,
                            fontWeight = FontWeight.Bold,
                            color = Color.Black,
                            overflow = TextOverflow.Ellipsis,
                            maxLines = 1
                        )

                        Spacer(modifier = Modifier.width(5.dpx))
                        //显示年龄段
                        when (item.sex) {
                            "0" -> {
                                SexButton(
                                    text = item.age.ifEmpty { "18" },
                                )
                            }
                            "1" -> {
                                // For "1" the badge uses the ic_gender2 icon and blueTextColor2
                                // for the age, while "0" keeps SexButton's own defaults.
                                val icon = com.fentator.quwan.im.chat.R.mipmap.ic_gender2
                                val ageText = item.age.ifEmpty { "18" }
                                SexButton(
                                    text = ageText,
                                    icon = icon,
                                    color = blueTextColor2
                                )
                            }
                        }
                        //等级
                        if (item.sex == "1") {
                            Spacer(modifier = Modifier.width(6.dpx))
                            // The level value is turned into an Int with toInt and mapped by
                            // getHomeWealthLevelIcon to the drawable shown here; Color.Unspecified
                            // keeps the image's own colours instead of tinting it.
                            Icon(
                                modifier = Modifier
                                    .width(40.dpx)
                                    .height(18.dpx),
                                painter = painterResource(
                                    (getHomeWealthLevelIcon(
                                        (if (item.sex == "0") item.beautyLevel else item.richLevel).toInt()
                                    ))
                                ),
                                contentDescription = null,
                                tint = Color.Unspecified
                            )
                        }
                        // When onLine is "1" the label is the fixed online text; otherwise
                        // lastLoginTime is turned into seconds and then into a time-difference
                        // label.
                        Spacer(modifier = Modifier.width(6.dpx))
                        (if (item.onLine == "1") "在綫" else item.lastLoginTime
                            .toTimestampInMillis().toTimeDifference())?.let {
                            // When that label expression yields null, let is skipped and no status
                            // chip appears, while the 6.dpx spacer before it still takes its
                            // width.
                            OnlineStatus(
                                text = it,
                                online = item.onLine == "1"
                            )
                        }
                    }
                    Spacer(modifier = Modifier.height(5.dpx))
                    // Records with sex "1" show only the constellation; all others join three
                    // fields, so height 170 gives "170cm | <constellation> | <career>", and the
                    // separators stay even when a field is empty.
                    val description = if (item.sex == "1") {
                        item.constellation
                    } else {
                        "${item.height}cm | ${item.constellation} | ${item.career}"
                    }
                    Text(
                        text = description,
                        fontSize = 12.spx,
                        color = lightColor666666,
                    )
                    Spacer(modifier = Modifier.height(8.dpx))
                    Row(
                        modifier = Modifier.fillMaxWidth(),
                        horizontalArrangement = Arrangement.Start,
                        verticalAlignment = Alignment.Bottom
                    ) {
                        val albumList = item.albumList
                        // A null or empty album list goes to the else branch.
                        if (albumList?.isNotEmpty() == true) {
                            // The album strip gets the weighted space, with a 20.dpx gap before
                            // the button.
                            BoxWithConstraints(modifier = Modifier.weight(1f)) {
                                HomeSearchAlbumContent(item, context)
                            }
                            Spacer(modifier = Modifier.width(20.dpx))
                        } else {
                            // Without albums, a weighted spacer takes the same place, so the
                            // message button stays at the right end of the row either way.
                            Spacer(modifier = Modifier.weight(1f))
                        }
                        // As with the card's click, the value HomeSearchMessageClick returns is
                        // remembered per context and item and becomes the button's onClick;
                        // because the button handles its own clicks, tapping it runs this handler
                        // instead of the card's.
                        MediumButton(text = "訊息", onClick = remember(context,item) {
                            HomeSearchMessageClick(
                                context,
                                item
                            )
                        })
                    }
                }
            }
            // This gap sits inside the clickable column but outside the white rounded row, so it
            // shows as space between stacked cards.
            Spacer(modifier = Modifier.height(10.dpx))
        }
    }
}
