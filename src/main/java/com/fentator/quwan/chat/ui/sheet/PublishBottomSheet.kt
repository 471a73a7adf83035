package com.fentator.quwan.chat.ui.sheet

import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import com.fentator.quwan.chat.ui.views.BottomDialogItem

/**
 * File-level state, so showPublish and every PublishBottomSheet call share one flag and one item
 * list.
 */
private var showPublishBottomSheet by mutableStateOf(false)

private val publishItems = mutableStateListOf<BottomDialogItem>()
/**
 * An empty list keeps the previous items but still opens the sheet.
 */
fun showPublish(items: List<BottomDialogItem>) {
    if (items.isNotEmpty()) {
        publishItems.clear()
        publishItems.addAll(items)
    }
    showPublishBottomSheet = true
}

@Composable
fun PublishBottomSheet() {
    // While hidden nothing composes, so the sheet state is dropped and made fresh on the next
    // show.
    if (!showPublishBottomSheet) return

    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    val publishSheetState = rememberModalBottomSheetState(skipPartiallyExpanded = true)

    // Only a dismiss request clears the flag.
    ModalBottomSheet(
        onDismissRequest = {
            showPublishBottomSheet = false
        },
        sheetState = publishSheetState,
        containerColor = Color.Unspecified,
        contentColor = Color.Unspecified,
        dragHandle = {},
    ) {
    }
}
