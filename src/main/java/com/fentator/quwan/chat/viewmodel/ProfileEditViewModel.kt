/*
 * Holds a new user's profile form as Compose state, seeded from AppConfig.userInfo, and submits it
 * as a registration request. register first registers the reply handler for the 2005 request code
 * and then sends the trimmed nickname and invite code with the other fields, so the handler is in
 * place before the request goes out. The reply is parsed as my-info data and passed to the
 * inherited handleMyInfoResp.
 */
package com.fentator.quwan.chat.viewmodel

import android.net.Uri
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.viewModelScope
import com.fentator.quwan.chat.config.AppConfig
import com.fentator.quwan.chat.socket.UserMessage
import com.fentator.quwan.chat.socket.reqCode
import com.fentator.quwan.chat.socket.sendBaseInfo
import com.fentator.quwan.chat.ui.views.normalizeDateToYMD
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class ProfileEditViewModel() : UserDetailViewModel() {
    var nickname by mutableStateOf("")
    var invCode by mutableStateOf("")
    var avatar by mutableStateOf(AppConfig.userInfo.avatar)
    val initNewBirthDay = "2004-01-01"
    /**
     * A stored birthday containing "1970" counts as unset; for example, "1970-01-01" makes
     * birthDay start at "2004-01-01".
     */
    val isInitBirthDay = AppConfig.userInfo.birthday.contains("1970")
    var birthDay by mutableStateOf(
        if (!isInitBirthDay) {
            normalizeDateToYMD(AppConfig.userInfo.birthday, initNewBirthDay)
        } else {
            initNewBirthDay
        }
    )
    var height by mutableStateOf("")
    var career by mutableStateOf("")
    var showDatePicker by mutableStateOf(false)
    var inputClick by mutableStateOf<(type: String) -> Unit>({})
    var selectedImageUri by mutableStateOf<Uri?>(null)
    var hasInv by mutableStateOf(false)
    var selectedIndex by mutableIntStateOf( if ( AppConfig.showInvCodeInput) -1 else 0)

    /** Registers the new user's profile (2005); the reply carries my info, as 23022 does. */
    fun register(sex: String, success: () -> Unit) {
        registerCallback(UserMessage.BaseInfoReq_2005.getDefaultInstance().reqCode, UserMessage.MyInfoResp_23022.parser()) {
            viewModelScope.launch(Dispatchers.Main) {
                handleMyInfoResp(it)
                // handleMyInfoResp runs for every reply, including failures, while success runs
                // only on code 1.
                if (it.result.code == 1L) success()
            }
        }
        sendBaseInfo(nickname.trim(), avatar, birthDay, sex, height, career, invCode.trim())
    }
}
