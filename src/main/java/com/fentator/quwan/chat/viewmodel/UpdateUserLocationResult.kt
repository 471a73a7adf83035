/*
 * Converts a location-update response into a success flag, where code 1 means success, and toasts
 * the server description whenever the update fails.
 */
package com.fentator.quwan.chat.viewmodel

import com.fentator.quwan.chat.socket.UserMessage
import com.fentator.quwan.chat.utils.ext.Toast

fun updateUserLocationResult(
    success: (Boolean) -> Unit,
    updateResp: UserMessage.UserLocationResp_2399
) {
    success(updateResp.result.code == 1L)
    if (updateResp.result.code != 1L) {
        updateResp.result.desc.Toast()
    }
}
