/*
 * A chat-management bottom sheet is driven from module-level Compose state. showChatBottomSheet
 * stores the menu items and, when given, the chat, then raises the flag. ChatManagerBottomSheet,
 * which must already be in the composition, reads that state to show the chat's name as the drag
 * handle and one row per item. The sheet closes on dismissal or on any row tap, and a tap then
 * runs that item's onItemClick.
 */
package com.fentator.quwan.chat.ui.sheet

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.LocalContentColor
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.Text
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.fentator.quwan.chat.data.Chat
import com.fentator.quwan.chat.ui.views.BottomDialogItem

private var showBottomSheet by mutableStateOf(false)
/**
 * Placeholder chat shown until a caller passes one; whatever is set stays between openings.
 */
private var chatBean by mutableStateOf<Chat>(Chat(name = ""))
private var bottomSheetItems = mutableStateListOf<BottomDialogItem>()
/**
 * 显示对话管理底部弹出菜单
 * @param sheetItem 菜单选项
 * @param chat 点击的聊天信息
 */
fun showChatBottomSheet(sheetItem: List<BottomDialogItem>, chat: Chat? = null) {
    showBottomSheet = true
    // A null chat leaves chatBean as it was, so the title shows the last chat passed in.
    if (null != chat) chatBean = chat
    // Clearing first replaces the previous menu instead of appending to it; duplicates in
    // sheetItem each get their own row.
    bottomSheetItems.clear()
    bottomSheetItems.addAll(sheetItem)
}

/** 对话管理底部弹出菜单 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun ChatManagerBottomSheet() {
    if (showBottomSheet) {
        val context = LocalContext.current
        val scope = rememberCoroutineScope()

        // skipPartiallyExpanded opens the sheet straight to full height, with no half-open stop.
        val sheetState = rememberModalBottomSheetState(skipPartiallyExpanded = true)
        ModalBottomSheet(
            onDismissRequest = { showBottomSheet = false },
            sheetState = sheetState,
            containerColor = Color.Unspecified,
            contentColor = Color.Unspecified,
            dragHandle = {
                Text(
                    text = chatBean.name.toString(),
                    style = MaterialTheme.typography.titleMedium,
                    color = MaterialTheme.colorScheme.onSurface,
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(top = 14.dp, bottom = 10.dp)
                )
            }
        ) {
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(bottom = 30.dp)
            ) {
                // Rows follow the order of sheetItem; with an empty list only the name and the
                // bottom padding show.
                bottomSheetItems.forEach {
                    // The trailing lambda is the row's tap handler, with the current item
                    // available as it.
                    BottomDialogItem(
                        it.imageVector,
                        it.title,
                        it.description,
                        Modifier.padding(20.dp, 15.dp),
                        tint = LocalContentColor.current,
                        iconBg = RoundedCornerShape(6.dp),
                        lineHeight = 14.sp,
                        padding = PaddingValues(20.dp,10.dp)
                    ) {
                        // Tapping closes the sheet, then runs onItemClick if there is one.
                        showBottomSheet = false
                        it.onItemClick?.invoke()
                    }
                }
            }
        }
    }
}
