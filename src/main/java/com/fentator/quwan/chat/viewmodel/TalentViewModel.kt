/*
 * Wraps three verification requests sent over the socket, all with the same pattern: a send helper
 * issues the request and hands its lambda a value, which is passed to registerCallback with the
 * parser for the matching response type. When the parsed response arrives, handling moves to the
 * main thread in viewModelScope before any caller callback runs, so callers may touch UI directly.
 * Only fetching the player's own verification info also caches it in AppConfig.userVerifyInfo.
 */
package com.fentator.quwan.chat.viewmodel

import androidx.lifecycle.viewModelScope
import com.fentator.quwan.chat.config.AppConfig
import com.fentator.quwan.chat.data.PlayerInfoDB
import com.fentator.quwan.chat.data.toUserVerifyInfo
import com.fentator.quwan.chat.socket.UserMessage.MyVerifyResp_2307
import com.fentator.quwan.chat.socket.UserMessage.PlayerVerifyInfo
import com.fentator.quwan.chat.socket.UserMessage.PlayerVerifyResp_2306
import com.fentator.quwan.chat.socket.UserMessage.SubmitVerifyResp_2312
import com.fentator.quwan.chat.socket.sendMyVerifyInfo
import com.fentator.quwan.chat.socket.sendPlayerVerify
import com.fentator.quwan.chat.socket.sendSubmitVerifyRequest
import com.fentator.quwan.chat.utils.ext.Toast
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

open class TalentViewModel : BaseViewModel<PlayerInfoDB>() {

    fun getUserVerify(callback: (PlayerVerifyInfo) -> Unit = {}) {
        sendMyVerifyInfo {
            registerCallback(it, MyVerifyResp_2307.parser()) {
                viewModelScope.launch(Dispatchers.Main) {
                    // Inside let, it is the nested PlayerVerifyInfo, not the response; the cache
                    // is only written when that field is non-null, so a missing field leaves the
                    // earlier cached value in place.
                    it.playerVerifyInfo?.let { AppConfig.userVerifyInfo =  it.toUserVerifyInfo()}
                    callback(it.playerVerifyInfo)
                }
            }
        }
    }

    fun submitPlayerVerify(
                           verifyInfo: PlayerVerifyInfo,
                           success: (Boolean, PlayerVerifyInfo) -> Unit = { _, _ -> }) {
        sendPlayerVerify(verifyInfo) {
            registerCallback(
                it,
                PlayerVerifyResp_2306.parser()
            ) {
                viewModelScope.launch(Dispatchers.Main) {
                    // A result code of 1 means success; otherwise show the server's message
                    if (it.result.code != 1L) {
                        it.result.desc.Toast()
                    }
                    success(it.result.code == 1L, it.playerVerifyInfo)
                }
            }
        }
    }

    fun submitVerify(success: (Boolean) -> Unit = {}) {
        sendSubmitVerifyRequest {
            registerCallback(
                it,
                SubmitVerifyResp_2312.parser()
            ) {
                viewModelScope.launch(Dispatchers.Main) {
                    // The callback runs before the failure toast here, whereas submitPlayerVerify
                    // toasts first.
                    success(it.result.code == 1L)
                    if (it.result.code != 1L)
                        it.result.desc.Toast(true)
                }
            }
        }
    }
}
