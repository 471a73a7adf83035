/*
 * Renders a profile form field: an optional bold title, then a rounded grey box that holds either
 * an editable single-line text field or read-only text, with an optional prefix and a dropdown
 * slot or arrow at its end. Two states hold the value. inputText backs the editable field and
 * textMsg backs the read-only text, and both are reset whenever initialValue changes. A tap
 * anywhere on the column sets the dropdown flag and gives onClick a callback that writes the
 * chosen text into both states. Typed text is filtered by InputType, cut to maxLength, stored,
 * then reported through onValueChange.
 */
package com.fentator.quwan.chat.ui.views

import android.text.TextUtils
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
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.rotate
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType

import com.fentator.quwan.chat.ui.theme.colorF9F9F9
import com.fentator.quwan.chat.ui.theme.dpx
import com.fentator.quwan.chat.ui.theme.lightTextColor
import com.fentator.quwan.chat.ui.theme.mainTextColor
import com.fentator.quwan.chat.ui.theme.spx
import com.fentator.quwan.im.chat.R

/**
 * 可编辑输入框组件
 * - 资料填写
 * @param title 输入框标题
 * @param type 输入类型
 * @param placeholder 提示文字
 * @param initialValue 初始值
 */
@Composable
fun ProfileInputField(
    title: String = "",
    placeholder: String = "",
    initialValue: String = "",
    editable: Boolean = false,
    showDropdown: Boolean = false,
    prefix: String? = null,
    type: InputType = InputType.TEXT,
    maxLength: Int = Int.MAX_VALUE,
    dropdownContent: (@Composable ((String) -> Unit) -> Unit)? = null,
    onValueChange: (String) -> Unit = {},
    onClick: (((String) -> Unit) -> Unit)? = null
) {
    // 添加下拉框展开状态
    val expanded = remember { mutableStateOf(false) } // 下拉框展开状态
    // Changes only through typing, the initialValue effect, and the two selection callbacks.
    val inputText = remember { mutableStateOf(initialValue) } // 输入框文本值
    // The read-only branch shows this value, and typing never updates it, so it changes only
    // through initialValue or a selection.
    val textMsg = remember { mutableStateOf(initialValue) } // 下拉框文本值

    // 当外部数据更新时，同步更新内部状态
    LaunchedEffect(initialValue) {
        // The effect runs again only when initialValue itself changes, so a caller that keeps
        // passing the same value after the user has typed does not reset the field.
        if (inputText.value != initialValue) {
            inputText.value = initialValue
        }
        if (textMsg.value != initialValue) {
            textMsg.value = initialValue
        }
    }

    // The action is rebuilt when showDropdown or onClick changes. It captures the remembered state
    // holders, so later writes still reach the current field.
    val onClickAction: () -> Unit = remember(showDropdown, onClick) {
        {
            // 如果有下拉框，则显示下拉框
            if (showDropdown) {
                // In the code shown, expanded only drives the arrow rotation, and only the onClick
                // selection callback sets it back to false.
                expanded.value = true
            }
            // 如果有点击事件，则传递点击事件
            onClick?.invoke { selectedText ->
                inputText.value = selectedText
                // Writing textMsg as well makes the choice visible when the field is not editable.
                textMsg.value = selectedText
                // Clearing the flag turns the arrow back to 0 degrees.
                expanded.value = false
            }
        }
    }
    // 根布局
    Column(
        modifier = Modifier
            .fillMaxWidth()
            // 添加可点击修饰符
            .clickable(onClick = onClickAction)
    ) {
        // 标题
        if (title.isNotEmpty()) {
            Text(
                text = title,
                color = Color.Black,
                fontSize = 14.spx,
                fontWeight = FontWeight.Bold
            )
            // 间隔
            Spacer(modifier = Modifier.height(10.dpx))
        }

        Box(
            modifier = Modifier
                .fillMaxWidth()
                .height(48.dpx)
                .background(colorF9F9F9, RoundedCornerShape(8.dpx))
                .padding(horizontal = 16.dpx),
            contentAlignment = Alignment.CenterStart
        ) {
            // Editable fields show and change inputText, while read-only ones show textMsg with
            // the placeholder as fallback.
            if (editable) {
                // The keyboard type only hints at which soft keyboard to show, so the character
                // rules are enforced separately in fieldOnChange.
                val keyboardOptions = when (type) {
                    InputType.TEXT -> KeyboardOptions(keyboardType = KeyboardType.Text)
                    InputType.NUMBER -> KeyboardOptions(keyboardType = KeyboardType.Number)
                    InputType.EMAIL -> KeyboardOptions(keyboardType = KeyboardType.Email)
                    InputType.PHONE -> KeyboardOptions(keyboardType = KeyboardType.Phone)
                    InputType.PASSWORD -> KeyboardOptions(keyboardType = KeyboardType.Password)
                }
                // 输入变化处理
                val fieldOnChange = remember(type, maxLength, onValueChange) {
                    { newValue: String ->
                        // 1. 根据类型过滤输入
                        val filteredValue = when (type) {
                            InputType.TEXT, InputType.PASSWORD -> newValue
                            // Keeps digits only, for example "12a3" becomes "123".
                            InputType.NUMBER -> newValue.filter { it.isDigit() }
                            InputType.EMAIL -> newValue.filter { it.isLetterOrDigit() || it in "@._-" }
                            // For example "+1 (555)" becomes "+1555".
                            InputType.PHONE -> newValue.filter { it.isDigit() || it == '+' }
                        }

                        // 2. 限制长度
                        val finalValue = if (filteredValue.length > maxLength) {
                            // Keeps the first maxLength characters, so with maxLength 5 the input
                            // "1234567" becomes "12345". The default Int.MAX_VALUE never trims,
                            // and take throws if maxLength is negative.
                            filteredValue.take(maxLength)
                        } else {
                            filteredValue
                        }

                        // 3. 更新内部状态
                        inputText.value = finalValue

                        // 4. 通知外部
                        onValueChange(finalValue)
                    }
                }

                // 可编辑输入框
                BasicTextField(
                    value = inputText.value,
                    onValueChange = fieldOnChange,
                    modifier = Modifier
                        .fillMaxWidth()
                        .background(colorF9F9F9, RoundedCornerShape(30.dpx))
                        .padding(vertical = 10.dpx),
                    textStyle = TextStyle(
                        fontSize = 16.spx
                    ),
                    keyboardOptions = keyboardOptions,
                    singleLine = true,
                    decorationBox = { innerTextField ->
                        if (inputText.value.isEmpty()) {
                            // The placeholder is drawn before innerTextField in the same box, so
                            // the text and cursor appear over it, and it disappears once inputText
                            // is non-empty.
                            Text(
                                text = placeholder,
                                color = lightTextColor,
                                fontSize = 16.spx,
                            )
                        }
                        innerTextField()
                    }
                )
            } else {
                // 不可编辑输入框
                Text(
                    text = if (TextUtils.isEmpty(textMsg.value)) placeholder else textMsg.value,
                    color = if (TextUtils.isEmpty(textMsg.value)) lightTextColor else mainTextColor,
                    fontSize = 14.spx,
                    modifier = Modifier.align(Alignment.CenterStart)
                )
            }

            // 前缀内容
            Row(
                modifier = Modifier.align(Alignment.CenterEnd),
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.Start
            ) {
                // A null prefix hides both the text and its 8dp spacer. An empty string still
                // keeps the spacer.
                if (prefix != null) {
                    Text(
                        text = prefix,
                        color = Color.Black,
                        fontSize = 14.spx
                    )
                    // 间隔
                    Spacer(modifier = Modifier.width(8.dpx))
                }

                // 下拉框
                if (showDropdown) {
                    // A supplied slot replaces the arrow and receives a callback that sets both
                    // states. Unlike typing, that callback neither calls onValueChange nor clears
                    // expanded.
                    if (dropdownContent != null) {
                        /* 打开下拉框弹窗 */
                        dropdownContent { it ->
                            run {
                                // The selection goes only into local state, so the caller learns
                                // about it only through its own slot code.
                                inputText.value = it
                                textMsg.value = it
                            }
                        }
                    } else {
                        /* 添加下拉箭头 */
                        Icon(
                            painter = painterResource(R.mipmap.ic_dropdown),
                            contentDescription = null,
                            modifier = Modifier
                                .size(16.dpx)
                                .rotate(if (expanded.value) 180f else 0f),
                            tint = Color.Gray
                        )
                    }
                }
            }
        }
        // 间距
        Spacer(modifier = Modifier.height(24.dpx))
    }
}
