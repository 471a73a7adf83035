/*
 * Shows an interest-editing screen where the user builds a list of interest names by tapping
 * server-supplied tags or typing short custom ones, then saves that list. The selection starts as
 * a copy of the interests cached in AppConfig.userInfo. The tag choices are loaded once through
 * the view model. Both are snapshot state lists, so each add or remove redraws the selected-chip
 * section and the grid highlighting. Tapping the title bar's right text sends the selection as
 * UserMessage.Interest messages; only a true result refreshes the profile, clears the selection,
 * shows a toast and pops the screen.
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
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.platform.LocalContext
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavHostController
import androidx.navigation.compose.rememberNavController
import com.fentator.quwan.chat.config.AppConfig
import com.fentator.quwan.chat.socket.UserMessage
import com.fentator.quwan.chat.ui.theme.colorF9F9F9
import com.fentator.quwan.chat.ui.theme.getDpx
import com.fentator.quwan.chat.ui.theme.getSpx
import com.fentator.quwan.chat.ui.theme.lightColorF6F6F6
import com.fentator.quwan.chat.ui.theme.lightTextColor
import com.fentator.quwan.chat.ui.theme.mainColor
import com.fentator.quwan.chat.ui.theme.tagTextA5A5A5
import com.fentator.quwan.chat.ui.views.TitleBar
import com.fentator.quwan.chat.utils.ext.Toast
import com.fentator.quwan.chat.utils.safePopBackStack
import com.fentator.quwan.chat.viewmodel.UserDetailViewModel
import com.fentator.quwan.im.chat.R

/**
 * Both parameters have defaults, so the screen can be called with none. The view model from
 * viewModel() is scoped to the current ViewModelStoreOwner, not created fresh on each
 * recomposition.
 */
@Composable
fun EditInterestScreen(
    controller: NavHostController = rememberNavController(),
    model: UserDetailViewModel = viewModel()
) {

    // The context is captured here because the toast in the save callback runs outside
    // composition, where LocalContext cannot be read.
    val context = LocalContext.current

    val coroutineScope = rememberCoroutineScope()

    //自定义内容
    var diyContent by remember { mutableStateOf("") }

    //每行展示列数
    var columRow by remember { mutableIntStateOf(4) }

    //可选的兴趣标签
    val tagList = remember { mutableStateListOf<String>() }

    //选择的类型
    val selectTagList = remember {
        // This block runs only on first composition because remember has no keys. Later changes to
        // AppConfig.userInfo do not reach the selection while this screen stays composed.
        val list: MutableList<String> = mutableStateListOf()
        val userInterest = AppConfig.userInfo.interest
        // The interests are copied into the state list, so adds and removes here do not touch
        // AppConfig's own collection until the save succeeds and getMyInfo runs.
        val tempList = userInterest.toList()
        if (tempList.isNotEmpty() == true) {
            list.addAll(tempList)
        }
        // The seeded list is not capped at five. A user who already has more can still remove
        // tags, but cannot add until the count drops below five.
        list
    }

    // Keying on Unit starts the load once, on first composition, and not on recomposition.
    LaunchedEffect(Unit) {
        model.getUserInterest { tagList1, diyList ->
            tagList.clear()
            // Preset names come first, then custom names, and distinct keeps the first copy of
            // each. For example, ["Music","Art"] + ["Art","Hiking"] becomes
            // ["Music","Art","Hiking"].
            tagList.addAll(((tagList1.map { it.name }  ) + (diyList.map{it.name} )).distinct())
        }
    }

    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(Color.White),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        TitleBar(
            title = "編輯興趣",
            rightText = "完成",
            showRightText = true,
            onRightClick = {
                val list = selectTagList.map { UserMessage.Interest.newBuilder().setName(it).build() }
                model.updateUserInterest(
                    list
                ) {
                    // On any result other than true, nothing happens, so the screen stays open
                    // with the selection intact for another try.
                    if (it == true) {
                        // The profile is reloaded so AppConfig.userInfo holds the saved interests
                        // the next time this screen seeds its selection.
                        model.getMyInfo()
                        selectTagList.clear()
                        Toast(context, "更新興趣成功")
                        controller.safePopBackStack()
                    }
                }
            },
            onBackClick = {
                controller.safePopBackStack()
            }
        )

        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(horizontal = getDpx(16)),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {

            //输入自定义内容
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(top = getDpx(16))
                    .background(colorF9F9F9, RoundedCornerShape(getDpx(16))),
                contentAlignment = Alignment.TopStart
            ) {
                // This is an uncontrolled-length guard. Any edit that would make the text longer
                // than six characters is dropped whole, so pasting seven characters leaves the old
                // text as it was.
                BasicTextField(
                    value = diyContent,
                    onValueChange = {
                        if (it.length <= 6) {
                            // The length is counted in UTF-16 chars, so a character outside the
                            // Basic Multilingual Plane uses two of the six.
                            diyContent = it
                        }
                    },
                    modifier = Modifier
                        .fillMaxWidth(),
                    textStyle = TextStyle(
                        fontSize = getSpx(14)
                    ),
                    keyboardOptions = KeyboardOptions(
                        keyboardType = KeyboardType.Text
                    ),
                    decorationBox = { innerTextField ->
                        Box(
                            modifier = Modifier
                                .fillMaxWidth()
                                .padding(horizontal = getDpx(16), vertical = getDpx(10)),
                            contentAlignment = Alignment.TopStart
                        ) {
                            // The hint row and innerTextField are both placed at the Box's
                            // top-start, so the hint sits where the typed text would appear.
                            Row(
                                Modifier.fillMaxWidth(),
                                horizontalArrangement = Arrangement.Start,
                                verticalAlignment = Alignment.CenterVertically
                            ) {
                                if (diyContent.isEmpty()) {
                                    Text(
                                        text = "請輸入自訂内容(不超過6個字)",
                                        color = lightTextColor,
                                        fontSize = getSpx(12)
                                    )
                                }
                                // The weighted spacer pushes the add icon to the trailing edge
                                // whether or not the hint is shown.
                                Spacer(
                                    modifier = Modifier.weight(1f)
                                )
                                // The add icon appears only when there is text and fewer than five
                                // tags are selected. This is the same cap the tag grid applies to
                                // taps.
                                if (diyContent.isNotEmpty() && selectTagList.size < 5) {
                                    Icon(
                                        painter = painterResource(id = R.mipmap.icon_callingstyle_add),
                                        contentDescription = null,
                                        modifier = Modifier
                                            .size(getDpx(24))
                                            .clickable {
                                                // A custom name that is already selected is silently
                                                // ignored, and the input keeps its text. The match
                                                // is exact and case-sensitive.
                                                if (!selectTagList.contains(diyContent)) {
                                                    selectTagList.add(diyContent)
                                                    // The input is cleared only after a successful add,
                                                    // which also hides the icon again.
                                                    diyContent = ""
                                                }
                                            },
                                        tint = Color.Unspecified
                                    )
                                }
                            }
                            innerTextField()
                        }
                    }
                )
            }

            //选择的类型
            if (selectTagList.isNotEmpty()) {
                // This section is hidden while the selection is empty, so removing the last chip
                // collapses it.
                Column(
                    modifier = Modifier
                        .fillMaxWidth()
                        .background(Color.White, RoundedCornerShape(getDpx(12))),
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start
                ) {
                    Spacer(
                        modifier = Modifier
                            .height(getDpx(16))
                    )
                    // chunked splits the selection into rows of columRow items, which is four
                    // here. For example, six tags become one row of four and one row of two.
                    val rowList = selectTagList.chunked(columRow)
                    rowList.forEach { list: List<String> ->
                        Row(
                            modifier = Modifier
                                .fillMaxWidth(),
                            horizontalArrangement = Arrangement.spacedBy(getDpx(13)),
                            verticalAlignment = Alignment.Top
                        ) {
                            list.forEach {
                                // Each chip takes an equal weighted share of the row, so chip
                                // width depends on the column count and not on the text length.
                                Row(
                                    modifier = Modifier
                                        .weight(1f)
                                        .background(
                                            mainColor.copy(alpha = 0.1f),
                                            RoundedCornerShape(getDpx(50))
                                        )
                                    ,
                                    horizontalArrangement = Arrangement.Center,
                                    verticalAlignment = Alignment.CenterVertically
                                ) {
                                    Text(
                                        text = it,
                                        modifier = Modifier
                                            .padding(vertical = getDpx(6)),
                                        color = mainColor,
                                        fontSize = getSpx(12),
                                        textAlign = TextAlign.Center
                                    )
                                    Icon(
                                        painter = painterResource(id = R.mipmap.ic_popup_button_close),
                                        contentDescription = null,
                                        modifier = Modifier
                                            .size(getDpx(16))
                                            .padding(start = getDpx(2))
                                            .clickable {
                                                // Removal goes by value, and remove drops the first
                                                // matching entry. Custom tags, which never appear in
                                                // the grid below, can only be removed here.
                                                if (selectTagList.contains(it)) {
                                                    selectTagList.remove(it)
                                                }
                                            },
                                        tint = mainColor
                                    )
                                }
                            }
                            // For a short last row, the loop adds one weighted spacer per empty
                            // slot. For example, a row of two gets two spacers, so its chips keep
                            // the width they would have in a full row of four.
                            val lastSize = list.size
                            for (i in lastSize until columRow) {
                                Spacer(
                                    modifier = Modifier
                                        .weight(1f)
                                )
                            }
                        }
                        // This gap follows every row, including the last one.
                        Spacer(
                            modifier = Modifier
                                .height(getDpx(13))
                        )
                    }
                    //分隔线
                    Spacer(
                        modifier = Modifier
                            .height(getDpx(20))
                    )
                    HorizontalDivider(
                        thickness = getDpx(1),
                        color = lightColorF6F6F6
                    )
                }
            }

            Spacer(
                modifier = Modifier
                    .height(getDpx(20))
            )

            //可选择的兴趣,全部显示
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .background(Color.White, RoundedCornerShape(getDpx(12))),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                Spacer(
                    modifier = Modifier
                        .height(getDpx(16))
                )
                //全部
                val rowList = tagList.chunked(columRow)
                // The grid is drawn from tagList in the order it was loaded. It is empty until the
                // view model's callback fills it.
                rowList.forEach { list: List<String> ->
                    Row(
                        modifier = Modifier
                            .fillMaxWidth(),
                        horizontalArrangement = Arrangement.spacedBy(getDpx(13)),
                        verticalAlignment = Alignment.Top
                    ) {
                        list.forEach {
                            // The whole cell is the tap target, not just the text pill inside it.
                            Row(
                                modifier = Modifier
                                    .weight(1f)
                                    .clickable {
                                        // Deselecting is always allowed. Selecting is allowed only
                                        // while fewer than five are chosen, so a sixth tap on an
                                        // unselected tag does nothing.
                                        if (selectTagList.size < 5 || selectTagList.contains(it)) {
                                            if (selectTagList.contains(it)) {
                                                // Removal by value also deselects a custom tag with
                                                // the same name, since both lists hold plain
                                                // strings.
                                                selectTagList.remove(it)
                                            } else {
                                                // New selections go to the end of the list, which
                                                // sets their position in the chip rows above and in
                                                // the saved order.
                                                selectTagList.add(it)
                                            }
                                        }
                                    },
                                horizontalArrangement = Arrangement.Start,
                                verticalAlignment = Alignment.Top,
                            ) {
                                // Background and text color are read from selectTagList on each
                                // recomposition, so a tag that is selected shows the tinted style.
                                Text(
                                    text = it,
                                    modifier = Modifier
                                        .weight(1f)
                                        .background(
                                            if (selectTagList.contains(it)) mainColor.copy(
                                                alpha = 0.1f
                                            ) else colorF9F9F9, RoundedCornerShape(getDpx(50))
                                        )
                                        .padding(vertical = getDpx(6)),
                                    color = if (selectTagList.contains(it)) mainColor else tagTextA5A5A5,
                                    fontSize = getSpx(12),
                                    textAlign = TextAlign.Center
                                )
                            }
                        }
                        // The filler spacers work the same way as in the selected section, so the
                        // columns stay aligned when the tag count is not a multiple of four.
                        val lastSize = list.size
                        for (i in lastSize until columRow) {
                            Spacer(
                                modifier = Modifier
                                    .weight(1f)
                                    .aspectRatio(1f)
                            )
                        }
                    }
                    // This gap follows every grid row, including the last one.
                    Spacer(
                        modifier = Modifier
                            .height(getDpx(13))
                    )
                }
            }
        }
    }
}
