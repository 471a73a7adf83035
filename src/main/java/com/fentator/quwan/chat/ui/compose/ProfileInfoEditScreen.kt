/*
 * Collects the new user's avatar, nickname, birthday, height, career and optional invitation code
 * into ProfileEditViewModel fields, then registers with the given gender. The avatar reaches
 * model.avatar in one of two ways: as the uploaded URL of a picked photo, or as a system head
 * passed back through the back stack entry's saved state. While an upload runs, the shown image
 * prefers the local picked URI. The done button stays inactive until a nickname and an avatar URL
 * exist. A successful registration posts the login, opens MainActivity and finishes the current
 * activity.
 */
package com.fentator.quwan.chat.ui.compose

import android.content.Intent
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.DatePicker
import androidx.compose.material3.DatePickerDialog
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.rememberDatePickerState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavHostController
import androidx.navigation.compose.rememberNavController
import coil3.compose.AsyncImage
import com.fentator.quwan.chat.config.AppConfig
import com.fentator.quwan.chat.data.careerList
import com.fentator.quwan.chat.ui.MainActivity
import com.fentator.quwan.chat.ui.sheet.showAvatarBottomSheet
import com.fentator.quwan.chat.ui.sheet.showSelector
import com.fentator.quwan.chat.ui.theme.dpx
import com.fentator.quwan.chat.ui.theme.mainColor
import com.fentator.quwan.chat.ui.theme.spx
import com.fentator.quwan.chat.ui.views.InputType
import com.fentator.quwan.chat.ui.views.MainButton
import com.fentator.quwan.chat.ui.views.ProfileInputField
import com.fentator.quwan.chat.ui.views.TitleBar
import com.fentator.quwan.chat.utils.MediaPickerHelper
import com.fentator.quwan.chat.utils.ext.Toast
import com.fentator.quwan.chat.utils.ext.finish
import com.fentator.quwan.chat.utils.ext.toDateString
import com.fentator.quwan.chat.utils.postLogin
import com.fentator.quwan.chat.utils.selectPhoto
import com.fentator.quwan.chat.utils.uploadFile
import com.fentator.quwan.chat.viewmodel.ProfileEditViewModel
import com.fentator.quwan.im.chat.R

/**
 * The new user's profile after the gender choice: avatar (own photo or a system head), nickname,
 * birthday, height, career and the invitation code; sent as registration, then MainActivity.
 */
@Composable
fun ProfileInfoEditScreen(
    navController: NavHostController = rememberNavController(),
    gender: Int = 1,
    model: ProfileEditViewModel = viewModel()
) {
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    // This is remembered once, so it stays this screen's own entry even after SystemHead is pushed
    // on top.
    val entry = remember { navController.currentBackStackEntry }
    // The system head SystemHeadSelectionScreen leaves on this entry.
    LaunchedEffect(entry) {
        entry?.savedStateHandle?.getStateFlow("defaultAvatar", "")?.collect {
            // The flow starts with an empty string, which is skipped, so only a real choice
            // changes the avatar.
            if (it.isNotEmpty()) {
                model.avatar = it
                // Clearing the picked URI makes the image fall back to the chosen system head.
                model.selectedImageUri = null
            }
        }
    }
    val picker = remember {
        MediaPickerHelper({ uri ->
            model.selectedImageUri = uri
            context.uploadFile(uri, { model.avatar = it }, { Toast(it.message) })
        })
    }
    // This is called on every composition, so the picker's launchers stay registered with this
    // screen.
    picker.SetupLaunchers()

    Column(
        modifier = Modifier.fillMaxSize().background(Color.White).verticalScroll(rememberScrollState()).padding(horizontal = 16.dpx),
        verticalArrangement = Arrangement.spacedBy(16.dpx),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        TitleBar(title = "完善資料", showBack = false)
        AsyncImage(
            model = model.selectedImageUri ?: model.avatar,
            contentDescription = "頭像",
            modifier = Modifier.size(86.dpx).clip(CircleShape).clickable {
                // Only a true answer from the sheet opens the photo picker; a false one does
                // nothing here.
                showAvatarBottomSheet { upload -> if (upload) picker.selectPhoto() }
            },
            contentScale = ContentScale.Crop,
            error = painterResource(R.mipmap.ic_user_head),
            placeholder = painterResource(R.mipmap.ic_user_head)
        )
        Text(
            text = "系統頭像",
            color = mainColor,
            fontSize = 14.spx,
            modifier = Modifier.clickable { navController.navigate("SystemHead") }
        )
        ProfileInputField(title = "暱稱", placeholder = "請輸入暱稱", initialValue = model.nickname, editable = true, maxLength = 16, onValueChange = { model.nickname = it })
        ProfileInputField(title = "生日", placeholder = "請選擇生日", initialValue = model.birthDay) { model.showDatePicker = true }
        // Input is limited to three numeric characters, and the value stays a string in the model.
        ProfileInputField(title = "身高", placeholder = "請輸入身高", initialValue = model.height, editable = true, prefix = "cm", type = InputType.NUMBER, maxLength = 3, onValueChange = { model.height = it })
        ProfileInputField(title = "職業", placeholder = "請選擇職業", initialValue = model.career, showDropdown = true) { set ->
            showSelector("職業", careerList, model.career) {
                model.career = it
                set(it)
            }
        }
        // When the flag is off the field is left out, and model.invCode keeps whatever it already
        // held.
        if (AppConfig.showInvCodeInput) {
            ProfileInputField(title = "邀請碼", placeholder = "請輸入邀請碼（選填）", initialValue = model.invCode, editable = true, onValueChange = { model.invCode = it })
        }
        Spacer(Modifier.height(8.dpx))
        // Both a non-blank nickname and a non-empty avatar are required, so a photo whose upload
        // has not returned a URL yet cannot be submitted.
        MainButton(text = "完成", isActive = model.nickname.isNotBlank() && model.avatar.isNotEmpty()) {
            // The gender number is sent as text; for example 2 is sent as "2".
            model.register(gender.toString()) {
                postLogin(true, scope)
                context.startActivity(Intent(context, MainActivity::class.java))
                // Finishing the current activity removes this screen, so pressing back does not
                // return to registration.
                context.finish()
            }
        }
        Spacer(Modifier.height(24.dpx))
    }

    if (model.showDatePicker) {
        // The state is created inside the if, so it is dropped when the dialog closes and each
        // opening starts with no date selected.
        val state = rememberDatePickerState()
        // Dismissing the dialog, or confirming with no date picked, only closes it and keeps the
        // previous birthday. A picked date is stored as yyyy-MM-dd text.
        DatePickerDialog(
            onDismissRequest = { model.showDatePicker = false },
            confirmButton = {
                TextButton(onClick = {
                    state.selectedDateMillis?.let { model.birthDay = it.toDateString("yyyy-MM-dd") }
                    model.showDatePicker = false
                }) { Text(stringResource(R.string.confirm)) }
            }
        ) { DatePicker(state) }
    }
}
