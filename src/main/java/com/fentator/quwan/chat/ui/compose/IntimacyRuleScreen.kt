/*
 * Builds a static rules page explaining intimacy levels: a white full-screen column with a title
 * bar on top and a vertically scrolling body beneath it. The body holds two cards. The first card
 * explains how intimacy grows and shows its conversion rate and a row of level icons. The second
 * card is a table of required intimacy per level. All data comes from LevelConfig lists and from
 * the coinsPer and diamondPer values, and nothing on the page changes state.
 */
package com.fentator.quwan.chat.ui.compose

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.navigation.NavHostController
import androidx.navigation.compose.rememberNavController

import com.fentator.quwan.chat.config.LevelConfig
import com.fentator.quwan.chat.ui.sheet.coinsPer
import com.fentator.quwan.chat.ui.sheet.diamondPer
import com.fentator.quwan.chat.ui.theme.getDpx
import com.fentator.quwan.chat.ui.theme.getSpx
import com.fentator.quwan.chat.ui.theme.lightColor666666
import com.fentator.quwan.chat.ui.theme.lightColor999999
import com.fentator.quwan.chat.ui.theme.mainTextColor
import com.fentator.quwan.chat.ui.theme.textColorFFFAFC
import com.fentator.quwan.chat.ui.views.TitleBar
import com.fentator.quwan.chat.utils.isFemale
import com.fentator.quwan.chat.utils.ext.finish
import com.fentator.quwan.im.chat.R

/**
 * Neither controller nor any other state is used for navigation or content here; the screen only
 * reads config values during composition, so it recomposes only when its inputs or the context
 * change.
 */
@Composable
fun IntimacyRuleScreen(controller: NavHostController = rememberNavController()) {
    // The context is captured once so the back handler below can close the host through the finish
    // extension.
    val context = LocalContext.current
    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(color = Color.White),
    ) {
        // The back lambda is wrapped in remember keyed on context, so the same lambda instance is
        // reused across recompositions and only rebuilt if the context changes.
        TitleBar(
            title = stringResource(R.string.intimacy_level_rules),
            onBackClick = remember(context) { { context.finish() } })

        // Only this inner column scrolls, so the title bar stays fixed while both cards move under
        // it.
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .verticalScroll(rememberScrollState()),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // The first card's outer box has a fixed height from getDpx(189) with 15 of horizontal
            // padding; its content is laid out within that height rather than wrapping.
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(getDpx(189))
                    .padding(horizontal = getDpx(15)),
                contentAlignment = Alignment.TopStart
            ) {
                // The rounded 12 corner background is white on a white page, so the card shape is
                // set but shows no visible contrast here.
                Column(
                    modifier = Modifier
                        .fillMaxWidth()
                        .wrapContentHeight()
                        .background(color = Color.White, shape = RoundedCornerShape(getDpx(12)))
                        .padding(horizontal = getDpx(11)),
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start
                ) {
                    // The same 17 top gap and decorated heading box are repeated in the second
                    // card, which keeps both card headings aligned the same way.
                    Spacer(modifier = Modifier.height(getDpx(17)))
                    // Box stacks its children at TopStart, so the 45 by 29 decoration image is
                    // drawn first and the heading text is painted over its top-left corner.
                    Box(
                        modifier = Modifier.wrapContentWidth().wrapContentSize(),
                        contentAlignment = Alignment.TopStart
                    ) {
                        Image(
                            painter = painterResource(id = R.mipmap.closeness_popup_title_decorate),
                            contentDescription = null,
                            modifier = Modifier
                                .width(getDpx(45))
                                .height(getDpx(29))
                        )
                        Text(
                            modifier = Modifier,
                            text = "怎麼提升親密值",
                            color = mainTextColor,
                            fontSize = getSpx(16),
                            fontWeight = FontWeight.Medium
                        )
                    }
                    Spacer(modifier = Modifier.height(getDpx(4)))
                    // The subtitle says intimacy accumulates when both sides interact.
                    Text(
                        modifier = Modifier,
                        text = "雙方進行互動行為，累積增加親密值",
                        color = lightColor666666,
                        fontSize = getSpx(12)
                    )
                    Spacer(modifier = Modifier.height(getDpx(12)))
                    // The rate shown depends on isFemale(): when it is false the line ends in
                    // coinsPer with the coin word, and when true it ends in diamondPer with the
                    // diamond word; for example, a coinsPer of 10 reads as one intimacy equals 10
                    // coins.
                    Text(
                        modifier = Modifier,
                        text = "親密值計算，1親密值=${if (!isFemale()) "${coinsPer}金幣" else "${diamondPer}鑽石"}",
                        color = lightColor999999,
                        fontSize = getSpx(10)
                    )
                    Spacer(modifier = Modifier.height(getDpx(12)))
                    // The weight on this row lets it take leftover height inside the card column
                    // instead of wrapping its content.
                    Row(
                        modifier = Modifier.weight(1.0f),
                        horizontalArrangement = Arrangement.Start,
                        verticalAlignment = Alignment.Top
                    ) {
                        // Every icon column gets weight 1, so the row width is shared equally:
                        // with five entries in intimacyIconsList each icon column takes one fifth
                        // of the row.
                        LevelConfig.intimacyIconsList.forEach { item ->
                            Column(
                                modifier = Modifier.weight(1.0f),
                                verticalArrangement = Arrangement.Top,
                                horizontalAlignment = Alignment.CenterHorizontally
                            ) {
                                // Each item supplies its own drawable id through res and its label
                                // through name; icons are drawn at a fixed 44 size.
                                Image(
                                    painter = painterResource(id = item.res),
                                    contentDescription = "Picture",
                                    modifier = Modifier.size(size = getDpx(44))
                                )
                                Spacer(modifier = Modifier.height(getDpx(4)))
                                // The label is centered under its icon because the parent column
                                // centers horizontally, with 12 of space added beneath it.
                                Text(
                                    modifier = Modifier.wrapContentWidth(),
                                    text = item.name,
                                    color = lightColor666666,
                                    fontSize = getSpx(12),
                                    textAlign = TextAlign.Center
                                )
                                Spacer(modifier = Modifier.height(getDpx(12)))
                            }
                        }
                    }
                }
            }
            // A gap of 9 separates the first card from the second.
            Spacer(modifier = Modifier.height(getDpx(9)))
            // Unlike the first card's box, this box wraps its height, so the table can grow with
            // the number of levels.
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .wrapContentHeight()
                    .padding(horizontal = getDpx(15)),
                contentAlignment = Alignment.TopStart
            ) {
                // The second card keeps the same white rounded background and 11 of inner padding
                // as the first card.
                Column(
                    modifier = Modifier
                        .fillMaxWidth()
                        .wrapContentHeight()
                        .background(color = Color.White, shape = RoundedCornerShape(getDpx(12)))
                        .padding(horizontal = getDpx(11)),
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start
                ) {
                    Spacer(modifier = Modifier.height(getDpx(17)))
                    Box(
                        modifier = Modifier.wrapContentWidth().wrapContentSize(),
                        contentAlignment = Alignment.TopStart
                    ) {
                        Image(
                            painter = painterResource(id = R.mipmap.closeness_popup_title_decorate),
                            contentDescription = null,
                            modifier = Modifier
                                .width(getDpx(45))
                                .height(getDpx(29))
                        )
                        Text(
                            modifier = Modifier,
                            text = "對應親密等級所需親密度",
                            color = mainTextColor,
                            fontSize = getSpx(16),
                            fontWeight = FontWeight.Medium
                        )
                    }
                    // The gap of 19 here is larger than the first card's 4, which sets the table
                    // further below its heading.
                    Spacer(modifier = Modifier.height(getDpx(19)))
                    // The header strip is tinted and has only its top two corners rounded by 14,
                    // so together with the footer below it frames the rows as one table.
                    Column(
                        modifier = Modifier
                            .fillMaxWidth()
                            .background(
                                color = textColorFFFAFC,
                                shape = RoundedCornerShape(
                                    getDpx(14),
                                    getDpx(14),
                                    getDpx(0),
                                    getDpx(0)
                                )
                            )
                            .padding(horizontal = getDpx(13), vertical = getDpx(10)),
                        verticalArrangement = Arrangement.Top,
                        horizontalAlignment = Alignment.Start
                    ) {
                        // The header row has no fillMaxWidth, while its two texts share the
                        // remaining width through equal weights.
                        Row(
                            modifier = Modifier,
                            horizontalArrangement = Arrangement.Start,
                            verticalAlignment = Alignment.Top
                        ) {
                            // The level header starts after a 25 spacer, while each data row uses
                            // 15, so the header columns sit slightly offset from the row columns.
                            Spacer(modifier = Modifier.width(getDpx(25)))
                            Text(
                                modifier = Modifier.weight(1.0f),
                                text = "親密等級",
                                color = Color.Black,
                                fontSize = getSpx(14)
                            )
                            Text(
                                modifier = Modifier.weight(1.0f),
                                text = "親密值",
                                color = Color.Black,
                                fontSize = getSpx(14),
                                textAlign = TextAlign.Center
                            )
                        }
                    }
                    // Rows alternate colour by index: index 0 is white, index 1 is tinted, index 2
                    // is white, and so on; so level 1 is white and level 2 is tinted.
                    LevelConfig.intimacyValue.forEachIndexed { index, item ->
                        Row(
                            modifier = Modifier
                                .background(
                                    color =
                                    if (index % 2 != 0) textColorFFFAFC else Color.White
                                )
                                .fillMaxWidth()
                                .padding(vertical = getDpx(12)),
                            horizontalArrangement = Arrangement.Start,
                            verticalAlignment = Alignment.Top
                        ) {
                            // The 15 spacer mirrors the header's left offset so the level and
                            // value columns line up roughly below their headings.
                            Spacer(modifier = Modifier.width(getDpx(15)))
                            // Level numbers are derived from position rather than from the data:
                            // the entry at index 0 is shown as level 1 and index 4 as level 5.
                            Text(
                                modifier = Modifier.weight(1.0f),
                                text = "${index + 1}",
                                color = lightColor666666,
                                fontSize = getSpx(14),
                                textAlign = TextAlign.Center
                            )
                            // Each entry in intimacyValue is displayed as given, so its text must
                            // already be formatted for display.
                            Text(
                                modifier = Modifier.weight(1.0f),
                                text = item,
                                color = lightColor666666,
                                fontSize = getSpx(14),
                                textAlign = TextAlign.Center
                            )
                        }
                    }
                    // The footer strip is tinted and rounds only its bottom corners by 10, closing
                    // the table opened by the header strip.
                    Box(
                        modifier = Modifier
                            .fillMaxWidth()
                            .wrapContentHeight()
                            .background(
                                color = textColorFFFAFC,
                                shape = RoundedCornerShape(
                                    getDpx(0),
                                    getDpx(0),
                                    getDpx(10),
                                    getDpx(10)
                                )
                            ),
                        contentAlignment = Alignment.Center
                    ) {
                        // The footer shows a fixed ellipsis centered in the strip, padded 12 above
                        // and below.
                        Text(
                            modifier = Modifier
                                .wrapContentWidth()
                                .padding(vertical = getDpx(12))
                                .wrapContentHeight(),
                            text = "...",
                            color = lightColor666666,
                            fontSize = getSpx(12)
                        )
                    }
                    // A white 20 high spacer ends the card, leaving space under the table before
                    // the scroll content ends.
                    Spacer(
                        modifier = Modifier
                            .height(getDpx(20))
                            .fillMaxWidth()
                            .background(color = Color.White)
                    )
                }
            }
        }
    }
}
