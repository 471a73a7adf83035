/*
 * Converts a non-null playerInfo for the optional callback, then updates the intimacy level; a
 * null playerInfo is ignored.
 */
package com.fentator.quwan.chat.viewmodel

import com.tencent.qcloud.tuikit.tuicallkit.view.compose.setIntimacyLevel
import com.fentator.quwan.chat.data.PlayerInfoDB
import com.fentator.quwan.chat.data.toPlayerInfoDB
import com.fentator.quwan.chat.socket.UserMessage

fun handlePlayerInfoResp(
    result: UserMessage.PlayInfoResp_2310?,
    callBack: ((PlayerInfoDB) -> Unit)?
) {
    val playerInfo = result!!.playerInfo
    if (playerInfo != null) {
        callBack?.invoke(playerInfo.toPlayerInfoDB())
        // Missing or non-numeric text, such as "abc", sets level 0.
        setIntimacyLevel(playerInfo.intimacyLevel?.toIntOrNull() ?: 0)
    }
}
