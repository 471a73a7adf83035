/*
 * Drives one app-wide picker sheet through top-level Compose state: showSelector stores the title,
 * options, initial choice and callback, then raises the visibility flag that SelectorBottomSheet
 * reads. That composable must already be placed in the UI for the call to show anything. While the
 * sheet is shown, tapping a row only moves the local highlight. Confirm passes the highlighted
 * string to the callback, Cancel passes an empty string, and both then hide the sheet. The private
 * helpers below use LazyListState layout info to measure how far an item sits from the viewport's
 * vertical middle, and from that derive an alpha, a centered test and a snap scroll.
 */
package com.fentator.quwan.chat.ui.sheet

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListLayoutInfo
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.Text
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import com.tencent.qcloud.tuikit.tuicallkit.view.compose.LightColor999999
import com.fentator.quwan.chat.ui.theme.dpx
import com.fentator.quwan.chat.ui.theme.getMainTextColor
import com.fentator.quwan.chat.ui.theme.spx
import com.fentator.quwan.im.chat.R
import kotlin.math.abs

/**
 * Only one selector exists at a time, so a second showSelector call while the sheet is open
 * overwrites the title, items and callback of the first.
 */
private var showSelectorBottomSheet by mutableStateOf(false)
private var selectorTitle by mutableStateOf("")
/**
 * Only code in this file can write it, and showSelector is what sets it; the sheet reads it both
 * to seed the highlight and to choose the row to scroll to.
 */
internal var selectText by mutableStateOf("")
    private set
/**
 * The list survives between openings, because showSelector replaces it only when given a non-empty
 * list.
 */
internal val selectorItems = mutableStateListOf<String>()
/**
 * Receives the confirmed item, or "" on Cancel; a swipe or outside-tap dismissal and
 * dismissSelector hide the sheet without calling it.
 */
var selectorCallback by mutableStateOf<(s: String) -> Unit>({})
fun showSelector(
    title: String = "",
    items: List<String>,
    initText: String = "",
    callback: (String) -> Unit
) {
    // An empty list leaves the previous options in place, so passing emptyList() reopens the sheet
    // with the last shown items.
    if (items.isNotEmpty()) {
        selectorItems.clear()
        selectorItems.addAll(items)
    }
    selectorTitle = title
    selectText = initText
    showSelectorBottomSheet = true
    selectorCallback = callback
}

/**
 * Hides the sheet without calling selectorCallback, so the caller gets no result at all.
 */
fun dismissSelector() {
    showSelectorBottomSheet = false
}

@Composable
fun SelectorBottomSheet() {
    // Everything inside this block, including remembered state and the scroll effect, is created
    // fresh each time the sheet opens, since it leaves composition when the flag drops.
    if (showSelectorBottomSheet) {
        val context = LocalContext.current
        val ctx = rememberCoroutineScope()
        // Skipping the partially expanded state makes the sheet open straight to full height.
        val mSheetState = rememberModalBottomSheetState(
            skipPartiallyExpanded = true,
        )
        val listState = rememberLazyListState()
        // The selection starts at initText when it is one of the items, else at the first item, and
        // is reset each time the sheet opens because this block leaves composition when hidden. So
        // Confirm without a tap returns that item (or "" for an empty list).
        val selectedItem = remember {
            mutableStateOf(selectText.takeIf { it in selectorItems } ?: selectorItems.firstOrNull() ?: "")
        }
        // Container and content colors are left unspecified and the drag handle is empty, so the
        // white rounded Column below is the only visible sheet surface.
        ModalBottomSheet(
            onDismissRequest = {
                showSelectorBottomSheet = false
            }, sheetState = mSheetState,
            containerColor = Color.Unspecified,
            contentColor = Color.Unspecified,
            dragHandle = {}
        ) {
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(300.dpx)
                    .background(
                        Color.White,
                        RoundedCornerShape(
                            topStart = 16.dpx,
                            topEnd = 16.dpx
                        )
                    )
                    .padding(bottom = 16.dpx)
                    .padding(
                        horizontal = 16.dpx,
                        vertical = 0.dp
                    ),
                verticalArrangement = Arrangement.spacedBy(5.dpx),
                horizontalAlignment = Alignment.Start
            ) {
                Row(
                    modifier = Modifier.fillMaxWidth().padding(top = 25.dpx).padding(
                        horizontal = 16.dpx,
                        vertical = 0.dp
                    ),
                    horizontalArrangement = Arrangement.SpaceBetween,
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // Cancel still calls the callback, with "", so callers must read an empty
                    // string as no choice; an empty item in the list would look the same.
                    Text(
                        stringResource(R.string.cancel),
                        modifier = Modifier.clickable {
                            selectorCallback("")
                            showSelectorBottomSheet = false
                        },
                        color = LightColor999999,
                        fontSize = 16.spx,
                        textAlign = TextAlign.Center,
                    )
                    // The two equal-weight spacers share the leftover width, which centers the
                    // title only when Cancel and Confirm render at similar widths.
                    Spacer(Modifier.weight(1f))
                    Text(
                        selectorTitle,
                        color = getMainTextColor(),
                        fontSize = 16.spx,
                        textAlign = TextAlign.Center,
                    )
                    Spacer(Modifier.weight(1f))
                    Text(
                        stringResource(R.string.confirm),
                        modifier = Modifier.clickable {
                            selectorCallback(selectedItem.value)
                            showSelectorBottomSheet = false
                        },
                        color = getMainTextColor(),
                        fontSize = 16.spx,
                        textAlign = TextAlign.Center,
                    )
                }
                Spacer(Modifier.height(8.dpx))
                LazyColumn(modifier = Modifier.fillMaxWidth(), state = listState) {
                    // Highlighting compares strings, so duplicate entries light up together and
                    // tapping either one selects the same value.
                    items(selectorItems.size) { index ->
                        val s = selectorItems[index]

                        Column(
                            modifier = Modifier
                                .fillMaxWidth()
                                .background(
                                    if (selectedItem.value == s) colorResource(R.color.main_color2) else Color.Transparent,
                                    RoundedCornerShape(8.dpx)
                                )
                                .clickable {
                                    // Only the local highlight changes here; nothing reaches the
                                    // callback until Confirm is tapped.
                                    selectedItem.value = s
                                },
                            verticalArrangement = Arrangement.Top,
                            horizontalAlignment = Alignment.Start
                        ) {
                            Text(
                                s,
                                modifier = Modifier
                                    .fillMaxWidth()
                                    .padding(vertical = 12.dpx)
                                    .align(Alignment.CenterHorizontally),
                                color = getMainTextColor(),
                                fontSize = 14.spx,
                                textAlign = TextAlign.Center,
                            )
                        }
                    }
                }
            }
            // Keyed on Unit, this runs once per opening. indexOf finds the first match, and when
            // initText is absent it returns -1, so the list stays at the top.
            LaunchedEffect(Unit) {
                val index = selectorItems.indexOf(selectText)
                if (index >= 0) {
                    listState.animateScrollToItem(index)
                }

            }
        }
    }

}

// 计算项目位置的透明度
private fun getAlphaForPosition(scrollState: androidx.compose.foundation.lazy.LazyListState, index: Int): Float {
    // Maps the distance of an item's center from the viewport middle to an alpha between 1 and
    // 0.2. With a 600 px viewport, a center at 300 gives 1, and a center at 150 gives ratio 0.5
    // and alpha 0.6. An item that is not laid out counts as position 0, giving 0.2. When no items
    // are laid out at all, the result is full opacity.
    val layoutInfo = scrollState.layoutInfo
    if (layoutInfo.visibleItemsInfo.isEmpty()) return 1f
    
    val itemInfo = layoutInfo.visibleItemsInfo.firstOrNull { it.index == index }
    val viewportHeight = layoutInfo.viewportEndOffset
    val itemPosition = itemInfo?.let { it.offset + it.size / 2 } ?: 0
    
    // 计算距离中心点的距离，越远透明度越低
    val middlePoint = viewportHeight / 2
    val distanceFromMiddle = abs(itemPosition - middlePoint)
    val distanceRatio = distanceFromMiddle.toFloat() / (viewportHeight / 2)
    
    // 最小透明度为0.2，最大为1
    return 1f - (distanceRatio * 0.8f).coerceIn(0f, 0.8f)
}

// 检查项目是否接近中心位置
private fun isItemCentered(scrollState: androidx.compose.foundation.lazy.LazyListState, index: Int): Boolean {
    // The tolerance is 10% of the viewport height, so with 600 px the center must lie strictly
    // between 240 and 360. An item that is not laid out is placed at 0, which falls outside the
    // band for any positive height, so it reports false.
    val layoutInfo = scrollState.layoutInfo
    if (layoutInfo.visibleItemsInfo.isEmpty()) return false
    
    val itemInfo = layoutInfo.visibleItemsInfo.firstOrNull { it.index == index }
    val viewportHeight = layoutInfo.viewportEndOffset
    val itemPosition = itemInfo?.let { it.offset + it.size / 2 } ?: 0
    
    // 如果项目中心点接近视图中点(允许10%的误差范围)
    val threshold = viewportHeight * 0.1
    return abs(itemPosition - viewportHeight / 2) < threshold
}

// 滚动到最近的居中项
private suspend fun snapToCenteredItem(scrollState: androidx.compose.foundation.lazy.LazyListState, totalItems: Int) {
    // Estimates the center of every index, including off-screen ones, and picks the one nearest
    // the middle. On ties minByOrNull keeps the lowest index, and for zero items it returns null,
    // in which case nothing scrolls.
    val layoutInfo = scrollState.layoutInfo
    val viewportHeight = layoutInfo.viewportEndOffset
    val middlePoint = viewportHeight / 2
    
    // 找到距离中点最近的项
    val closestItem = (0 until totalItems).map { i ->
        i to getOffsetForIndex(layoutInfo, i) + getSizeForIndex(layoutInfo, i) / 2
    }.minByOrNull { abs(it.second - middlePoint) }
    
    if (closestItem != null) {
        // 计算需要滚动的距离，使目标项居中，并确保滚动值在有效范围内
        val constrainedScroll = (closestItem.second - middlePoint).coerceIn(-viewportHeight / 2, middlePoint)
        
        // 带偏移量平滑滚动到最接近中心的项目
        scrollState.animateScrollToItem(closestItem.first, constrainedScroll)
    }
}

// 获取指定索引项的估计偏移位置
private fun getOffsetForIndex(layoutInfo: LazyListLayoutInfo, index: Int): Int {
    // Visible items report their real offset; others are extrapolated from the first visible index
    // using the average visible size. For example, with first visible index 3 and sizes 100 and
    // 120, the average is 110, so index 6 estimates 330 and index 1 estimates -220. With no
    // visible items the average is NaN, whose toInt() is 0, so the result is 0.
    val visibleItem = layoutInfo.visibleItemsInfo.firstOrNull { it.index == index }
    if (visibleItem != null) {
        return visibleItem.offset
    }
    
    // 如果项目不在可见区域，估算位置
    val firstVisibleIndex = layoutInfo.visibleItemsInfo.firstOrNull()?.index ?: 0
    
    // 基于可见项目的平均高度估算目标项的位置
    val averageSize = layoutInfo.visibleItemsInfo.map { it.size }.average().toInt()
    return (index - firstVisibleIndex) * averageSize
}

// 获取指定索引项的估计大小
private fun getSizeForIndex(layoutInfo: LazyListLayoutInfo, index: Int): Int {
    // Off-screen items borrow the first visible item's size, or 0 when nothing is laid out.
    val visibleItem = layoutInfo.visibleItemsInfo.firstOrNull { it.index == index }
    if (visibleItem != null) {
        return visibleItem.size
    }
    
    // 如果项目不可见，使用第一个可见项的大小
    return layoutInfo.visibleItemsInfo.firstOrNull()?.size ?: 0
}
