/*
 * Renders a rounded, tappable field showing a "+prefix" phone code, with a dropdown of every entry
 * in countryList. The shown prefix comes only from looking up the phonePrefix argument in
 * countryList. Tapping the field toggles a local expanded flag, which drives both the arrow
 * rotation and the menu's visibility. Picking an item reports the Country through onCountryClick
 * and closes the menu.
 */
package com.fentator.quwan.chat.ui.views

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.Icon
import androidx.compose.material3.MenuDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.rotate
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.DpOffset
import com.fentator.quwan.chat.data.Country
import com.fentator.quwan.chat.data.countryList
import com.fentator.quwan.chat.ui.theme.colorF9F9F9
import com.fentator.quwan.chat.ui.theme.getDpx
import com.fentator.quwan.chat.ui.theme.getSpx
import com.fentator.quwan.chat.ui.theme.mainTextColor
import com.fentator.quwan.im.chat.R

/**
 * Preview starts with the menu already open so the list layout is visible without interaction.
 */
@Composable
@Preview
fun CountryCodeSelectorPreview() {
    CountryCodeSelector(
        phonePrefix = 886, initialExpanded = true
    ) { }
}

/**
 * Renders a prefix field and dropdown; passing phonePrefix = 1 shows "+1" only if some entry in
 * countryList has phonePrefix 1.
 */
@Composable
fun CountryCodeSelector(
    phonePrefix: Int = 886,
    initialExpanded: Boolean = false, // 用于预览的参数
    onCountryClick: ((Country) -> Unit)? = null,
) {
    // initialExpanded is read only on first composition, because remember keeps the state
    // afterwards and ignores later changes to the argument.
    var expanded by remember { mutableStateOf(initialExpanded) }
    // Recomputed on every recomposition from phonePrefix; null when no country has that prefix.
    var selectedCountry = countryList.find { it.phonePrefix == phonePrefix }
    val scrollState = rememberScrollState()

    // 触发下拉菜单的区域样式
    val dropdownModifier = Modifier
        .background(
            color = colorF9F9F9,
            shape = RoundedCornerShape(getDpx(30))
        )
        .padding(horizontal = getDpx(14), vertical = getDpx(15))

    // Toggles the menu, so a second tap on the field closes it as well as opening it.
    Box(modifier = dropdownModifier.clickable {
        expanded = !expanded
    }, contentAlignment = Alignment.TopStart) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            // When the lookup found nothing, the label falls back to "+886" rather than showing an
            // empty prefix.
            Text(
                text = "+${selectedCountry?.phonePrefix ?: 886}",
                color = mainTextColor,
                style = TextStyle(fontSize = getSpx(14))
            )
            Spacer(Modifier.width(getDpx(4)))
            // The same arrow icon points the other way while open: 180 degrees when expanded, 0
            // when collapsed.
            Icon(
                modifier = Modifier.rotate(if (expanded) 180f else 0f),
                painter = painterResource(id = R.mipmap.ic_dropdown),
                contentDescription = "Arrow"
            )
        }


    }

    // Height is capped at 200 scaled dp, so longer lists scroll; scrollState is remembered, so the
    // scroll position persists across recompositions.
    DropdownMenu(
        expanded = expanded,
        onDismissRequest = { expanded = false },
        modifier = Modifier
            .widthIn(min = getDpx(100), max = getDpx(250))
            .heightIn(max = getDpx(200)),
        offset= DpOffset(getDpx(0),getDpx(0)),
        scrollState=scrollState,
        shape=RoundedCornerShape(getDpx(16)),
        containerColor=Color.White,
        tonalElevation=getDpx(4),
        shadowElevation=getDpx(8)
    ) {
        // One item per country; each remembered interaction source is tied to its position in the
        // loop, so it stays matched to the same item while countryList keeps its order.
        countryList.forEach { phone ->
            val interactionSource = remember { MutableInteractionSource() }
            // onClick reports the chosen country to the caller first, then closes the menu; the
            // label shows e.g. "Taiwan (886)" without a plus sign.
            DropdownMenuItem(
                interactionSource = interactionSource,
                text = {
                    Text(
                        text = "${phone.name} (${phone.phonePrefix})",
                        modifier = Modifier.fillMaxWidth(),
                        textAlign = TextAlign.Center
                    )
                },
                onClick = {
                    selectedCountry = phone
                    onCountryClick?.invoke(phone)
                    expanded = false
                },
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = getDpx(8), vertical = getDpx(4)),
                colors = MenuDefaults.itemColors(),
                contentPadding = PaddingValues()
            )
        }
    }
}
