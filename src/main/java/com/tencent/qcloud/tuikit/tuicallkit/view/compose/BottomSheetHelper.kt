/*
 * Holds the gift bottom sheet's shared state as top-level Compose snapshot state, so composables
 * that read these values recompose when Java or Kotlin code changes them. The JvmName functions
 * give Java callers plain getters and setters. showGifsBottom fills in the callbacks, chat type
 * and peer user id, then opens the sheet, and dismissGifsSheet closes it.
 */
package com.tencent.qcloud.tuikit.tuicallkit.view.compose

import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue

// 礼物相关状态
var giftCount by mutableIntStateOf(0)
/**
 * JvmName avoids a JVM signature clash with the giftCount property's own generated getter and
 * setter.
 */
@JvmName("giftCountOf") fun getGiftCount() = giftCount
@JvmName("giftCountTo") fun setGiftCount(v: Int) { giftCount = v }
var currentGiftCount by mutableIntStateOf(0)
@JvmName("currentGiftCountTo") fun setCurrentGiftCount(v: Int) { currentGiftCount = v }
var freeGiftTime by mutableFloatStateOf(0f)
@JvmName("freeGiftTimeTo") fun setFreeGiftTime(v: Float) { freeGiftTime = v }
var intimacyLevel by mutableIntStateOf(0)
@JvmName("intimacyLevelOf") fun getIntimacyLevel() = intimacyLevel
@JvmName("intimacyLevelTo") fun setIntimacyLevel(v: Int) { intimacyLevel = v }

// 回调函数
var onHeartClick by mutableStateOf<(String,Int) -> Unit>({_,_  ->})
@JvmName("onHeartClickTo") fun setOnHeartClick(v: (String, Int) -> Unit) { onHeartClick = v }
var onUpdateData by mutableStateOf<(String) -> Unit>({})
@JvmName("onUpdateDataTo") fun setOnUpdateData(v: (String) -> Unit) { onUpdateData = v }
// 添加对外部 BottomSheet 显示状态的控制
var showGifsSheet by mutableStateOf(false)
var gifChatType  by mutableStateOf("0")
// 礼物赠送的 userId 状态
var giftCallPeerUserId by mutableStateOf("")
// 购买回调
var giftCallback by mutableStateOf<(Any) -> Unit>({})
@JvmName("giftCallbackTo") fun setGiftCallback(v: (Any) -> Unit) { giftCallback = v }
// 外部 callContent 内容
var callContentView by mutableStateOf<@Composable (Boolean) -> Unit>(
    value = {}
)
@JvmName("callContentViewTo") fun setCallContentView(v: @Composable (Boolean) -> Unit) { callContentView = v }
/**
 * Every showGifsBottom call overwrites this value, even with null.
 */
var lockCallback by mutableStateOf<((Boolean) -> Unit)?>(null)
fun dismissGifsSheet() {
    showGifsSheet = false
}

/**
 * 显示底部礼物选择器
 */
fun showGifsBottom(
    userId: String? = null,
    chatType: Int,
    lockCall: ((Boolean) -> Unit)? = null,
    callback: ((Any) -> Unit)? = null
) {
    // A null argument keeps the previous purchase callback instead of clearing it; userId below
    // works the same way.
    callback?.let {
        giftCallback = it
    }
    lockCallback = lockCall
    // An Int chatType of 1 is stored as "1"; the initial value is "0".
    gifChatType = chatType.toString()
    userId?.let {
        giftCallPeerUserId = it
    }
    // This flag is set last, so the sheet opens only after its inputs are in place.
    showGifsSheet = true
}
