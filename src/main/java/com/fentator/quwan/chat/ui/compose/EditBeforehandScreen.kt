/*
 * Lets the user pick up to five short declaration tags and save them, choosing from a fetched
 * suggestion list or typing their own. The selection starts from the names stored on
 * AppConfig.userInfo. The suggestion list is filled once by getUserBeforehandStyles when the
 * screen first enters composition. Both lists are snapshot state, so taps on a suggestion cell,
 * the add icon or a chip's close icon recompose the screen at once. The title bar's right text
 * sends the selection through updateUserBeforehand, and only a successful reply updates the local
 * copy and leaves the screen.
 */
package com.fentator.quwan.chat.ui.compose

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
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
import com.fentator.quwan.im.chat.R
import com.fentator.quwan.chat.config.AppConfig
import com.fentator.quwan.chat.socket.UserMessage
import com.fentator.quwan.chat.ui.theme.getColorF9F9F9
import com.fentator.quwan.chat.ui.theme.getDpx
import com.fentator.quwan.chat.ui.theme.getLightColorF6F6F6
import com.fentator.quwan.chat.ui.theme.getLightTextColor
import com.fentator.quwan.chat.ui.theme.getMainColor
import com.fentator.quwan.chat.ui.theme.getSpx
import com.fentator.quwan.chat.ui.theme.getTagTextA5A5A5
import com.fentator.quwan.chat.ui.views.TitleBar
import com.fentator.quwan.chat.utils.safePopBackStack
import com.fentator.quwan.chat.utils.ext.Toast
import com.fentator.quwan.chat.viewmodel.UserDetailViewModel

/**
 * Called with no arguments, the screen creates its own NavHostController and gets the view model
 * from the nearest ViewModelStoreOwner.
 */
@Composable
fun EditBeforehandScreen(
    controller: NavHostController = rememberNavController(),
    model: UserDetailViewModel = viewModel()
) {
    // Read here because the Toast after a successful save runs inside a callback, outside
    // composition, where LocalContext cannot be read.
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    // Text typed in the custom field, kept at six characters or fewer by onValueChange below.
    var diyContent by remember { mutableStateOf("") }
    // Number of cells per row in both tag grids. Both chunked and the filler spacers read it, so
    // changing it reflows both grids together.
    var maxCount by remember { mutableIntStateOf(4) }
    // 事先声明列表
    val tagList = remember { mutableStateListOf<String>() }
    // 选中标签
    val selected = remember {
        // Built once and kept across recompositions, so later changes to AppConfig.userInfo while
        // the screen is shown are not picked up. A null user or an empty list leaves the selection
        // empty.
        mutableStateListOf<String>().apply {
            val list = AppConfig.userInfo?.beforehand?.map { it.name }
            if (list.isNullOrEmpty().not()) {
                // The non-null assertion relies on the isNullOrEmpty check just above.
                addAll(list!!)
            }
        }
    }

    // The Unit key makes the request run once when the screen enters composition, not on each
    // recomposition.
    LaunchedEffect(Unit) {
        // The callback merges the names of both returned lists, modals first and then inputs, into
        // one suggestion list.
        model.getUserBeforehandStyles { modals, inputs ->
            val items = modals.map {
                it.name
            } + inputs.map {
                it.name
            }
            // Clearing before adding means a repeated callback replaces the list instead of
            // appending to it.
            tagList.clear()
            // distinct keeps only the first copy of a repeated name. For example, "A" present in
            // both modals and inputs shows as one cell.
            tagList.addAll(items.distinct())
        }

    }



    Column(modifier = Modifier
        .fillMaxSize()
        .background(Color.White)) {
        // The right text appears only while at least one tag is selected, so an empty selection
        // cannot be saved from here.
        TitleBar(
            title = "編輯事先聲明",
            rightText = "完成",
            showRightText = selected.isNotEmpty(),
            onBackClick = {
                controller.safePopBackStack()
            },
            onRightClick = {
                val list = selected.map {
                    // Each selected name becomes a Beforehand message carrying only its name, in
                    // selection order.
                    UserMessage.Beforehand.newBuilder().setName(it).build()
                }
                model.updateUserBeforehand(list) {
                    // On a false result nothing happens: the selection stays and the screen stays
                    // open.
                    if (it) {
                        // 更新本地存储
                        AppConfig.userInfo?.beforehand = list
                        // Clearing the selection also hides the right text, since showRightText
                        // reads selected.
                        selected.clear()
                        context.Toast("更新事先聲明成功")
                        controller.safePopBackStack()
                    }
                }

            }
        )

        Column(modifier = Modifier
            .fillMaxSize()
            .padding(horizontal = getDpx(16))) {

            // 自定义内容
            Box(modifier = Modifier
                .fillMaxWidth()
                .padding(top = getDpx(16))
                .background(getColorF9F9F9(), RoundedCornerShape(getDpx(16))),
                contentAlignment = Alignment.TopStart) {
                // onValueChange rejects the whole edit when it would exceed six characters. A
                // paste that would make eight characters leaves the old text unchanged rather than
                // cutting it to six.
                BasicTextField(
                    value = diyContent,
                    onValueChange = {
                        if (it.length <= 6) {
                            diyContent = it
                        }
                    },
                    modifier = Modifier.fillMaxWidth(),
                    textStyle = TextStyle(fontSize = getSpx(14)),
                    keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Text),
                    decorationBox = { innerTextField ->
                        Box(
                            modifier = Modifier
                                .fillMaxWidth()
                                .padding(horizontal = getDpx(16), vertical = getDpx(10)),
                            contentAlignment = Alignment.TopStart
                        ) {
                            // The Row and innerTextField are both placed at TopStart of the same
                            // Box, so the hint and the add icon are drawn in the same area as the
                            // typed text.
                            Row(
                                modifier = Modifier.fillMaxWidth(),
                                verticalAlignment = Alignment.CenterVertically
                            ) {
                                if (diyContent.isEmpty()) {
                                    Text(
                                        text = "請輸入自訂内容(不超過6個字)",
                                        color = getLightTextColor(),
                                        fontSize = getSpx(12)
                                    )
                                }
                                // The weighted spacer pushes the add icon to the right end of the
                                // field.
                                Spacer(modifier = Modifier.weight(1f))
                                // 添加按钮 添加最多只添加五个
                                if (diyContent.isNotEmpty()) {
                                    // The add icon is hidden once five tags are selected, which
                                    // caps the selection at five through this path.
                                    if (selected.size < 5) {
                                        Icon(
                                            painter = painterResource(R.mipmap.icon_callingstyle_add),
                                            contentDescription = null,
                                            modifier = Modifier
                                                .size(getDpx(24))
                                                .clickable {
                                                    // A name that is already selected is ignored, and
                                                    // the field keeps its text. Otherwise the name is
                                                    // added and the field cleared. Typed names go only
                                                    // into selected, never into tagList, so they appear
                                                    // only in the chip grid above.
                                                    if (selected.contains(diyContent).not()) {
                                                        selected.add(diyContent)
                                                        diyContent = ""
                                                    }
                                                },
                                            tint = Color.Unspecified
                                        )
                                    }
                                }
                            }

                            innerTextField()
                        }
                    }
                )
            }


            // 标签
            if (selected.isNotEmpty()) {
                Column(
                    modifier = Modifier
                        .fillMaxWidth()
                        .background(Color.White, RoundedCornerShape(getDpx(12))),
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start
                ) {
                    Spacer(modifier = Modifier.height(getDpx(16)))
                    // With maxCount 4, six selected names give rows of four and two.
                    val chunkList = selected.chunked(maxCount)
                    chunkList.forEach { it ->
                        // 一行一行排
                        Row(
                            modifier = Modifier.fillMaxWidth(),
                            horizontalArrangement = Arrangement.spacedBy(getDpx(13)),
                            verticalAlignment = Alignment.Top
                        ) {
                            it.forEach {
                                // Every chip gets weight 1f, so the chips in a row share its width
                                // equally.
                                Row(
                                    modifier = Modifier
                                        .weight(1f)
                                        .background(
                                            getMainColor().copy(0.1f),
                                            RoundedCornerShape(getDpx(50))
                                        ),
                                    horizontalArrangement = Arrangement.Center,
                                    verticalAlignment = Alignment.CenterVertically
                                ) {
                                    Text(
                                        text = it,
                                        modifier = Modifier
                                            .padding(vertical = getDpx(6)),
                                        color = getMainColor(),
                                        fontSize = getSpx(12),
                                        textAlign = TextAlign.Center
                                    )

                                    Icon(
                                        painter = painterResource(R.mipmap.ic_popup_button_close),
                                        contentDescription = null,
                                        modifier = Modifier
                                            .size(getDpx(16))
                                            .padding(start = getDpx(2))
                                            .clickable {
                                                // Removes the chip's name whether it came from the
                                                // suggestion list or was typed in. A removed
                                                // suggestion's cell returns to its unselected
                                                // colors.
                                                if (selected.contains(it)) {
                                                    selected.remove(it)
                                                }
                                            },
                                        tint = getMainColor()
                                    )
                                }
                            }

                            // 补齐剩余位置的 Spacer
                            val fillCount = maxCount - it.size
                            // Filler spacers take the empty cells of a short last row. For a row
                            // of two with maxCount 4, two spacers keep each chip at a quarter of
                            // the width instead of half.
                            repeat(fillCount) {
                                Spacer(modifier = Modifier.weight(1f))
                            }
                        }


                        Spacer(modifier = Modifier.height(getDpx(13)))
                    }
                }
                // Shown only with the chip grid, so the divider disappears when the selection is
                // empty.
                Spacer(modifier = Modifier.height(getDpx(20)))
                // 分割线
                HorizontalDivider(thickness = getDpx(1), color = getLightColorF6F6F6())
            }


            // Spacing above the suggestion grid, present whether or not any tag is selected.
            Spacer(modifier = Modifier.height(getDpx(20)))
            // 标签列表
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .background(Color.White, RoundedCornerShape(getDpx(12))),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                Spacer(modifier = Modifier.height(getDpx(16)))
                // Same row layout as the chip grid, but over all fetched suggestions.
                val list = tagList.chunked(maxCount)
                list.forEach { it ->
                    // 一行一行排
                    Row(
                        modifier = Modifier.fillMaxWidth(),
                        horizontalArrangement = Arrangement.spacedBy(getDpx(13)),
                        verticalAlignment = Alignment.Top
                    ) {
                        it.forEach {
                            Row(
                                modifier = Modifier
                                    .weight(1f)
                                    .clickable {
                                        // Tapping a selected cell always removes it. Tapping an
                                        // unselected cell adds it only while fewer than five are
                                        // selected, so at five the tap does nothing.
                                        if (selected.size < 5 || selected.contains(it)) {
                                            if (selected.contains(it)) {
                                                selected.remove(it)
                                            } else {
                                                selected.add(it)
                                            }
                                        }
                                    },
                                horizontalArrangement = Arrangement.Start,
                                verticalAlignment = Alignment.Top
                            ) {
                                // Background and text color both follow selected.contains: a
                                // selected suggestion is tinted with the main color, and the
                                // others are grey.
                                Text(
                                    text = it,
                                    modifier = Modifier
                                        .weight(1f)
                                        .background(
                                            if (selected.contains(it)) getMainColor().copy(0.1f) else getColorF9F9F9(),
                                            RoundedCornerShape(getDpx(50))
                                        )
                                        .padding(vertical = getDpx(6)),
                                    color = if (selected.contains(it)) getMainColor() else getTagTextA5A5A5(),
                                    fontSize = getSpx(12),
                                    textAlign = TextAlign.Center
                                )
                            }
                        }

                        // 补齐剩余位置的 Spacer
                        val fillCount = maxCount - it.size
                        // Same filler as in the chip grid, so the last row's cells line up with
                        // the columns above.
                        repeat(fillCount) {
                            Spacer(modifier = Modifier
                                .weight(1f))
                        }
                    }


                    // Gap after each row, including the last one.
                    Spacer(modifier = Modifier.height(getDpx(13)))
                }
            }
        }
    }
}
