/*
 * Renders two dropdown pickers over the shared bankList, each keeping its own remembered expanded
 * flag and selected Bank. BankSelector draws a rounded pill showing the selected code that opens
 * and closes the menu when tapped. BankSingleSelector draws only the menu, whose visibility starts
 * from initialExpanded. In both, choosing an item stores the bank, passes it to the callback and
 * closes the menu.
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
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.rotate
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.DpOffset
import com.fentator.quwan.chat.data.Bank
import com.fentator.quwan.chat.data.bankList
import com.fentator.quwan.chat.ui.theme.colorF9F9F9
import com.fentator.quwan.chat.ui.theme.getDpx
import com.fentator.quwan.chat.ui.theme.getSpx
import com.fentator.quwan.chat.ui.theme.mainTextColor
import com.fentator.quwan.im.chat.R

/**
 * Outside dismissal only closes this menu; the callback fires only when an item is picked.
 */
@Composable
fun BankSelector(
    initialBankCode: String = "886", // 默认显示 886
    initialExpanded: Boolean = false,
    onCountryClick: ((Bank) -> Unit)? = null // 点击回调
) {
    // Both remembers have no keys, so later changes to initialExpanded or initialBankCode are
    // ignored after the first composition.
    val expanded = remember { mutableStateOf(initialExpanded) }
    // find returns the first bank with a matching code, or null when none matches, which leaves
    // nothing selected.
    val selectedCountry = remember {
        mutableStateOf(bankList.find { it.bankCode == initialBankCode })
    }

    val scrollState = rememberScrollState()
    Box(
        Modifier
            .background(
                color = colorF9F9F9,
                shape = RoundedCornerShape(getDpx(30))
            )
            .padding(horizontal = getDpx(14), vertical = getDpx(15))
            .clickable {
                // Each tap on the pill toggles the menu, so a second tap closes it again.
                expanded.value = !expanded.value
            }
    ) {
        Row(
            verticalAlignment = Alignment.CenterVertically
        ) {
            // With the default "886" and no bank carrying that code, selectedCountry is null and
            // the elvis fallback still shows "886".
            Text(
                text = "${selectedCountry.value?.bankCode ?: "886"}",
                color = mainTextColor,
                style = TextStyle(
                    fontSize = getSpx(14),
                )
            )
            Spacer(modifier = Modifier.width(getDpx(4)))
            // Turning the arrow 180 degrees while expanded makes it point the other way when the
            // menu is open.
            Icon(
                painter = painterResource(R.mipmap.ic_dropdown),
                contentDescription = "Arrow",
                modifier = Modifier.rotate(
                    if (expanded.value) 180f else 0f
                )
            )
        }
    }
    // The height cap of 200 together with scrollState makes a long bankList scroll inside the menu
    // instead of growing it.
    DropdownMenu(
        expanded = expanded.value,
        onDismissRequest = { expanded.value = false },
        modifier = Modifier
            .widthIn(min = getDpx(100), max = getDpx(250)) // 宽度限制
            .heightIn(max = getDpx(200)), // 高度限制
        offset = DpOffset(x = getDpx(0), y = getDpx(0)),
        scrollState = scrollState,
        shape = RoundedCornerShape(getDpx(16)),
        containerColor = Color.White,
        tonalElevation = getDpx(4),
        shadowElevation = getDpx(8),
    ) {
        // Each remember inside the loop sits at its item's position, so every bank gets its own
        // click lambda and interaction source.
        bankList.forEach { country ->
            val onClick = remember(country,onCountryClick) {
                {
                    // The selection is written before the callback, so the pill already shows the
                    // new code on the next recomposition.
                    selectedCountry.value = country
                    onCountryClick?.invoke(country)
                    expanded.value = false
                }
            }
            val mutableInteractionSource = remember { MutableInteractionSource() }
            DropdownMenuItem(
                text = {
                    Text(
                        text = "${country.bankCode} ${country.bankName}",
                        modifier = Modifier.fillMaxWidth(),
                        textAlign = TextAlign.Center,
                    )
                },
                onClick = onClick,
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(
                        horizontal = getDpx(8),
                        vertical = getDpx(4)
                    ),
                enabled = true,
                colors = MenuDefaults.itemColors(),
                contentPadding = PaddingValues(),
                interactionSource = mutableInteractionSource
            )
        }
    }
}

/**
 * With no anchor of its own, this picker is only a menu, and it reports a result both when an item
 * is picked and when it is dismissed.
 */
@Composable
fun BankSingleSelector(
    initialBankCode: String = "886", // 默认显示 886
    initialExpanded: Boolean = false,
    onBankSelect: ((Bank?) -> Unit)? = null // 点击回调
) {
    // Nothing here sets expanded back to true, so once closed the menu stays hidden while this
    // composable remains in composition.
    val expanded = remember { mutableStateOf(initialExpanded) }
    val selectedBank = remember {
        mutableStateOf(bankList.find { it.bankCode == initialBankCode })
    }

    val scrollState = rememberScrollState()

    // Dismissing from outside still reports the current selection, which may be null if
    // initialBankCode matched no bank.
    val onDimiss: () -> Unit = remember(onBankSelect) {
        {
            expanded.value=false
            onBankSelect?.invoke(selectedBank.value)
        }
    }

    // This menu allows up to 280 of height, taller than BankSelector's 200, before its list
    // scrolls.
    DropdownMenu(
        expanded = expanded.value,
        onDismissRequest = onDimiss,
        modifier = Modifier
            .widthIn(min = getDpx(100), max = getDpx(250)) // 宽度限制
            .heightIn(max = getDpx(280)), // 高度限制
        offset = DpOffset(x = getDpx(0), y = getDpx(0)),
        scrollState = scrollState,
        shape = RoundedCornerShape(getDpx(16)),
        containerColor = Color.White,
        tonalElevation = getDpx(4),
        shadowElevation = getDpx(8),
    ) {
        // Picking an item calls onBankSelect directly, and closing by setting expanded is not a
        // dismiss request, so the callback runs once per pick.
        bankList.forEach { country ->
            val onClick = remember(country,onBankSelect) {
                {
                    // Storing the bank first means a later outside dismissal reports this same
                    // bank again.
                    selectedBank.value = country
                    onBankSelect?.invoke(country)
                    expanded.value = false
                }
            }
            val mutableInteractionSource = remember { MutableInteractionSource() }
            DropdownMenuItem(
                text = {
                    Text(
                        text = "${country.bankCode} ${country.bankName}",
                        modifier = Modifier.fillMaxWidth(),
                        textAlign =TextAlign.Center
                    )
                },
                onClick =onClick,
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(
                        horizontal = getDpx(8),
                        vertical = getDpx(4)
                    ),
                enabled = true,
                colors = MenuDefaults.itemColors(),
                contentPadding = PaddingValues(),
                interactionSource = mutableInteractionSource
            )
        }
    }
}
