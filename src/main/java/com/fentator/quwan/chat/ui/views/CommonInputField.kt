/*
 * Renders a labelled form row whose right side is either an editable single-line text field or a
 * tappable read-only box, chosen by the field type. The shown text lives in local remembered state
 * that starts from the initial value. In the editable branch, edits pass through a per-input-type
 * character filter and a length cap before they reach that state and the change callback. Callers
 * can push new text in two ways: through a setter handed out once via updateInputText, or through
 * the updater passed to onClick when the box is tapped. A second overload maps another set of
 * parameter names onto this one.
 */
package com.fentator.quwan.chat.ui.views

import android.text.TextUtils
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import com.fentator.quwan.chat.data.InputFieldType
import com.fentator.quwan.chat.ui.theme.colorF9F9F9
import com.fentator.quwan.chat.ui.theme.dpx
import com.fentator.quwan.chat.ui.theme.lightTextColor
import com.fentator.quwan.chat.ui.theme.mainTextColor
import com.fentator.quwan.chat.ui.theme.spx
import com.fentator.quwan.im.chat.R

/**
 * The state takes initialValue only on first composition, and later changes to initialValue are
 * not shown, so callers that need to replace the text must use the updateInputText setter or the
 * onClick updater.
 */
@Composable
fun XInputField(
    title: String = "名字",
    placeholder: String = "请输入内容",
    type: InputFieldType = InputFieldType.Input,
    initialValue: String = "",
    inputType: InputType = InputType.TEXT,
    titleStyle: TextStyle = TextStyle(
        color = mainTextColor,
        fontSize = 14.spx,
        fontWeight = FontWeight.Bold
    ),
    inputStyle: TextStyle = TextStyle(
        color = mainTextColor,
        fontSize = 16.spx
    ),
    maxLength: Int = 32,
    updateInputText: (((String) -> Unit) -> Unit)? = null,
    onClick: ((String, (String) -> Unit) -> Unit)? = null,
    onTextChange: (String) -> Unit = {}
) {

    // Holds the shown text for both branches, and both the filtering handler and the onClick
    // updater write to it.
    var inputText by remember { mutableStateOf(initialValue) }

    // Keyed on Unit, so it runs once each time the row enters composition. The caller receives the
    // setter a single time and must keep it to push text later.
    LaunchedEffect(Unit) {
        updateInputText?.invoke { inputText = it }
    }

    Row(
        modifier = Modifier.fillMaxWidth(),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.Start
    ) {
        Text(
            text = title, style = titleStyle
        )
        // Titles of exactly two characters get a 24 gap instead of 10, so short labels push the
        // field further right.
        Spacer(
            modifier = Modifier.width(if (title.length == 2) 24.dpx else 10.dpx)
        )
        // Only Input shows an editable field. Every other type renders the tappable box, and
        // Expand also adds the dropdown icon.
        when (type) {
            InputFieldType.Input -> {
                // 根据 InputType 设置键盘类型
                val keyboardType = when (inputType) {
                    InputType.TEXT -> KeyboardOptions(keyboardType = KeyboardType.Text)
                    InputType.NUMBER -> KeyboardOptions(keyboardType = KeyboardType.Number)
                    InputType.EMAIL -> KeyboardOptions(keyboardType = KeyboardType.Email)
                    InputType.PHONE -> KeyboardOptions(keyboardType = KeyboardType.Phone)
                    InputType.PASSWORD -> KeyboardOptions(keyboardType = KeyboardType.Password)
                }

                // 输入逻辑（过滤 + 最大字符数限制）
                val handleTextChange = remember(inputType, maxLength, onTextChange) {
                    { newText: String ->
                        val filteredText = when (inputType) {
                            // Filtering runs before truncation, so with NUMBER and maxLength 3,
                            // typing "a1b2c3d4" keeps "1234" and then cuts it to "123".
                            InputType.TEXT, InputType.PASSWORD -> newText
                            InputType.NUMBER -> newText.filter { it.isDigit() }
                            InputType.EMAIL -> newText.filter { it.isLetterOrDigit() || it in "@._-" }
                            // The filter checks each character on its own, so '+' is kept at any
                            // position, not only at the start.
                            InputType.PHONE -> newText.filter { it.isDigit() || it == '+' }
                        }

                        // 限制最大输入长度
                        inputText =
                            if (filteredText.length > maxLength) filteredText.take(maxLength) else filteredText

                        // 回调外部
                        onTextChange(inputText)
                    }
                }

                // The field is controlled by inputText, so characters the filter drops never
                // appear on screen. onTextChange receives the filtered, capped text, not the raw
                // input.
                BasicTextField(
                    value = inputText, onValueChange = handleTextChange, // 使用相同的逻辑,自动通过过滤器
                    modifier = Modifier.fillMaxWidth().background(
                        color = colorF9F9F9, shape = RoundedCornerShape(8.dpx)
                    ).padding(
                        vertical = 10.dpx, horizontal = 10.dpx
                    ), textStyle = inputStyle, singleLine = true, keyboardOptions = keyboardType,
                    decorationBox = { innerTextField ->
                        if (inputText.isEmpty()) {
                            // The placeholder is drawn beneath the inner field only while the text
                            // is empty, using the input style recoloured to the light color.
                            Text(
                                text = placeholder, style = inputStyle.copy(color = lightTextColor)
                            )
                        }
                        innerTextField()
                    })
            }

            else -> {
                // Remembered only on onClick. The lambda reads inputText through the state
                // delegate when it runs, so it passes the current text rather than the text at the
                // time it was remembered.
                val onClickProcess: () -> Unit = remember(onClick) {

                    {
                        // The caller gets the current text and an updater. Calling the updater,
                        // now or later, replaces the shown text without going through the filter,
                        // the length cap or onTextChange.
                        onClick?.invoke(inputText) { updateValue ->
                            inputText = updateValue
                        }
                    }
                }
                Box(
                    modifier = Modifier.fillMaxWidth().background(
                        color = colorF9F9F9, shape = RoundedCornerShape(8.dpx)
                    ).padding(
                        vertical = 10.dpx, horizontal = 10.dpx
                    ).clickable(onClick = onClickProcess), contentAlignment = Alignment.TopStart
                ) {
                    Row(
                        modifier = Modifier.fillMaxWidth(), verticalAlignment = Alignment.Top,
                        horizontalArrangement = Arrangement.Start
                    ) {
                        // An empty or null-equivalent value shows the placeholder in the light
                        // color. Any other value shows in the main color at size 14, whatever
                        // styles were passed.
                        val content =
                            if (TextUtils.isEmpty(inputText)) placeholder else inputText
                        val contentColor =
                            if (TextUtils.isEmpty(inputText)) lightTextColor else mainTextColor
                        Text(
                            text = content,
                            modifier = Modifier.weight(1f),
                            color = contentColor,
                            fontSize = 14.spx
                        )
                        // Non-Input types other than Expand show only the text, with no trailing
                        // icon.
                        when (type) {
                            InputFieldType.Expand -> {
                                Icon(
                                    painter = painterResource(id = R.mipmap.porfile_pulldown),
                                    contentDescription = "pulldown"
                                )
                            }

                            else -> {}
                        }

                    }

                }
            }
        }

    }
}

/**
 * XInputField under the parameter names WithdrawalScreen writes.
 */
@Composable
fun XInputField(
    _title1: String,
    _hint1: String,
    _inputType: InputFieldType = InputFieldType.Input,
    value1: String = "",
    value1TextStyle: TextStyle,
    hint1TextStyle: TextStyle,
    _keyboardType: InputType = InputType.TEXT,
    _onSetter: (((String) -> Unit) -> Unit)? = null,
    _onExpand: ((String, (String) -> Unit) -> Unit)? = null,
    _onChange: (String) -> Unit = {}
) = XInputField(_title1, _hint1, _inputType, value1, _keyboardType, hint1TextStyle, value1TextStyle,
    updateInputText = _onSetter, onClick = _onExpand, onTextChange = _onChange)
