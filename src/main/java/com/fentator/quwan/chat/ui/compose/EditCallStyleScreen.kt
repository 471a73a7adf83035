/*
 * Lets the user choose up to five call-style tags, picked from a server-supplied list or typed in,
 * and save them to their profile. Two snapshot lists drive the screen: allTags, which starts from
 * built-in presets and is replaced once the view model's fetch returns, and selectTags, which
 * starts from the cached user info. Every tap in either grid or the input row changes selectTags,
 * and Compose redraws both grids from it. Tapping the title bar's right text calls save(), which
 * sends the selection through the view model and, on success, writes it back to AppConfig and
 * leaves the screen.
 */
package com.fentator.quwan.chat.ui.compose

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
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
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.style.TextAlign
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavHostController
import androidx.navigation.compose.rememberNavController
import com.fentator.quwan.chat.config.AppConfig
import com.fentator.quwan.chat.socket.UserMessage
import com.fentator.quwan.chat.ui.theme.getColorF9F9F9
import com.fentator.quwan.chat.ui.theme.getDpx
import com.fentator.quwan.chat.ui.theme.getLightColorF6F6F6
import com.fentator.quwan.chat.ui.theme.getMainColor
import com.fentator.quwan.chat.ui.theme.getSpx
import com.fentator.quwan.chat.ui.theme.getTagTextA5A5A5
import com.fentator.quwan.chat.ui.views.TitleBar
import com.fentator.quwan.chat.utils.safePopBackStack
import com.fentator.quwan.chat.utils.ext.Toast
import com.fentator.quwan.chat.viewmodel.UserDetailViewModel
import com.fentator.quwan.im.chat.R

@Composable
fun EditCallStyleScreen(
    controller: NavHostController = rememberNavController(),
    model: UserDetailViewModel = viewModel()
) {
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    val input = remember { mutableStateOf("") }
    // Tags per grid row; both grids chunk by this value and pad short rows with the difference,
    // and nothing on this screen changes it from 4.
    val maxPerLine = remember { mutableIntStateOf(4) }
    // 预设的电话风格选项
    val allTags = remember {
        // Preset tags, shown until the fetch in the LaunchedEffect below returns a non-empty list.
        mutableStateListOf(
            "線上女友",  "療愈內心", "聽你心事", "聽我唱歌", "戀愛顧問", "講笑話",
            "哄睡", "塔羅算命", "外語聊天", "寂寞排解", "嘮嗑", "聊八卦"
        )
    }
// 用户已选的电话风格
    val selectTags = remember {
        // Built only on first composition from the cached profile's call-style names; a null
        // userInfo or empty callStyle starts the selection empty. Names not in allTags still
        // appear in the selected grid.
        val tags = mutableStateListOf<String>()
        // 初始化已选标签为用户当前的电话风格
        val userCallStyles = AppConfig.userInfo?.callStyle?.map { it.name }
        if (!userCallStyles.isNullOrEmpty()) {
            tags.addAll(userCallStyles)
        }
        tags
    }

    // Keyed on Unit, so the fetch runs once when the screen enters composition. An empty result
    // keeps the presets rather than clearing the grid.
    LaunchedEffect(Unit) {
        model.getUserCallStyles { result, _ ->
            if (result.isNotEmpty()) {
                allTags.clear()
                allTags.addAll(result.map { it.name })
            }
        }
    }
    // Each selected name becomes a CallStyle carrying only its name, in selection order.
    fun save() {
        val callStyles = selectTags.map { tag ->
            UserMessage.CallStyle.newBuilder()
                .setName(tag)
                .build()
        }

        // The cache and navigation change only when success is true; on failure the screen stays
        // as it is and shows no message.
        model.updateUserCallStyles(callStyles) { success ->
            if (success) {
                // Writing the saved list into AppConfig means the next opening of this screen
                // starts from it in the selectTags initializer.
                AppConfig.userInfo?.callStyle = callStyles
                selectTags.clear()
                Toast(context, "更新通話風格成功")
                controller.safePopBackStack()
            }
        }
    }

    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(Color.White)
    ) {
        TitleBar(
            title = "編輯通話風格",
            rightText = "完成",
            onBackClick = { controller.safePopBackStack() },
            onRightClick = { save() },
            showRightText = selectTags.isNotEmpty()
        )

        Column(
            Modifier
                .fillMaxSize()
                .padding(horizontal = getDpx(16))
        ) {
            Box(
                Modifier.fillMaxWidth()
                    .padding(top = getDpx(16))
                    .background(getColorF9F9F9(), RoundedCornerShape(getDpx(16)))
            ) {

                // Free-text entry for a custom tag, added with the "+" beside the field.
                BasicTextField(
                    value = input.value,
                    onValueChange = { v -> if (v.length <= 6) input.value = v },
                    textStyle = TextStyle(fontSize = getSpx(14)),
                    modifier = Modifier.fillMaxWidth(),
                    keyboardOptions = androidx.compose.foundation.text.KeyboardOptions(keyboardType = KeyboardType.Text),
                    decorationBox = { innerTextField ->
                        Row(
                            Modifier
                                .fillMaxWidth()
                                .padding(getDpx(12)),
                            verticalAlignment = Alignment.CenterVertically
                        ) {
                            // Weight 1f gives the field all width left over after the "+" text.
                            Box(Modifier.weight(1f)) { innerTextField() }
                            // 将输入内容加入已选标签
                            Text(
                                text = "+",
                                modifier = Modifier.clickable {
                                    // Trimmed so that "  哄睡 " matches the preset "哄睡" in the
                                    // duplicate check, and so that a blank input is not added.
                                    val tag = input.value.trim()
                                    // A custom tag is added only if it is non-empty, fewer than
                                    // five tags are selected and it is not already selected;
                                    // otherwise the input is kept so the user can edit it.
                                    if (tag.isNotEmpty() && selectTags.size < 5 && !selectTags.contains(tag)) {
                                        selectTags.add(tag)
                                        input.value = ""
                                    }
                                },
                                color = getMainColor(),
                                fontSize = getSpx(14)
                            )
                        }
                    }
                )


            }

            // The selected-tags grid and its divider are left out of the layout when nothing is
            // selected.
            if (selectTags.isNotEmpty()) {
                Column(
                    Modifier
                        .fillMaxWidth()
                        .background(Color.White, RoundedCornerShape(getDpx(12)))
                ) {
                    Spacer(Modifier.height(getDpx(16)))

                    // 按每行个数分组的网格布局
                    val horizontalSpacing = getDpx(13)
                    val verticalSpacing = getDpx(13)

                    // With four tags per row, five selected tags become a row of four and a row of
                    // one, and the second row gets three filler spacers.
                    selectTags.chunked(maxPerLine.intValue).forEach { rowTags ->
                        Row(
                            Modifier.fillMaxWidth(),
                            horizontalArrangement = Arrangement.spacedBy(horizontalSpacing),
                            verticalAlignment = androidx.compose.ui.Alignment.Top
                        ) {
                            // Each chip takes an equal weighted share of the row and holds the
                            // name followed by a close icon.
                            rowTags.forEach { tag ->
                                Row(
                                    modifier = Modifier
                                        .weight(1f)
                                        .background(
                                            getMainColor().copy(alpha = 0.1f),
                                            RoundedCornerShape(getDpx(50))
                                        ),
                                    verticalAlignment = Alignment.CenterVertically, // 垂直居中对齐
                                    horizontalArrangement = Arrangement.Center // 水平居中对齐
                                ) {
                                    // 文字部分
                                    Text(
                                        text = tag,
                                        modifier = Modifier.padding(vertical = getDpx(6)), // 垂直内边距
                                        color = getMainColor(),
                                        fontSize = getSpx(12),
                                        textAlign = TextAlign.Center
                                    )

                                    // 关闭图标部分
                                    Icon(
                                        painter = painterResource(id = R.mipmap.ic_popup_button_close),
                                        contentDescription = null,
                                        modifier = Modifier
                                            .size(getDpx(16))
                                            .padding(start = getDpx(2)) // 与文字稍微分开
                                            .clickable {
                                                // Removing a tag here also clears its highlight in
                                                // the lower grid, because that grid reads selectTags
                                                // on every recomposition.
                                                if (selectTags.contains(tag)) selectTags.remove(
                                                    tag
                                                )
                                            },
                                        tint = getMainColor()
                                    )
                                }
                            }

                            // 填充剩余位置，使用weight确保均匀分布
                            repeat(maxPerLine.intValue - rowTags.size) {
                                // Fillers take the remaining weight so the chips in a short last
                                // row keep the same width as the chips in full rows.
                                Spacer(modifier = Modifier.weight(1f))
                            }
                        }
                        Spacer(Modifier.height(verticalSpacing))
                    }
                }
                // Extra space and a divider separate the selected grid from the full list; they
                // are shown only when the selected grid is.
                Spacer(Modifier.height(getDpx(20)))
                HorizontalDivider(
                    thickness = getDpx(1),
                    color = getLightColorF6F6F6()
                )
            }

            Spacer(Modifier.height(getDpx(20)))
            Column(
                Modifier
                    .fillMaxWidth()
                    .background(Color.White, RoundedCornerShape(getDpx(12)))
            ) {
                Spacer(Modifier.height(getDpx(16)))

                // 按每行个数分组的网格布局
                val horizontalSpacing = getDpx(13)
                val verticalSpacing = getDpx(13)

                // The full list uses the same chunking, so twelve tags make three rows of four.
                allTags.chunked(maxPerLine.intValue).forEach { rowTags ->
                    Row(
                        Modifier.fillMaxWidth(),
                        horizontalArrangement = Arrangement.spacedBy(horizontalSpacing),
                        verticalAlignment = androidx.compose.ui.Alignment.Top
                    ) {
                        rowTags.forEach { tag ->
                            val selected = selectTags.contains(tag)
                            Row(
                                Modifier
                                    .weight(1f)
                                    .clickable {
                                        // Removal is always allowed, but adding is refused once
                                        // five are selected: with five chosen, tapping a sixth
                                        // does nothing while tapping a chosen one deselects it.
                                        if (selectTags.size < 5 || selectTags.contains(tag)) {
                                            if (selectTags.contains(tag)) {
                                                selectTags.remove(tag)
                                            } else {
                                                selectTags.add(tag)
                                            }
                                        }
                                    },
                                verticalAlignment = androidx.compose.ui.Alignment.Top,
                                horizontalArrangement = Arrangement.Start
                            ) {
                                // Selected tags use the main colour at 10% alpha as background and
                                // the main colour for text; unselected tags use the grey pair.
                                Text(
                                    text = tag,
                                    modifier = Modifier
                                        .weight(1f)
                                        .background(
                                            if (selected) getMainColor().copy(alpha = 0.1f) else getColorF9F9F9(),
                                            RoundedCornerShape(getDpx(50))
                                        )
                                        .padding(vertical = getDpx(6)),
                                    color = if (selected) getMainColor() else getTagTextA5A5A5(),
                                    fontSize = getSpx(12),
                                    textAlign = TextAlign.Center
                                )
                            }
                        }

                        // 填充剩余位置
                        repeat(maxPerLine.intValue - rowTags.size) {
                            // Unlike the fillers in the selected grid, these are square: each
                            // one's height equals the width its weight gives it.
                            Spacer(
                                modifier = Modifier
                                    .weight(1f)
                                    .aspectRatio(1f)
                            )
                        }
                    }
                    // Gap after every row, including the last.
                    Spacer(Modifier.height(verticalSpacing))
                }
            }

        }
    }
}
