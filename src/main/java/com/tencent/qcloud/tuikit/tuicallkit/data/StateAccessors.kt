package com.tencent.qcloud.tuikit.tuicallkit.data

// Getter and setter names of StateObserver's properties, as their callers write them.
fun getCurrCallerId() = currCallerId
fun getCurrCallPeerId() = currCallPeerId
fun setCurrChatId(id: String) { currChatId = id }
fun setFemale(female: Boolean) { isFemale = female }
fun setPlayer(player: Boolean) { isPlayer = player }
fun setOnCallCreate(callback: (Any) -> Unit) { onCallCreate = callback }
