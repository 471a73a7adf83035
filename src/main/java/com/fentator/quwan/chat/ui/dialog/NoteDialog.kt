/*
 * Shows one app-wide note editor driven by top-level Compose state. showNoteDialog fills the text,
 * stores the callback and raises the flag. NoteDialog must already be placed in a composition to
 * observe that state, and it renders a dialog while the flag is set. Edits go straight into the
 * shared text. Confirming passes that text to the stored callback and hides the dialog; cancelling
 * only hides it.
 */
package com.fentator.quwan.chat.ui.dialog

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog

/**
 * Visibility flag read by NoteDialog. showNoteDialog sets it and either button clears it.
 */
private var showNote by mutableStateOf(false)
/**
 * The field and the confirm handler share this text. Each showNoteDialog call overwrites it, so a
 * cancelled draft is not carried into the next note.
 */
private var noteContent by mutableStateOf("")
/**
 * Holds only the latest callback. A second showNoteDialog call before confirmation replaces the
 * first, so only the last caller receives the result.
 */
private var noteCallback: (content: String) -> Unit by mutableStateOf({})

/**
 * content prefills the field and defaults to empty.
 */
fun showNoteDialog(content: String = "", callback: (content: String) -> Unit) {
    showNote = true
    noteCallback = callback
    noteContent = content
}

@Composable
fun NoteDialog() {
    if (showNote) {
        val context = LocalContext.current
        // The empty dismiss handler means back presses and outside taps leave the dialog open, so
        // only the two buttons close it.
        Dialog(onDismissRequest = {}) {
            Column(
                modifier = Modifier
                    .widthIn(max = 300.dp)
                    .clip(RoundedCornerShape(10.dp))
                    .background(Color.White)
                    .padding(15.dp, 10.dp)
            ) {
                // Each keystroke writes to noteContent, which recomposes the field with the new
                // value.
                BasicTextField(
                    value = noteContent,
                    onValueChange = { noteContent = it },
                    modifier = Modifier
                        .padding(top = 5.dp)
                        .background(QuWanBasicGray, RoundedCornerShape(4.dp))
                        .padding(15.dp, 10.dp)
                        .focusRequester(remember {
                            FocusRequester()
                        })
                        .requestFocus(focusRequester = remember {
                            FocusRequester()
                        }),
                    textStyle = TextStyle(color = Color(0xFF333333), fontSize = 14.sp)
                )
                Row(
                    modifier = Modifier
                        .padding(top = 25.dp, bottom = 10.dp)
                        .align(Alignment.End)
                ) {
                    Text(
                        text = "取消",
                        color = Color(0xFF999999),
                        fontSize = 14.sp,
                        modifier = Modifier
                            .padding(end = 30.dp)
                            .clickNoEffect {
                                // Hides the dialog without calling the callback, so the caller
                                // receives nothing on cancel.
                                showNote = false
                            }
                    )
                    Text(
                        text = "确定",
                        color = QuWanThemeColor,
                        fontSize = 14.sp,
                        modifier = Modifier.clickNoEffect {
                            // The callback runs before the flag clears and gets the text as
                            // edited. An untouched field passes the prefilled content back.
                            noteCallback(noteContent)
                            showNote = false
                        }
                    )
                }
            }
        }
    }
}
