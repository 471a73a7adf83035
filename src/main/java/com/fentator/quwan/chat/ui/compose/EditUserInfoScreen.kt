/*
 * Lets the user edit their own profile, seeded once from AppConfig.userInfo into local Compose
 * state that the fields and selectors then change. The title bar's save action copies the current
 * AppConfig.userInfo with the edited values and sends it to UserDetailViewModel.updateMyInfo. Only
 * its callback stores the result back into AppConfig and leaves the screen. A new avatar comes
 * from MediaPickerHelper: the picked uri is uploaded, and the uploaded value replaces the avatar
 * state. The album, voice, interest, call style and beforehand entries open other screens instead
 * of editing here.
 */
package com.fentator.quwan.chat.ui.compose

import androidx.activity.ComponentActivity
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavHostController
import androidx.navigation.compose.rememberNavController
import coil3.compose.AsyncImage
import com.blankj.utilcode.util.GsonUtils
import com.fentator.quwan.chat.config.AppConfig
import com.fentator.quwan.chat.data.careerList
import com.fentator.quwan.chat.data.educationList
import com.fentator.quwan.chat.ui.sheet.showAvatarBottomSheet
import com.fentator.quwan.chat.ui.sheet.showSelector
import com.fentator.quwan.chat.ui.theme.dpx
import com.fentator.quwan.chat.ui.theme.mainTextColor
import com.fentator.quwan.chat.ui.theme.spx
import com.fentator.quwan.chat.ui.views.InputType
import com.fentator.quwan.chat.ui.views.ProfileInputField
import com.fentator.quwan.chat.ui.views.TitleBar
import com.fentator.quwan.chat.utils.MediaPickerHelper
import com.fentator.quwan.chat.utils.ext.Toast
import com.fentator.quwan.chat.utils.ext.toScreen
import com.fentator.quwan.chat.utils.safePopBackStack
import com.fentator.quwan.chat.utils.selectPhoto
import com.fentator.quwan.chat.utils.uploadFile
import com.fentator.quwan.chat.viewmodel.UserDetailViewModel
import com.fentator.quwan.im.chat.R

/** Editing my profile (2303), with the album, voice, interest, call style and beforehand editors. */
@Composable
fun EditUserInfoScreen(navController: NavHostController = rememberNavController()) {
    // The context must be a ComponentActivity, because the view model below is scoped to it and
    // the `as` cast throws otherwise.
    val context = LocalContext.current
    // Shared with RecordVoiceScreen, which refreshes it after saving.
    val model: UserDetailViewModel = viewModel(viewModelStoreOwner = context as ComponentActivity)
    // Remembered once, so the fields are seeded only on first composition; save copies
    // AppConfig.userInfo again, so fields not edited here, such as albums, keep their current
    // values.
    val info = remember { AppConfig.userInfo }
    var avatar by remember { mutableStateOf(info.avatar) }
    var nickName by remember { mutableStateOf(info.nickName) }
    // The stored double is shown as a whole number, and a value of zero or less gives an empty
    // field; for example 172.6 shows "172" because toInt truncates, and 0.0 shows "".
    var height by remember { mutableStateOf(info.height.toInt().takeIf { it > 0 }?.toString() ?: "") }
    var weight by remember { mutableStateOf(info.weight.toInt().takeIf { it > 0 }?.toString() ?: "") }
    var career by remember { mutableStateOf(info.career) }
    var education by remember { mutableStateOf(info.education) }
    var introduce by remember { mutableStateOf(info.introduce) }
    // Remembered so the same helper and callback last across recompositions; an upload success
    // sets avatar to the uploaded value, and a failure toasts the error's message.
    val picker = remember {
        MediaPickerHelper({ uri -> context.uploadFile(uri, { avatar = it }, { Toast(it.message) }) })
    }
    // Runs on every composition, on the same picker instance that the avatar tap later calls
    // selectPhoto on.
    picker.SetupLaunchers()

    Column(modifier = Modifier.fillMaxSize().background(Color.White)) {
        // Save stops with a toast when the nickname is blank; otherwise the nickname is trimmed,
        // and height or weight text that does not parse becomes 0.0, so an empty height field
        // saves as 0.0.
        TitleBar(title = "編輯資料", rightText = "保存", showRightText = true, onBackClick = { navController.safePopBackStack() }, onRightClick = {
            if (nickName.isBlank()) return@TitleBar Toast("暱稱不能為空")
            val newInfo = AppConfig.userInfo.copy(
                avatar = avatar, nickName = nickName.trim(), height = height.toDoubleOrNull() ?: 0.0,
                weight = weight.toDoubleOrNull() ?: 0.0, career = career, education = education, introduce = introduce
            )
            model.updateMyInfo(newInfo) {
                // Stores the info handed to the callback, so other screens that read
                // AppConfig.userInfo see the saved profile.
                AppConfig.userInfo = it
                Toast("保存成功")
                navController.safePopBackStack()
            }
        })
        Column(
            modifier = Modifier.fillMaxSize().verticalScroll(rememberScrollState()).padding(16.dpx),
            verticalArrangement = Arrangement.spacedBy(16.dpx)
        ) {
            // A failed load shows ic_user_head; tapping opens the avatar sheet, and only a true
            // result starts photo picking.
            AsyncImage(
                model = avatar,
                contentDescription = "頭像",
                modifier = Modifier.size(86.dpx).clip(CircleShape).align(Alignment.CenterHorizontally).clickable {
                    showAvatarBottomSheet { upload -> if (upload) picker.selectPhoto() }
                },
                contentScale = ContentScale.Crop,
                error = painterResource(R.mipmap.ic_user_head)
            )
            ProfileInputField(title = "暱稱", initialValue = nickName, editable = true, maxLength = 16, onValueChange = { nickName = it })
            // Height and weight take at most three characters as number input and stay strings
            // until save parses them.
            ProfileInputField(title = "身高", initialValue = height, editable = true, prefix = "cm", type = InputType.NUMBER, maxLength = 3, onValueChange = { height = it })
            ProfileInputField(title = "體重", initialValue = weight, editable = true, prefix = "kg", type = InputType.NUMBER, maxLength = 3, onValueChange = { weight = it })
            // ProfileInputField hands in `set`; a selector choice updates both the career state
            // that save reads and the field's shown text.
            ProfileInputField(title = "職業", placeholder = "請選擇", initialValue = career, showDropdown = true) { set ->
                showSelector("職業", careerList, career) { career = it; set(it) }
            }
            ProfileInputField(title = "學歷", placeholder = "請選擇", initialValue = education, showDropdown = true) { set ->
                showSelector("學歷", educationList, education) { education = it; set(it) }
            }
            ProfileInputField(title = "自我介紹", placeholder = "介紹一下自己吧", initialValue = introduce, editable = true, maxLength = 50, onValueChange = { introduce = it })
            // Album paths are read from AppConfig.userInfo, not from this screen's state, and are
            // passed as a JSON array string next to the user id.
            EditEntry("相冊") {
                context.toScreen("UserPictureList", listOf("userId" to AppConfig.userId, "images" to GsonUtils.toJson(AppConfig.userInfo.albums.map { it.path })))
            }
            EditEntry("語音介紹") { navController.navigate("RecordVoiceScreen") }
            EditEntry("興趣愛好") { navController.navigate("EditInterestScreen") }
            EditEntry("通話風格") { navController.navigate("EditCallStyleScreen") }
            EditEntry("事先聲明") { navController.navigate("EditBeforehandScreen") }
        }
    }
}

/**
 * A full-width row that the whole padded area can tap, with the title taking the free width and
 * ">" at the end.
 */
@Composable
private fun EditEntry(title: String, onClick: () -> Unit) {
    Row(modifier = Modifier.fillMaxWidth().clickable(onClick = onClick).padding(vertical = 8.dpx)) {
        Text(text = title, color = mainTextColor, fontSize = 14.spx, modifier = Modifier.weight(1f))
        Text(text = ">", color = mainTextColor, fontSize = 14.spx)
    }
}
