/*
 * Provides one app-wide text-input dialog driven by module-level Compose state: callers fill an
 * InputDialogBean and call showInputDialog, and a single InputDialog placed in the composition
 * tree renders it while the visibility flag is true. InputDialogContent reads the current bean for
 * its label, limits, button texts and callbacks, and keeps the typed text in local state. Each
 * edit is checked against the bean's optional regex and length limit before it is accepted.
 * Confirm passes the text to the bean's callback, then runs onClosed. Every close path clears the
 * shared flag, which removes the dialog and its local state.
 */
package com.fentator.quwan.chat.ui.dialog

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.material3.TextField
import androidx.compose.material3.TextFieldDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Dialog
import com.tencent.qcloud.tuikit.tuicallkit.view.compose.lightColorC8C8C8
import com.fentator.quwan.chat.ui.theme.colorF5F5F5
import com.fentator.quwan.chat.ui.theme.getDpx
import com.fentator.quwan.chat.ui.theme.getSpx
import com.fentator.quwan.chat.ui.theme.loginBrush
import com.fentator.quwan.chat.ui.theme.mainTextColor
import com.fentator.quwan.chat.utils.ext.Toast

/**
 * Backing state for visibility, kept top-level so any caller can open the dialog without holding a
 * reference to the composable.
 */
private val isInputDialogState = mutableStateOf(false)
private var isInputDialog by isInputDialogState
/**
 * Holds the settings of the dialog being shown; it is replaced on every show rather than mutated.
 */
private val inputDialogBeanState = mutableStateOf(InputDialogBean())
internal val inputDialogBean by inputDialogBeanState

/**
 * Sets the flag before the bean, but both writes are state changes, so the next recomposition sees
 * both values together.
 */
fun showInputDialog(item: InputDialogBean = InputDialogBean()) {
    isInputDialog = true
    inputDialogBeanState.value = item
}

@Composable
fun InputDialog() {
    if (isInputDialog) {
        // Remembered once per showing, but it reads inputDialogBean through the state delegate
        // when invoked, so it always acts on the current bean.
        val onDismiss = remember {
            {
                // A back press or outside tap does nothing unless the bean allows cancelling; the
                // cancel button below does not check this flag.
                if (inputDialogBean.isCancelable) {
                    inputDialogBean.onClosed.invoke()
                    isInputDialog = false
                }
            }
        }
        Dialog(
            onDismissRequest = onDismiss, content = {
                InputDialogContent()
            }
        )
    }
}

@Composable
fun InputDialogContent() {
    // Seeded from initText only when this content first enters composition; because closing
    // removes the Dialog, each new showing starts again from the bean's initText.
    val inputText = remember {
        mutableStateOf(inputDialogBean.initText)
    }
    val context = LocalContext.current
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .background(Color.White, RoundedCornerShape(getDpx(20)))
            .padding(getDpx(22)),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        if (inputDialogBean.label.isNotEmpty()) {
            Text(
                text = inputDialogBean.label,
                modifier = Modifier
                    .wrapContentWidth()
                    .background(Color.Transparent),
                style = TextStyle(
                    color = mainTextColor
                ),
                fontSize = getSpx(20),
                fontWeight = FontWeight.Bold
            )
            Spacer(Modifier.height(getDpx(16)))
        }
        // A rejected edit leaves inputText unchanged, so the field keeps showing the previous
        // text.
        TextField(
            value = inputText.value,
            onValueChange = remember(context) {
                {
                    // a length limit of -1 means the input is not limited
                    if (inputDialogBean.regex != null) {
                        // Regex.matches needs the whole new text to match, not just the typed
                        // character.
                        if (inputDialogBean.regex?.matches(it) == true) {
                            // For example, with a limit of 10, a change to 11 characters is
                            // dropped and a toast is shown; a change to exactly 10 characters is
                            // kept.
                            if (inputDialogBean.lengthLimit == -1 || it.length <= inputDialogBean.lengthLimit) {
                                inputText.value = it
                            } else {
                                Toast(context, "輸入的字數超過限制了")
                            }
                        } else {
                            Toast(context, "輸入的字符不符合，請重試")
                        }
                    } else {
                        // Without a regex, only the length rule applies.
                        if (inputDialogBean.lengthLimit == -1 || it.length <= inputDialogBean.lengthLimit) {
                            inputText.value = it
                        } else {
                            Toast(context, "輸入的字數超過限制了")
                        }
                    }
                }
            },
            modifier = Modifier
                .fillMaxWidth()
                .background(colorF5F5F5, RoundedCornerShape(getDpx(10)))
                .padding(horizontal = getDpx(4), vertical = 0.dp),
            textStyle = TextStyle(
                color = mainTextColor,
                fontSize = getSpx(14)
            ),
            placeholder = {
                Text(text = inputDialogBean.placeholder)
            },
            singleLine = false,
            maxLines = if (inputDialogBean.maxLines == -1) {
                // With maxLines left at -1, the field is capped at minLines, so minLines 3 gives a
                // fixed three-line field.
                inputDialogBean.minLines
            } else {
                inputDialogBean.maxLines
            },
            minLines = inputDialogBean.minLines,
            colors = TextFieldDefaults.colors(
                focusedContainerColor = Color.Transparent,
                unfocusedContainerColor = Color.Transparent,
                focusedIndicatorColor = Color.Transparent,
                unfocusedIndicatorColor = Color.Transparent,
                focusedLabelColor = Color.Gray,
                unfocusedLabelColor = Color.Gray
            )
        )
        Spacer(Modifier.height(getDpx(22)))
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = getDpx(0), vertical = 0.dp),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.Top
        ) {
            // Cancel always runs onClosed and hides the dialog, whatever isCancelable says.
            Text(
                text = inputDialogBean.cancelText,
                modifier = Modifier
                    .weight(1F)
                    .clickable(onClick = remember {
                        {
                            inputDialogBean.onClosed.invoke()
                            isInputDialog = false
                        }
                    })
                    .border(getDpx(1), lightColorC8C8C8, RoundedCornerShape(getDpx(20)))
                    .padding(horizontal = 0.dp, vertical = getDpx(12)),
                style = TextStyle(
                    color = lightColorC8C8C8, fontSize =
                        getSpx(16)
                ),
                textAlign = TextAlign.Center
            )
            Spacer(Modifier.width(getDpx(16)))
            // Confirm is disabled and drawn at half opacity while the text is empty.
            val enable = inputText.value.isNotEmpty()
            Box(Modifier
                .weight(1F)
                .clickable(
                    enabled = enable,
                    onClick = remember(context) {
                        {
                            // Repeats the length check at submit time, so text over the limit is
                            // never passed to the callback.
                            if (inputDialogBean.lengthLimit != -1 && inputText.value.length > inputDialogBean.lengthLimit) {
                                Toast(context, "輸入的字數超過限制了")
                            } else {
                                // The callback gets the text before onClosed runs and before the
                                // flag is cleared, so it can read the text while the dialog is
                                // still showing.
                                inputDialogBean.callback.invoke(inputText.value)
                                inputDialogBean.onClosed.invoke()
                                isInputDialog = false
                            }
                        }
                    }
                )
                .background(
                    brush = loginBrush,
                    RoundedCornerShape(getDpx(20))
                )
                .alpha(if (enable) 1f else 0.5f)
                .padding(horizontal = 0.dp, vertical = getDpx(12)),
                contentAlignment = Alignment.Center,
            ) {
                // Label of the confirm button, centred inside the gradient Box.
                Text(
                    text = inputDialogBean.confirmText,
                    style = TextStyle(
                        color = Color.White, fontSize =
                            getSpx(16)
                    ),
                    textAlign = TextAlign.Center
                )
            }
        }
    }
}
