/*
 * Renders a row inside a column with a tips icon on the left and an underlined edit-copy link on
 * the right. Tapping the icon opens a tips dialog. Tapping the link opens an input dialog
 * pre-filled with the stored greeting from AppConfig.userInfo. Non-blank input is sent through
 * model.updateMyInfoRequest, and the global AppConfig.userInfo is replaced only inside that
 * request's response callback.
 */
package com.fentator.quwan.chat.ui.compose

import android.content.Context
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.style.TextDecoration
import com.fentator.quwan.chat.config.AppConfig
import com.fentator.quwan.chat.ui.dialog.ConfirmTipsDialogItem
import com.fentator.quwan.chat.ui.dialog.InputDialogBean
import com.fentator.quwan.chat.ui.dialog.showInputDialog
import com.fentator.quwan.chat.ui.dialog.showTipsDialog
import com.fentator.quwan.chat.ui.theme.getDpx
import com.fentator.quwan.chat.ui.theme.getSpx
import com.fentator.quwan.chat.ui.theme.redMsgColor
import com.fentator.quwan.chat.viewmodel.MainViewModel
import com.fentator.quwan.im.chat.R

/**
 * The ColumnScope receiver is what allows Row to use weight(1f), which gives the row a share of
 * the parent column's leftover height next to other weighted children.
 */
@Composable
fun ColumnScope.GreetingEditRow(
    context: Context,
    model: MainViewModel
) {
    //左右对齐：问号在左，"编辑复制"在右（均在同一行）
    Row(
        modifier = Modifier
            .weight(1f)
            .padding(horizontal = getDpx(4)),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // Unspecified tint keeps the icon's own colours. Tapping it shows the tips dialog.
        Icon(
            painter = painterResource(R.mipmap.icon_initiate_greeting_tips),
            contentDescription = "",
            modifier = Modifier
                .size(getDpx(17))
                .clickable {
                    // Click lambdas are not composable, so stringResource cannot be called here;
                    // dialog texts are resolved through context.getString instead.
                    showTipsDialog(
                        ConfirmTipsDialogItem(
                            tips = context.getString(R.string.auto_greet_on_edit_or_default),
                            buttonText = context.getString(R.string.chat_i_know)
                        )
                    )
                },
            tint = Color.Unspecified
        )
        // The weighted Spacer takes all free width, pushing the icon to the start and the link to
        // the end.
        Spacer(modifier = Modifier.weight(1f))
        Text(
            text = stringResource(R.string.edit_copy),
            modifier = Modifier.clickable {
                // The greeting is read when the link is tapped, not at composition, so the dialog
                // always opens with the latest stored value.
                val curMsg = AppConfig.userInfo.sayHelloContent
                showInputDialog(
                    InputDialogBean(
                        initText = curMsg,
                        label = context.getString(R.string.no_edit_greeting_default_matched),
                        limit = 50,
                        maxLines = 3,
                        callback = {
                            if (it.isNotBlank()) {
                                // Blank or whitespace-only input sends no request; otherwise
                                // userInfo is swapped for a copy that changes only
                                // sayHelloContent.
                                model.updateMyInfoRequest(
                                    infoType = 8,
                                    content = it
                                ) { response ->
                                    AppConfig.userInfo =
                                        AppConfig.userInfo.copy(sayHelloContent = it)
                                }
                            }
                        }
                    )
                )
            },
            style = TextStyle(color = redMsgColor, fontSize = getSpx(12)),
            textDecoration = TextDecoration.Underline
        )
    }
}
