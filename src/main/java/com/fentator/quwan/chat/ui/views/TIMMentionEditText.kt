/*
 * Hosts a TIMMentionEditText inside Compose through AndroidView and keeps its text in step with
 * the caller. The remembered view, internalText and isUpdatingText are shared with a
 * MentionTextFieldWatcher. User edits flow out through the watcher into internalText and
 * onTextChange. Changes to initialText and recompositions push text in with the flag raised, so
 * they are not echoed back. The send action hands the text to onSubmit and clears the field, and
 * the view reports a typed "@" and removes a whole mention on backspace.
 */
package com.fentator.quwan.chat.ui.views

import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.KeyEvent
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import androidx.compose.ui.viewinterop.AndroidView

/**
 * 通用输入框组件
 * 支持@提及功能
 *
 * @param initialText 当前文本值
 * @param hint 提示文字
 * @param modifier 修饰符
 * @param mentionMap @功能的映射表
 * @param onTextChange 文本变化回调
 * @param onMentionInputListener @字符输入回调
 * @param onSubmit 提交回调
 * @param textSize 文字大小
 * @param textColor 文字颜色
 */
@Composable
fun MentionTextField(
    initialText: String = "",
    hint: String = "輸入消息...",
    modifier: Modifier = Modifier.fillMaxWidth(),
    mentionMap: Map<String, String> = emptyMap(),
    onTextChange: (String) -> Unit = {},
    onMentionInputListener: ((String) -> Unit)? = null,
    onSubmit: (String) -> Unit = {},
    textSize: Float = 16f,
    textColor: Int = android.graphics.Color.BLACK
) {
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    val focusManager = LocalFocusManager.current
    val keyboardController = LocalSoftwareKeyboardController.current
    // Starts empty rather than at initialText; the LaunchedEffect below brings it in line.
    val internalText = remember { mutableStateOf("") }
    
    // 防止循环更新的标记
    val isUpdatingText = remember { mutableStateOf(false) }
    
    // 添加@输入监听
    val mentionListener = object : TIMMentionEditText.OnMentionInputListener {
        override fun onMentionCharacterInput(tag: String?) {
            // 触发@功能
            tag?.let { onMentionInputListener?.invoke(it) }
        }
    }
    
    // 创建EditText实例
    val editText = remember {
        TIMMentionEditText(context).apply {
            setMentionMap(mentionMap)
            setOnMentionInputListener(mentionListener)
            setBackgroundColor(android.graphics.Color.TRANSPARENT)
            setTextSize(textSize)
            setTextColor(textColor)
            setPadding(0, 0, 0, 0)
            setHint(hint)
            // Set before the watcher is attached, so this text does not reach internalText or
            // onTextChange.
            setText(initialText) // 初始设置文本

            // 添加文本变化监听器
            addTextChangedListener(MentionTextFieldWatcher(
                onTextChange,
                isUpdatingText,
                internalText,
                scope,
                this
            ))

            // 设置回车键行为
            imeOptions = EditorInfo.IME_ACTION_SEND
            // Fires on the IME send action or a hardware Enter key-down. The event is consumed
            // even when the text is empty, though nothing is submitted then.
            setOnEditorActionListener { _, actionId, event ->
                if (actionId == EditorInfo.IME_ACTION_SEND || 
                    (event?.keyCode == KeyEvent.KEYCODE_ENTER && event.action == KeyEvent.ACTION_DOWN)) {
                    val inputText = text.toString()
                    if (inputText.isNotEmpty()) {
                        onSubmit(inputText)
                        // 清空输入框
                        setText("")
                        internalText.value = ""
                        onTextChange("")
                    }
                    true
                } else {
                    false
                }
            }
        }
    }
    
    // 初始化和initialText变化时更新内部状态
    LaunchedEffect(initialText) {
        // E.g. initialText "hi" against an empty internalText: the field is set to "hi", the
        // cursor goes to 2 and internalText becomes "hi" directly. The watcher skips all of this
        // while the flag is up.
        if (initialText != internalText.value) {
            isUpdatingText.value = true
            editText.setText(initialText)
            editText.setSelection(initialText.length) // 将光标移到末尾
            internalText.value = initialText
            isUpdatingText.value = false
        }
    }

    Column(modifier = modifier) {
        // AndroidView包装原生EditText
        AndroidView(
            factory = { editText },
            modifier = Modifier.fillMaxWidth(),
            update = { 
                it.setMentionMap(mentionMap)
                // 只有当editText文本与internalText不一致时才更新
                val currentText = it.text?.toString() ?: ""
                if (currentText != internalText.value) {
                    // Runs when a recomposition finds the view out of step with internalText; the
                    // view is rewritten from internalText with the cursor moved to the end.
                    isUpdatingText.value = true
                    it.setText(internalText.value)
                    it.setSelection(internalText.value.length)
                    isUpdatingText.value = false
                }
            }
        )
    }
}

/**
 * The EditText behind [MentionTextField]: a typed "@" goes to its [OnMentionInputListener], and backspace at the
 * end of a mention of [setMentionMap] (shown text to user id) deletes that mention whole.
 */
open class TIMMentionEditText @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = android.R.attr.editTextStyle
) : EditText(context, attrs, defStyleAttr) {
    interface OnMentionInputListener {
        fun onMentionCharacterInput(tag: String?)
    }

    private var mentionMap: Map<String, String> = emptyMap()
    private var onMentionInputListener: OnMentionInputListener? = null

    fun setMentionMap(map: Map<String, String>) {
        mentionMap = map
    }

    fun setOnMentionInputListener(listener: OnMentionInputListener?) {
        onMentionInputListener = listener
    }

    init {
        addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                if (count == 1 && s?.getOrNull(start) == '@') onMentionInputListener?.onMentionCharacterInput("@")
            }
            override fun afterTextChanged(s: Editable?) {}
        })
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        val end = selectionStart
        val before = text.substring(0, end)
        val mention = mentionMap.keys.firstOrNull { it.isNotEmpty() && before.endsWith(it) }
        if (keyCode == KeyEvent.KEYCODE_DEL && selectionEnd == end && mention != null) {
            text.delete(end - mention.length, end)
            return true
        }
        return super.onKeyDown(keyCode, event)
    }
}
