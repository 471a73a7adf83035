/*
 * Renders a feedback form: a title bar, two mutually exclusive type options, a multi-line text box
 * and a submit button. FeedbackScreen keeps all form state in remembered Compose state, while
 * FeedbackTypeButton holds no state and only reports taps, so the screen decides which option is
 * marked. The chosen type and the entered text together decide whether the submit button is passed
 * as active. On submit, a coroutine from the screen's scope shows a loading dialog, waits two
 * seconds, hides it, shows a toast and calls finish on the current context.
 */
package com.fentator.quwan.chat.ui.compose

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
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
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavHostController
import androidx.navigation.compose.rememberNavController
import com.blankj.utilcode.util.LogUtils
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

@Composable
fun FeedbackScreen(
    controller: NavHostController = rememberNavController(),
    model: MainViewModel = viewModel(),
) {
    // 0 means no type chosen yet, 1 is BUG and 2 is suggestion; only the submit button's active
    // flag reads this value.
    var selectedType by remember { mutableIntStateOf(0) }
    // These two flags mirror selectedType for the option images; each tap handler sets one true
    // and the other false, so at most one option is marked, and both stay false until the first
    // tap.
    var bugSelected by remember { mutableStateOf(false) }
    var suggestSelected by remember { mutableStateOf(false) }
    // 反馈内容
    var content by remember { mutableStateOf("") }
    // 获取当前的 LocalContext
    val context = androidx.compose.ui.platform.LocalContext.current
    
    // The scope is tied to this composition, so a submit coroutine still in its two-second wait is
    // cancelled if the screen leaves composition.
    val scope = androidx.compose.runtime.rememberCoroutineScope()

    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(Color.White)
    ) {
        // The back arrow pops the navigation stack, whereas a successful submit calls finish on
        // the context instead.
        TitleBar(title = "反饋建議", showBack = true, onBackClick = {
            safePopBackStack(controller)
        })
        
        Column(
            modifier = Modifier
                .fillMaxSize()
                .background(Color.White)
                .padding(horizontal = getDpx(15), vertical = getDpx(13))
        ) {
            Spacer(modifier = Modifier.height(getDpx(5)))
            
            Text(
                text = "選擇類型",
                color = mainTextColor,
                fontSize = getSpx(16),
                fontWeight = FontWeight.Bold
            )
            
            Spacer(modifier = Modifier.height(getDpx(23)))
            
            // Tapping an already selected option writes the same values again, so selection cannot
            // be cleared once made.
            FeedbackTypeButton(selected = bugSelected, title = "BUG") {
                selectedType = 1
                bugSelected = true
                suggestSelected = false
                LogUtils.d("选择 BUG")
            }
            FeedbackTypeButton(selected = suggestSelected, title = "建議") {
                selectedType = 2
                bugSelected = false
                suggestSelected = true
                LogUtils.d("选择 建議")
            }
            Spacer(modifier = Modifier.height(getDpx(15)))

            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(getDpx(150))
                    .background(colorF9F9F9, RoundedCornerShape(getDpx(8)))
            ) {
                BasicTextField(
                    value = content,
                    onValueChange = {
                        // 内容最多 300 字
                        if (it.length <= 300) {
                            // Any edit that would exceed 300 characters is rejected as a whole
                            // rather than cut: pasting 350 characters into an empty box leaves it
                            // empty. The count is of UTF-16 units, so some emoji count as two.
                            content = it
                        }
                    },
                    modifier = Modifier
                        .fillMaxWidth()
                        .fillMaxHeight()
                        .background(color = Color.Transparent, shape = RoundedCornerShape(getDpx(30))),
                    readOnly = false,
                    keyboardOptions = KeyboardOptions(
                        keyboardType = KeyboardType.Text
                    ),
                    textStyle = TextStyle(fontSize = getSpx(16)),
                    singleLine = false,
                    decorationBox = { innerTextField ->
                        Box(
                            modifier = Modifier
                                .fillMaxSize()
                                .padding(horizontal = getDpx(10), vertical = getDpx(10))
                        ) {
                            // The hint is drawn only while content is empty and disappears with
                            // the first character typed.
                            if (content.isEmpty()) {
                                Text(
                                    text = "請輸入内容",
                                    color = lightTextColor,
                                    fontSize = getSpx(16)
                                )
                            }
                            // innerTextField must be called for the editable text to appear; it
                            // shares the padded Box with the hint, so both start at the same spot.
                            innerTextField()
                        }
                    }
                )
            }
            // The weighted spacer takes the column's leftover height, which pushes the submit
            // button to the bottom of the screen.
            Spacer(modifier = Modifier.weight(1f))

            // For example, choosing BUG with an empty box gives isActive false, and typing one
            // character makes it true.
            MainButton(
                text = "提交",
                isActive = selectedType != 0 && content.isNotEmpty(),
                modifier = Modifier
                    .padding(horizontal = getDpx(16))
                    .fillMaxWidth(),
                onClick = {
                    scope.launch {
                        // The loading dialog is shown before its text is set, and it is hidden
                        // only after the delay below completes.
                        DialogManager.showLoading()
                        DialogManager.setLoadingText("提交中...")
                        // 延时两秒
                        delay(2000)
                        // 提交成功，隐藏加载弹窗
                        DialogManager.hideLoading()
                        "提交成功".Toast()
                        // finish is invoked on the composition's LocalContext rather than going
                        // through the nav controller that the back arrow uses.
                        context.finish()
                    }
                },
            )
            Spacer(modifier = Modifier.height(getDpx(12)))
        }
    }
}

/**
 * Draws one option as a row with a selected or unselected image followed by its title, and
 * forwards every tap to onClick.
 */
@Composable
fun FeedbackTypeButton(
    selected: Boolean,
    title: String,
    onClick: () -> Unit,
) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(vertical = getDpx(5))
            .clickable { onClick() },
        verticalAlignment = androidx.compose.ui.Alignment.CenterVertically
    ) {
        Image(
            painter = if (selected) painterResource(id = R.mipmap.feedback_button_select) else painterResource(
                id = R.mipmap.feedback_button_unselected
            ),
            contentDescription = "选择图片",
            modifier = Modifier.width(getDpx(24)).height(getDpx(25))
        )
        
        Spacer(modifier = Modifier.width(getDpx(5)))
        
        Text(
            text = title,
            color = mainTextColor,
            fontSize = getSpx(14),
            fontWeight = FontWeight.Bold
        )
    }
}
