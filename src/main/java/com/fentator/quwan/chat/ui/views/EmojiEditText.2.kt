/*
 * Shows a custom EmojiEditText inside Compose and keeps its text in step with the caller's text
 * parameter in both directions. Typing goes from the view's text watcher into textState and
 * onTextChange. A new external text value is written into the view by the LaunchedEffect, guarded
 * by isUpdatingText so it is not echoed back. The send key or Enter passes the current text to
 * onSend and then empties the field.
 */
package com.fentator.quwan.chat.ui.views

import android.graphics.Color
import android.text.Editable
import android.view.KeyEvent
import android.view.inputmethod.EditorInfo
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import androidx.compose.ui.viewinterop.AndroidView

/**
 * EmojiEditText - 支援 Emoji 及 @提醒的輸入框
 * 功能：支援 @提醒、監聽鍵盤發送
 */
@Composable
fun EmojiInputTextField(
    text: String = "",
    hint: String = "輸入消息...",
    modifier: Modifier = Modifier.fillMaxWidth(),
    mentionMap: Map<String, String> = emptyMap(),
    onTextChange: (String) -> Unit = {},
    onMentionInput: ((String) -> Unit)? = null,
    onSend: (String) -> Unit = {},
    textSize: Float = 16f,
    textColor: Int = Color.BLACK
) {
    val context = LocalContext.current
    val coroutineScope = rememberCoroutineScope()
    val focusManager = LocalFocusManager.current
    val keyboardController = LocalSoftwareKeyboardController.current

    // 狀態管理
    val textState = remember { mutableStateOf("") }
    // Set to true only while the LaunchedEffect writes external text into the view, so the watcher
    // does not report that text back as user input.
    val isUpdatingText = remember { mutableStateOf(false) }
    // The listeners below are built once inside remember, so they read these holders to reach the
    // latest onTextChange and onSend lambdas.
    val currentOnTextChange = rememberUpdatedState(onTextChange)
    val currentOnSend = rememberUpdatedState(onSend)

    // 創建 OnMentionInputListener
    val mentionInputListener = object : TIMMentionEditText.OnMentionInputListener {
        override fun onMentionCharacterInput(identify: String?) {
            // A null identifier, or no onMentionInput callback, means nothing is called.
            identify?.let {
                if (onMentionInput != null) {
                    onMentionInput(it)
                }
            }
        }
    }

    // 創建 EditText
    val editTextRef = remember {
        // The view is created once, so hint, mentionMap, textSize, textColor and the initial text
        // are applied only from the first composition's arguments.
        mutableStateOf(EmojiEditText(context).apply {
            setMentionMap(mentionMap)
            setOnMentionInputListener(mentionInputListener)
            setBackgroundColor(Color.TRANSPARENT)
            this.textSize = textSize
            setTextColor(textColor)
            setPadding(0, 0, 0, 0)

            // 設定 hint
            setHint(hint)
            // 設定文本
            setText(text)

            // 新增文本變化監聽
            addTextChangedListener(object : EmojiTextWatcher() {
                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                    super.beforeTextChanged(s, start, count, after)
                }

                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                    super.onTextChanged(s, start, before, count)
                    // For example, typing "a" into "hi" sets textState to "hia" and calls
                    // onTextChange("hia").
                    if (!isUpdatingText.value) {
                        val newText = s?.toString() ?: ""
                        textState.value = newText
                        currentOnTextChange.value(newText)
                    }
                }

                override fun afterTextChanged(s: Editable?) {
                    super.afterTextChanged(s)
                }
            })

            // 设置回车键发送消息
            imeOptions = EditorInfo.IME_ACTION_SEND
            // Either the IME send action or a hardware Enter key-down triggers a send.
            setOnEditorActionListener { v, actionId, event ->
                if (actionId == EditorInfo.IME_ACTION_SEND ||
                    (event?.keyCode == KeyEvent.KEYCODE_ENTER && event.action == KeyEvent.ACTION_DOWN)) {

                    // 发送消息
                    val message = this.text.toString()
                    // Empty input sends nothing, but the action is still consumed below.
                    if (message.isNotEmpty()) {
                        currentOnSend.value(message)
                        // 清空输入框
                        setText("")
                        textState.value = ""
                        currentOnTextChange.value("")
                    }
                    // Returning true marks the action as handled.
                    return@setOnEditorActionListener true
                }
                // Returning false leaves other actions to the default handling.
                return@setOnEditorActionListener false
            }
        })
    }

    // 监听外部 text 变化
    LaunchedEffect(text) {
        // On first run textState is "", so an initial text such as "hi" is written again and the
        // cursor moves to position 2.
        if (text != textState.value) {
            isUpdatingText.value = true

            // setText fires the watcher synchronously, and the flag set just above makes it skip
            // the callback.
            editTextRef.value.setText(text)
            // 将光标移到末尾
            editTextRef.value.setSelection(text.length)
            textState.value = text

            isUpdatingText.value = false
        }
    }

    // 使用 AndroidView 将原生 EditText 展示在 Compose 中
    AndroidView(
        factory = { editTextRef.value },
        modifier = modifier.fillMaxWidth(),
        update = { }
    )
}
