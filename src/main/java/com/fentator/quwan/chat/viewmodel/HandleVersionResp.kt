/*
 * Parses the JSON version string of a code 1 response into VersionInfo for the callback; other
 * codes toast result.desc only when showTips is set.
 */
package com.fentator.quwan.chat.viewmodel

import com.blankj.utilcode.util.GsonUtils
import com.fentator.quwan.chat.data.VersionInfo
import com.fentator.quwan.chat.socket.UserMessage
import com.fentator.quwan.chat.utils.ext.Toast

fun handleVersionResp(
    resp: UserMessage.VersionResp_5001,
    callback: (versionInfo: VersionInfo) -> Unit,
    showTips: Boolean
) {
    if (resp.result.code == 1L) {
        val versionInfoString = resp.versionInfo
        // An empty string skips parsing, so the callback is not called.
        if (versionInfoString.length > 0) {
            val versionInfo = GsonUtils.fromJson<VersionInfo>(
                resp.versionInfo,
                VersionInfo::class.java
            )
            callback(versionInfo)
        }
    } else if (showTips) Toast(resp.result.desc)
}
