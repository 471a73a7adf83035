package com.fentator.quwan.chat.viewmodel

import android.net.Uri
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import com.fentator.quwan.chat.config.AppConfig
import com.fentator.quwan.chat.ui.views.normalizeDateToYMD

class ProfileEditViewModel() : UserDetailViewModel() {
    var nickname by mutableStateOf("")
    var invCode by mutableStateOf("")
    var avatar by mutableStateOf(AppConfig.userInfo.avatar)
    val initNewBirthDay = "2004-01-01"
    /**
     * A stored birthday containing "1970" counts as unset, so the editor starts from
     * initNewBirthDay.
     */
    val isInitBirthDay = AppConfig.userInfo.birthday.contains("1970")
    var birthDay by mutableStateOf(
        if (!isInitBirthDay) {
            // initNewBirthDay is also passed as the second argument when a stored birthday is
            // normalized.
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
}
