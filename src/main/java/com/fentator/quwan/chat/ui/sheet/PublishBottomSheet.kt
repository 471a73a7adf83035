/*
 * Shows a full-height bottom sheet of publish actions, driven by two file-level state holders.
 * Calling showPublish fills the item list and raises the visibility flag. PublishBottomSheet
 * composes the sheet only while that flag is true. Dismissing the sheet or tapping any item lowers
 * the flag, which removes the sheet from composition.
 */
package com.fentator.quwan.chat.ui.sheet

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.LocalContentColor
import androidx.compose.material3.ModalBottomSheet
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
import com.fentator.quwan.chat.ui.views.BottomDialogItem

/**
 * This is snapshot state, so writes from showPublish recompose PublishBottomSheet.
 */
private var showPublishBottomSheet by mutableStateOf(false)

private val publishItems = mutableStateListOf<BottomDialogItem>()
/**
 * An empty list keeps the items from the previous call but still opens the sheet.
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
    // Returning before the sheet is built drops it from composition, so its sheet state is created
    // again on each opening.
    if (!showPublishBottomSheet) return

    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    // Skipping the partly expanded state makes the sheet open straight to full height.
    val publishSheetState = rememberModalBottomSheetState(skipPartiallyExpanded = true)

    // A dismiss request or a tap on an item clears the flag.
    ModalBottomSheet(
        onDismissRequest = {
            showPublishBottomSheet = false
        },
        sheetState = publishSheetState,
        containerColor = Color.Unspecified,
        contentColor = Color.Unspecified,
        dragHandle = {},
    ) {
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .padding(bottom = 30.dp)
        ) {
            // Reading the state list here redraws the rows whenever showPublish replaces them.
            publishItems.forEach {
                BottomDialogItem(
                    it.imageVector,
                    it.title,
                    it.description,
                    Modifier.padding(20.dp, 15.dp),
                    tint = LocalContentColor.current,
                    iconBg = RoundedCornerShape(6.dp),
                    lineHeight = 14.sp,
                    padding = PaddingValues(20.dp, 10.dp)
                ) {
                    // Tapping closes the sheet, then runs the item's action.
                    showPublishBottomSheet = false
                    // The flag is lowered before the action runs, so an action that calls
                    // showPublish again leaves the sheet shown. A null onItemClick only closes the
                    // sheet.
                    it.onItemClick?.invoke()
                }
            }
        }
    }
}
