/*
 * Lets the user pick a gender before profile editing. GenderSelectionScreen keeps the choice in
 * one remembered state value and draws two GenderOption cards that write into it. When the next
 * button is pressed, the chosen gender's type is passed as a route argument. GenderOption holds no
 * state: it renders its highlight from the flag it is given and reports taps through onSelect.
 */
package com.fentator.quwan.chat.ui.compose

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.layout.Spacer
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.navigation.NavHostController
import androidx.navigation.compose.rememberNavController

import com.fentator.quwan.chat.data.Gender
import com.fentator.quwan.chat.ui.theme.getColorF5F5F5
import com.fentator.quwan.chat.ui.theme.dpx
import com.fentator.quwan.chat.ui.theme.getLightColor666666
import com.fentator.quwan.chat.ui.theme.getMainTextColor
import com.fentator.quwan.chat.ui.theme.spx
import com.fentator.quwan.chat.ui.views.MainButton
import com.fentator.quwan.im.chat.R

@Composable
fun GenderSelectionScreen(
    controller: NavHostController = rememberNavController()
) {
    // Starts as null, so no card is highlighted and the button is inactive until a tap. remember
    // keeps the choice across recompositions, but not across configuration changes, because this
    // is not rememberSaveable.
    val selectedGender = remember { mutableStateOf<Gender?>(null) }
    val context = LocalContext.current
    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(Color.White)
            .padding(16.dpx),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Spacer(Modifier.height(115.dpx))
        Text(
            "我是",
            color = getMainTextColor(),
            fontSize = 28.spx,
            fontWeight = FontWeight.Bold
        )
        Spacer(Modifier.height(8.dpx))
        Text(
            "註冊後不可變更",
            color = getLightColor666666(),
            fontSize = 12.spx
        )
        Spacer(Modifier.height(68.dpx))
        // The two cards exclude each other because both selected flags compare against the same
        // state. Tapping Female after Male replaces the value, so the Male card loses its
        // highlight on the next recomposition.
        Row(horizontalArrangement = Arrangement.spacedBy(24.dpx), verticalAlignment = Alignment.CenterVertically) {
            GenderOption(
                gender = Gender.Male,
                selected = selectedGender.value == Gender.Male,
                onSelect = { selectedGender.value = Gender.Male }
            )
            GenderOption(
                gender = Gender.Female,
                selected = selectedGender.value == Gender.Female,
                onSelect = { selectedGender.value = Gender.Female }
            )
        }
        Spacer(Modifier.height(110.dpx))
        // Recomputed from the state on each recomposition. It turns true after the first tap and
        // never returns to false, because no code path sets the state back to null.
        val enabled = selectedGender.value != null

        MainButton(text = "下一步", isActive = enabled,
            modifier = Modifier
                .padding(horizontal = 16.dpx)
                .fillMaxWidth()) {
            // Builds the route from Gender.type, so a type of 2 gives "ProfileInfoEdit/2". If this
            // runs with nothing selected, the elvis falls back to 1, so the route always carries a
            // number.
            controller.navigate("ProfileInfoEdit/${selectedGender.value?.type ?: 1}")
        }
        Spacer(Modifier.height(24.dpx))
    }

}

/**
 * Draws one fixed-size card whose label, icon and tint depend on gender and whose highlight
 * depends on selected. A tap anywhere on the card calls onSelect.
 */
@Composable
fun GenderOption(
    gender: Gender,
    selected: Boolean,
    onSelect: () -> Unit
) {
    // Selected cards get a gender-specific tint and a matching border colour. Unselected cards
    // share the grey background and a transparent border, so the 2dpx border is always drawn and
    // the card keeps its size when selection changes.
    val bgColor = if (selected) if (gender == Gender.Male) Color(0xFFE0F7FA) else Color(0xFFFFEBEE) else getColorF5F5F5()
    val borderColor = if (selected) if (gender == Gender.Male) Color(0xFF29B6F6) else Color(0xFFF06292) else Color.Transparent

    Column(
        modifier = Modifier.wrapContentSize(),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // clip comes before background and clickable, and the border uses the same 16dpx shape, so
        // the tint, border and click ripple all follow the rounded corners.
        Column(
            modifier = Modifier
                .size(120.dpx, 160.dpx)
                .clip(RoundedCornerShape(16.dpx))
                .background(bgColor)
                .border(2.dpx, borderColor, RoundedCornerShape(16.dpx))
                .clickable { onSelect() },
            verticalArrangement = Arrangement.Center,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // Takes all leftover height above the label, so the label and image sit at the bottom
            // of the 160dpx card despite the centred arrangement.
            Spacer(Modifier.weight(1f))
            Text(
                if (gender == Gender.Male) "男生" else "女生",
                color = Color.Black,
                fontSize = 16.spx,
                fontWeight = FontWeight.Bold
            )
            Spacer(Modifier.height(10.dpx))

            // The null content description marks the icon as decorative, so accessibility services
            // read only the label. The image spans the card width and takes its height from the
            // drawable.
            Image(
                painter = painterResource(if (gender == Gender.Male) R.mipmap.ic_male else R.mipmap.ic_female),
                null,
                modifier = Modifier
                    .fillMaxWidth()
                    .wrapContentHeight()
            )
        }
    }
}
