/*
 * Builds a feedback form: a title bar, a choice between a BUG type and a suggestion type, a text
 * box capped at 300 characters, and a submit button pinned to the bottom. ReportScreen keeps all
 * form state in remembered Compose state, and every click handler and keystroke writes to that
 * state, which triggers recomposition. The submit button turns active only once a type is picked
 * and some text has been typed. Submitting launches a coroutine that shows a loading dialog for
 * two seconds, hides it, shows a toast and then calls finish on the context. FeedbackTypeButton1
 * draws one selectable row with an icon and a label, and the preview wraps an empty theme.
 */
package com.fentator.quwan.chat.ui.compose

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.tooling.preview.Preview
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavHostController
import com.blankj.utilcode.util.LogUtils
import com.fentator.quwan.chat.ui.theme.FunnyPlayTheme
import com.fentator.quwan.chat.ui.theme.colorF9F9F9
import com.fentator.quwan.chat.ui.theme.getDpx
import com.fentator.quwan.chat.ui.theme.getSpx
import com.fentator.quwan.chat.ui.theme.lightTextColor
import com.fentator.quwan.chat.ui.theme.mainTextColor
import com.fentator.quwan.chat.ui.views.DialogManager
import com.fentator.quwan.chat.ui.views.MainButton
import com.fentator.quwan.chat.ui.views.TitleBar
import com.fentator.quwan.chat.utils.ext.Toast
import com.fentator.quwan.chat.utils.ext.finish
import com.fentator.quwan.chat.utils.safePopBackStack
import com.fentator.quwan.chat.viewmodel.MainViewModel
import com.fentator.quwan.im.chat.R
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * Renders the whole feedback screen; all form state lives here and resets whenever this composable
 * leaves composition.
 */
@Composable
fun ReportScreen(
    navController: NavHostController,
    model: MainViewModel = viewModel()
) {
    // selectedType decides whether submit is allowed, while the two booleans pick each button's
    // icon; every type click sets all three together, so exactly one boolean is true once a type
    // is chosen.
    val selectedType = remember { mutableIntStateOf(0) } // 0=未選, 1=BUG, 2=建議
    val selectedBug = remember { mutableStateOf(false) }
    val selectedSuggestion = remember { mutableStateOf(false) }
    // Holds the typed content; the text field's change handler keeps it at 300 characters or
    // fewer.
    val contentText = remember { mutableStateOf("") }
    val context = LocalContext.current
    // This scope is cancelled when the screen leaves composition, which also stops a submit
    // sequence that is still running.
    val coroutineScope = rememberCoroutineScope()
    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(Color.White),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // Back only pops the navigation stack, while a successful submit leaves through
        // finish(context) instead.
        TitleBar(
            title = "反饋建議",
            showBack = true,
            onBackClick = { navController.safePopBackStack() })

        Column(
            modifier = Modifier
                .fillMaxSize()
                .background(Color.White)
                .padding(horizontal = getDpx(15), vertical = getDpx(13)),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // 標題文字
            Spacer(modifier = Modifier.height(getDpx(5)))
            Text(
                text = "選擇類型",
                color = mainTextColor,
                fontSize = getSpx(16),
                fontWeight = FontWeight.Bold,
            )

            Spacer(modifier = Modifier.height(getDpx(23)))

            // BUG 按鈕
            FeedbackTypeButton(
                selected = selectedBug.value,
                title = "BUG",
                onClick = {
                    selectedType.intValue = 1
                    selectedBug.value = true
                    selectedSuggestion.value = false
                    LogUtils.d("选择 BUG")
                }
            )

            // 建議按鈕
            FeedbackTypeButton(
                selected = selectedSuggestion.value,
                title = "建議",
                onClick = {
                    selectedType.intValue = 2
                    selectedBug.value = false
                    selectedSuggestion.value = true
                    LogUtils.d("选择 建議")
                }
            )

            // TextField（內容）
            Spacer(modifier = Modifier.height(getDpx(15)))
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(getDpx(150))
                    .background(colorF9F9F9, RoundedCornerShape(getDpx(8))),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                // The change handler drops any edit that would pass 300 characters rather than
                // cutting it short, so pasting 50 characters into 280 gives 330 and leaves the
                // text unchanged.
                BasicTextField(
                    value = contentText.value,
                    onValueChange = {
                        if (it.length <= 300) contentText.value = it
                    },
                    modifier = Modifier
                        .fillMaxWidth()
                        .fillMaxHeight()
                        .background(Color.Transparent, RoundedCornerShape(getDpx(30))),
                    textStyle = TextStyle(fontSize = getSpx(16)),
                    keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Text),
                    decorationBox = { innerTextField ->
                        Box(modifier = Modifier
                            .fillMaxSize()
                            .padding(horizontal = getDpx(10), vertical = getDpx(10)),
                            contentAlignment = Alignment.TopStart
                        ) {
                            // The placeholder shows only while the content is empty, and it sits
                            // under innerTextField in the same top-start Box so the cursor draws
                            // over it.
                            if (contentText.value.isEmpty()) {
                                Text(
                                    "請輸入内容",
                                    color = lightTextColor,
                                    fontSize = getSpx(16)
                                )
                            }
                            innerTextField()
                        }
                    }
                )
            }

            // The weighted spacer takes all the height left over, which pushes the submit button
            // to the bottom of the parent Column that fills the screen.
            Spacer(modifier = Modifier.weight(1f))

            // For example, type 1 with the text "a" gives true, while type 0 gives false no matter
            // what text is there.
            val isEnabled = selectedType.intValue != 0 && contentText.value.length > 0
            MainButton(
                text = "提交",
                isActive = isEnabled,
                modifier = Modifier
                    .padding(horizontal = getDpx(16))
                    .fillMaxWidth()
            ) {
                // 执行提交逻辑
                coroutineScope.launch {
                    // Steps run in order inside one coroutine: show the dialog, set its text, wait
                    // 2000 ms, hide it, show the toast, then finish. Hiding comes before finish so
                    // the dialog does not stay on screen.
                    DialogManager.showLoading()// 顯示加載對話框
                    DialogManager.setLoadingText("提交中...")
                    delay(2000)
                    DialogManager.hideLoading()
                    Toast("提交成功")
                    finish(context)
                }
            }
            Spacer(modifier = Modifier.height(getDpx(12)))

        }
    }
}

/**
 * Draws one feedback type option as a full-width row, where a tap anywhere on the row calls
 * onClick and the icon reflects selected.
 */
@Composable
fun FeedbackTypeButton1(
    selected: Boolean,
    title: String,
    onClick: () -> Unit
) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(vertical = getDpx(5))
            .clickable(onClick = onClick),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.Start
    ) {
        // Switches between the selected and unselected mipmap on each recomposition, keeping the
        // same 24 by 25 size.
        Image(
            painter = painterResource(
                if (selected) R.mipmap.feedback_button_select
                else R.mipmap.feedback_button_unselected
            ),
            contentDescription = "选择图片",
            modifier = Modifier
                .width(getDpx(24))
                .height(getDpx(25))
        )
        Spacer(modifier = Modifier.width(getDpx(5)))
        Text(
            text = title,
            color = mainTextColor,
            fontSize = getSpx(14),
            fontWeight = FontWeight.Bold,
        )
    }
}



/**
 * The preview holds an empty theme body, so it draws only the background.
 */
@Preview(showBackground = true,)
@Composable
fun FeedbackScreenPreview1() {
    FunnyPlayTheme {
    }
}
