/*
 * Shows one user's profile, taken from the activity's "userId" extra or falling back to the
 * signed-in user. The self flag comes from comparing that ID with the own ID, and it switches
 * between an edit button for oneself and follow and chat buttons for others. UserDetailViewModel
 * supplies playerInfo, refreshed on every resume, and takes visit records and follow changes; the
 * top-right menu content gets ChatViewModel, the navigation controller and the shared isShow flag.
 * The posts content and the menu are built once and keep references to this composition's state
 * holders.
 */
package com.fentator.quwan.chat.ui.compose

import androidx.activity.ComponentActivity
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.window.Popup
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.compose.LifecycleEventEffect
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavHostController
import androidx.navigation.compose.rememberNavController
import coil3.compose.AsyncImage
import com.blankj.utilcode.util.GsonUtils
import com.fentator.quwan.chat.config.AppConfig
import com.fentator.quwan.chat.ui.button.PlayVoiceButton
import com.fentator.quwan.chat.ui.item.AboutMeItem
import com.fentator.quwan.chat.ui.theme.getDpx
import com.fentator.quwan.chat.ui.theme.getSpx
import com.fentator.quwan.chat.ui.theme.lightColor999999
import com.fentator.quwan.chat.ui.theme.mainTextColor
import com.fentator.quwan.chat.ui.views.MainButton
import com.fentator.quwan.chat.ui.views.TitleBar
import com.fentator.quwan.chat.utils.ext.finish
import com.fentator.quwan.chat.utils.ext.toChatScreen
import com.fentator.quwan.chat.utils.ext.toPublishScreen
import com.fentator.quwan.chat.utils.getImagePickerHelper
import com.fentator.quwan.chat.utils.getVideoPickerHelper
import com.fentator.quwan.chat.viewmodel.ChatViewModel
import com.fentator.quwan.chat.viewmodel.UserDetailViewModel
import com.fentator.quwan.im.chat.R
import kotlin.jvm.internal.Ref

/**
 * A user's profile ("userId" and "isSelf" extras): head, name, follow and chat, about, interests,
 * call styles and posts; the menu reports, blocks or names the user. My own opens the editor.
 */
@Composable
fun UserInfoDetailScreen(navController: NavHostController = rememberNavController()) {
    val context = LocalContext.current
    // A missing extra, an empty one, or a context that is not a ComponentActivity all show the
    // signed-in user's own profile.
    val userId = remember { (context as? ComponentActivity)?.intent?.getStringExtra("userId")?.ifEmpty { null } ?: AppConfig.userId }
    // The flag is computed once and kept in a mutable holder; the same holder is passed to the
    // posts content, so both read the same element value.
    val isSelf = remember { Ref.BooleanRef().apply { element = userId == AppConfig.userId } }
    val model: UserDetailViewModel = viewModel()
    val chatViewModel: ChatViewModel = viewModel()
    val scope = rememberCoroutineScope()
    val isShow = remember { mutableStateOf(false) }
    val isPaid = remember { mutableStateOf(false) }
    // isPaid is read when a pick finishes, so a paid choice made just before opening the picker
    // reaches the publish screen.
    val imagePickerHelper = getImagePickerHelper { context.toPublishScreen(it, false, isPaid.value) }
    // The video picker's result is passed on as JSON text made by GsonUtils.
    val videoPickerHelper = getVideoPickerHelper { context.toPublishScreen(GsonUtils.toJson(it), true, isPaid.value) }
    val squares = remember {
        UserInfoDetailSquareContent(model, isSelf, context, scope, imagePickerHelper, videoPickerHelper, imagePickerHelper, isPaid)
    }
    val menu = remember { UserInfoDetailTopViewContent(navController, chatViewModel, userId, context, model, isShow) }

    // Another user's profile records a visit once per userId; one's own profile never does.
    LaunchedEffect(userId) { if (!isSelf.element) model.recordVisit(userId) }
    // Read again on each return, so edits made meanwhile show.
    LifecycleEventEffect(Lifecycle.Event.ON_RESUME) { model.getPlayerInfo(userId) }

    // playerInfo is read on each recomposition, so a finished getPlayerInfo redraws the whole
    // page.
    val info = model.playerInfo
    Column(modifier = Modifier.fillMaxSize().background(Color.White).verticalScroll(rememberScrollState())) {
        Box {
            AsyncImage(
                model = info.avatar,
                contentDescription = "頭像",
                modifier = Modifier.fillMaxWidth().height(getDpx(360)),
                contentScale = ContentScale.Crop,
                error = painterResource(R.mipmap.icon_error_holder)
            )
            TitleBar(title = "", showMore = !isSelf.element, onBackClick = { context.finish() }, onRightClick = { isShow.value = true })
            // The voice button appears only when a sound path exists.
            if (info.soundPath.isNotEmpty()) PlayVoiceButton(info.soundPath, info.playSeconds, Modifier.align(Alignment.BottomEnd).padding(bottom = getDpx(16)))
        }
        Column(modifier = Modifier.padding(getDpx(16)), verticalArrangement = Arrangement.spacedBy(getDpx(12))) {
            // A null or empty notesName falls back to nickName.
            Text(
                text = info.notesName?.ifEmpty { null } ?: info.nickName,
                color = mainTextColor,
                fontSize = getSpx(20),
                fontWeight = FontWeight.Bold
            )
            Text(text = "ID: ${info.playerId}  ${info.age}歲  ${info.city}", color = lightColor999999, fontSize = getSpx(12))
            if (isSelf.element) {
                // The route carries the own sex as a number; a non-numeric value sends 1.
                MainButton(text = "編輯資料") { navController.navigate("changeUserInfo/${AppConfig.userInfo.sex.toIntOrNull() ?: 1}") }
            } else {
                Row(horizontalArrangement = Arrangement.spacedBy(getDpx(12))) {
                    // Here canFocus "0" counts as already followed, and tapping sends the opposite
                    // state; for example, a followed user sends false.
                    val followed = info.canFocus == "0"
                    MainButton(text = if (followed) "已關注" else "關注", modifier = Modifier.weight(1f)) { model.focus(context, !followed) }
                    MainButton(text = "私聊", modifier = Modifier.weight(1f)) { context.toChatScreen(userId) }
                }
            }
            if (info.introduce.isNotEmpty()) Text(text = info.introduce, color = mainTextColor, fontSize = getSpx(14))
            Row(horizontalArrangement = Arrangement.spacedBy(getDpx(8))) {
                // Entries with empty text are dropped, and an empty stayCity shows city instead.
                // Example: height "170" with an empty career shows a height item but no career
                // item.
                listOf("身高" to info.height, "職業" to info.career, "星座" to info.constellation, "常駐城市" to info.stayCity.ifEmpty { info.city })
                    .filter { it.second.isNotEmpty() }
                    .forEach { AboutMeItem(it.first, it.second) }
            }
            if (info.interest.isNotEmpty()) Text(text = "興趣：" + info.interest.joinToString("、"), color = mainTextColor, fontSize = getSpx(14))
            if (info.callStyle.isNotEmpty()) Text(text = "通話風格：" + info.callStyle.joinToString("、") { it.name }, color = mainTextColor, fontSize = getSpx(14))
            if (info.beforehand.isNotEmpty()) Text(text = "事先聲明：" + info.beforehand.joinToString("、") { it.name }, color = mainTextColor, fontSize = getSpx(14))
            Text(text = "動態", color = mainTextColor, fontSize = getSpx(16), fontWeight = FontWeight.Bold)
            // The posts content runs inside the BoxWithConstraints scope, where the available
            // width is known.
            BoxWithConstraints(modifier = Modifier.fillMaxWidth()) { with(squares) { Content() } }
        }
    }
    // The menu stays open until its popup is dismissed or something else sets isShow back to
    // false.
    if (isShow.value) {
        Popup(alignment = Alignment.TopEnd, onDismissRequest = { isShow.value = false }) {
            // The menu content sits in a fixed-width box padded from the popup's top-right corner.
            Box(modifier = Modifier.padding(top = getDpx(80), end = getDpx(12)).width(getDpx(120))) { menu() }
        }
    }
}
