package com.tencent.qcloud.tuikit.tuicallkit.data

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue

/**
 * Process-wide Compose state: composables reading these recompose whenever any caller assigns
 * them.
 */
var currCallerId by mutableStateOf("")
var currCallPeerId by mutableStateOf("")
var currCallType by mutableStateOf("")
var currRoomId by mutableIntStateOf(0)
var currTimeCount by mutableIntStateOf(0)
var isFemale by mutableStateOf(false)
var isPlayer by mutableStateOf(false)
var currChatId by mutableStateOf("")

var onCallCreate by mutableStateOf<(Any) -> Unit> ( {})
