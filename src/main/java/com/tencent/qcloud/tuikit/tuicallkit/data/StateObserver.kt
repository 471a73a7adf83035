/*
 * Holds the current call's details and flags as global Compose snapshot state, so composables that
 * read them recompose when they change. The JvmName wrappers give Java callers plain getters and
 * setters.
 */
package com.tencent.qcloud.tuikit.tuicallkit.data

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue

var currCallerId by mutableStateOf("")
@JvmName("currCallerIdOf") fun getCurrCallerId() = currCallerId
var currCallPeerId by mutableStateOf("")
@JvmName("currCallPeerIdOf") fun getCurrCallPeerId() = currCallPeerId
var currCallType by mutableStateOf("")
/**
 * mutableIntStateOf stores the Int without boxing.
 */
var currRoomId by mutableIntStateOf(0)
var currTimeCount by mutableIntStateOf(0)
var isFemale by mutableStateOf(false)
@JvmName("femaleTo") fun setFemale(v: Boolean) { isFemale = v }
var isPlayer by mutableStateOf(false)
@JvmName("playerTo") fun setPlayer(v: Boolean) { isPlayer = v }
@JvmName("playerOf") fun isPlayer() = isPlayer
var currChatId by mutableStateOf("")
@JvmName("currChatIdTo") fun setCurrChatId(v: String) { currChatId = v }

/**
 * Defaults to an empty lambda, so it can be called before any callback is set.
 */
var onCallCreate by mutableStateOf<(Any) -> Unit> ( {})
@JvmName("onCallCreateTo") fun setOnCallCreate(v: (Any) -> Unit) { onCallCreate = v }
