/*
 * Mirrors edits of a TIMMentionEditText into shared Compose state and a callback, and when the
 * text is non-empty and changed it passes the field to FaceManager.handlerEmojiText. The shared
 * isUpdatingText flag gates both callbacks. Any code that writes the text programmatically raises
 * the flag first, so those writes are not mirrored back.
 */
package com.fentator.quwan.chat.ui.views

import android.text.Editable
import android.text.TextWatcher
import androidx.compose.runtime.MutableState
import com.fentator.quwan.chat.utils.face.FaceManager
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class MentionTextFieldWatcher(
    private val onTextChange: (String) -> Unit,
    private val isUpdatingText: MutableState<Boolean>,
    private val internalText: MutableState<String>,
    private val scope: CoroutineScope,
    private val editText: TIMMentionEditText
) : TextWatcher {

    override fun beforeTextChanged(
        s: CharSequence?,
        start: Int,
        count: Int,
        after: Int
    ) {
    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        // Runs for each user edit while the flag is down. Null text is mirrored as an empty
        // string.
        if (!isUpdatingText.value) {
            val newText = s?.toString() ?: ""
            internalText.value = newText
            onTextChange(newText)
        }
    }

    override fun afterTextChanged(s: Editable?) {
        if (!isUpdatingText.value) {
            if (s != null && s.isNotEmpty()) {
                val currentText = s.toString()
                if (internalText.value != currentText) {
                    // The flag stays up until the emoji pass on the main thread returns, so any
                    // text that pass rewrites skips both callbacks here.
                    isUpdatingText.value = true
                    scope.launch {
                        withContext(Dispatchers.Main) { 
                            FaceManager.handlerEmojiText(
                                editText,
                                editText.text,
                                true
                            ) 
                        }
                        isUpdatingText.value = false
                    }
                }
            }
        }
    }
}
