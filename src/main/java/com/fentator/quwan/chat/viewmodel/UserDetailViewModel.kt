/*
 * Each method sends one socket request and registers, through onReply, a parser for the code the
 * send helper hands back. The parsed reply then goes to a result function or to the caller's
 * lambda. playerInfo is the only state kept here. getPlayerInfo fills it by default, focus
 * rewrites its canFocus, and focus reads its playerId, so the profile must load before follow or
 * unfollow. Where a reply is checked inline, result code 1 means success and any other code shows
 * the reply's desc as a toast.
 */
package com.fentator.quwan.chat.viewmodel

import android.content.Context
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.viewModelScope
import com.fentator.quwan.chat.data.PlayerInfoDB
import com.fentator.quwan.chat.data.UserInfo
import com.fentator.quwan.chat.socket.UserMessage
import com.fentator.quwan.chat.socket.focusRequest
import com.fentator.quwan.chat.socket.sendAddAlbumRequest
import com.fentator.quwan.chat.socket.sendDeleteAlbumRequest
import com.fentator.quwan.chat.socket.sendPlayerInfoRequest
import com.fentator.quwan.chat.socket.sendRecordVisitRequest
import com.fentator.quwan.chat.socket.sendSaveUserSourceRequest
import com.fentator.quwan.chat.socket.sendUpdateMyInfoRequest
import com.fentator.quwan.chat.socket.sendUpdateUserBeforehandRequest
import com.fentator.quwan.chat.socket.sendUpdateUserCallStyleRequest
import com.fentator.quwan.chat.socket.sendUpdateUserInterestRequest
import com.fentator.quwan.chat.socket.sendUserBeforehandRequest
import com.fentator.quwan.chat.socket.sendUserCallStyleRequest
import com.fentator.quwan.chat.socket.sendUserInterestRequest
import com.fentator.quwan.chat.socket.sendUserNoteNameRequest
import com.fentator.quwan.chat.utils.ext.Toast
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/** A user's profile page and the editors of my own profile; replies are handled on the main thread. */
open class UserDetailViewModel : BaseViewModel<PlayerInfoDB>() {

    /**
     * Compose state: assign a new copy instead of mutating fields, as focus does, so the page
     * recomposes.
     */
    var playerInfo by mutableStateOf(PlayerInfoDB())

    /**
     * Moves each handler onto Dispatchers.Main, whatever thread dispatch ran on, so Compose state
     * and toasts are touched there.
     */
    private fun <R> onReply(code: Int, parser: com.google.protobuf.Parser<R>, block: (R) -> Unit) =
        registerCallback(code, parser) { viewModelScope.launch(Dispatchers.Main) { block(it) } }

    /**
     * The default callback stores the result in playerInfo; pass another lambda to leave the
     * page's state alone.
     */
    fun getPlayerInfo(userId: String, callback: (PlayerInfoDB) -> Unit = { playerInfo = it }) {
        sendPlayerInfoRequest(userId) { code ->
            onReply(code, UserMessage.PlayInfoResp_2310.parser()) { resp ->
                if (resp.result.code == 1L) {
                    handlePlayerInfoResp(resp) { info ->
                        callback(info)
                        // updatePlayerInfo suspends, so it gets its own coroutine. callback has
                        // already received info by the time it is stored.
                        viewModelScope.launch { updatePlayerInfo(info) }
                    }
                } else Toast(resp.result.desc)
            }
        }
    }

    /**
     * updateMyInfoResult also receives the userInfo that was sent, alongside the reply.
     */
    fun updateMyInfo(userInfo: UserInfo, success: (UserInfo) -> Unit) {
        sendUpdateMyInfoRequest(userInfo) { code ->
            onReply(code, UserMessage.UpdateMyInfoResp_2303.parser()) { updateMyInfoResult(it, success, userInfo) }
        }
    }

    fun addAlbum(url: String, success: () -> Unit) {
        sendAddAlbumRequest(url) { code ->
            onReply(code, UserMessage.AddAlbumResp_2308.parser()) {
                // success runs only on code 1; any other code shows desc and success is never
                // called.
                if (it.result.code == 1L) success() else Toast(it.result.desc)
            }
        }
    }

    fun deleteImage(url: String, success: () -> Unit) {
        sendDeleteAlbumRequest(url) { code ->
            onReply(code, UserMessage.DelAlbumResp_2309.parser()) {
                if (it.result.code == 1L) success() else Toast(it.result.desc)
            }
        }
    }

    /**
     * callback may be null, for callers that don't need the outcome.
     */
    fun setUserNoteName(userId: String, noteName: String, callback: ((Boolean) -> Unit)? = null) {
        sendUserNoteNameRequest(userId, noteName) { code ->
            onReply(code, UserMessage.UserNoteNameResp_2374.parser()) { setUserNoteNameResult(callback, it) }
        }
    }

    fun recordVisit(userId: String, callback: (Boolean) -> Unit = {}) {
        sendRecordVisitRequest(userId) { code ->
            onReply(code, UserMessage.RecordVisitResp_4317.parser()) { sendRecordVisitResult(callback, it) }
        }
    }

    /** Follows or unfollows the player shown; canFocus "0" marks one I follow. */
    fun focus(context: Context, focus: Boolean) {
        context.focusRequest(playerInfo.playerId, focus) { code ->
            onReply(code, UserMessage.FocusResp_2314.parser()) {
                // Example: focus true on success sets canFocus "0" (followed), and false sets "1".
                if (it.result.code == 1L) playerInfo = playerInfo.copy(canFocus = if (focus) "0" else "1") else Toast(it.result.desc)
            }
        }
    }

    fun getUserCallStyles(success: (MutableList<UserMessage.CallStyle>, MutableList<UserMessage.CallStyle>) -> Unit) {
        sendUserCallStyleRequest { code ->
            onReply(code, UserMessage.UserCallStyleResp_4108.parser()) { userCallStylesLoaded(it, success) }
        }
    }

    fun updateUserCallStyles(callStyles: List<UserMessage.CallStyle>, success: (Boolean) -> Unit) {
        sendUpdateUserCallStyleRequest(callStyles, true) { code ->
            onReply(code, UserMessage.UserCallStyleResp_4108.parser()) { updateUserCallStylesResult(it, success) }
        }
    }

    /**
     * Parsed as 4108 and handled by userCallStylesLoaded, like getUserCallStyles, so beforehand
     * items come back as two CallStyle lists.
     */
    fun getUserBeforehandStyles(success: (MutableList<UserMessage.CallStyle>, MutableList<UserMessage.CallStyle>) -> Unit) {
        sendUserBeforehandRequest { code ->
            onReply(code, UserMessage.UserCallStyleResp_4108.parser()) { userCallStylesLoaded(it, success) }
        }
    }

    /**
     * The reply is also parsed as a 4108 call-style reply, while the request carries Beforehand
     * items.
     */
    fun updateUserBeforehand(list: List<UserMessage.Beforehand>, success: (Boolean) -> Unit) {
        sendUpdateUserBeforehandRequest(list, true) { code ->
            onReply(code, UserMessage.UserCallStyleResp_4108.parser()) { updateUserBeforehandResult(it, success) }
        }
    }

    fun getUserInterest(success: (MutableList<UserMessage.Interest>, MutableList<UserMessage.Interest>) -> Unit) {
        sendUserInterestRequest { code ->
            onReply(code, UserMessage.UserInterestResp_4318.parser()) { userInterestLoaded(it, success) }
        }
    }

    /**
     * Fetching uses reply 4318, but updating parses reply 4319.
     */
    fun updateUserInterest(list: List<UserMessage.Interest>, success: (Boolean) -> Unit) {
        sendUpdateUserInterestRequest(list, true) { code ->
            onReply(code, UserMessage.UpdateUserInterestResp_4319.parser()) { updateUserInterestResult(it, success) }
        }
    }

    fun saveUserSource(userSourceUrl: String, duration: String, sourceType: String, success: (Boolean) -> Unit) {
        sendSaveUserSourceRequest(userSourceUrl, duration, sourceType) { code ->
            onReply(code, UserMessage.SaveUserSourceResp_4121.parser()) { saveUserSourceResult(success, it) }
        }
    }
}
